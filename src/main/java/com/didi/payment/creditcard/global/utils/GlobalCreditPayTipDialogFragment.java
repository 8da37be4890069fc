/*
 * Shows a payment tip dialog with content text, a tip line, confirm and cancel buttons, and an FAQ
 * entry. Callers set the content, the tip and a PayTipDialogEventListener before the view is
 * created. onViewCreated binds the views, and initView copies the texts and wires each of the
 * three clickable parts. Each part dismisses the dialog and then reports to the listener through
 * its matching callback.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.payment.creditcard.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalCreditPayTipDialogFragment extends BaseDialogFragment {

    /**
     * Each callback fires after the dialog has already been dismissed.
     */
    public interface PayTipDialogEventListener{
        void onCancelClicked();
        void onConfirmClicked();
        void onFaqClicked();
    }

    public String contentText;
    public String tipText;
    public TextView contentView;
    public TextView tipView;
    public Button confirmButton;
    public Button cancelButton;
    public LinearLayout faqTipLayout;
    public PayTipDialogEventListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When a dialog is present, its title bar is removed, and it gets a transparent background
        // and the shared dialog animation style.
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = com.didi.sdk.base.privatelib.R.style.common_dialog_anim_style;
        }
        return inflater.inflate(R.layout.one_payment_creditcard_global_dialog_pay_tip, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.bindViews(view);
        this.initView();
    }
    public void setContent(String content) {
        this.contentText = content;
    }

    public void setListener(PayTipDialogEventListener listener) {
        this.listener = listener;
    }

    private void initView() {
        // Texts are copied only once, here, so setContent or setTip called after the view exists
        // do not update it. A null text leaves the view empty.
        contentView.setText(this.contentText);
        tipView.setText(this.tipText);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the click dismiss even after the host's state is
                // saved, where a plain dismiss would throw. With a null listener the click only
                // dismisses.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onConfirmClicked();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });
        faqTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onFaqClicked();
                }
            }
        });
    }

    private void bindViews(View view) {
        contentView = (TextView) view.findViewById(R.id.tv_dialog_content);
        tipView = (TextView) view.findViewById(R.id.tv_dialog_tip);
        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        faqTipLayout = (LinearLayout) view.findViewById(R.id.ll_faq_tip);
    }

    public void setTip(String tip) {
        this.tipText = tip;
    }
}
