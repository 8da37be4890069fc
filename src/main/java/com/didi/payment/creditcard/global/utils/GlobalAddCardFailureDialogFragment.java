/*
 * Shows a failure dialog with an optional title, content and up to two buttons. Callers set texts
 * and listeners through the setters before the view is created. onViewCreated binds the views, and
 * initView copies those values into them, so setter calls made later do not change a dialog
 * already showing. onCreateView removes the title bar and sets a transparent background and the
 * shared dialog animation. onStart sizes and dims the window.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalAddCardFailureDialogFragment extends BaseDialogFragment {

    public TextView tvTitle;
    public TextView tvContent;
    public Button btConfirm;
    public Button btCancel;

    public String titleText;
    public String contentText;
    public String confirmText;
    public String cancelText;
    public View.OnClickListener confirmListener;
    public View.OnClickListener cancelListener;

    /**
     * Each text view or button is made visible and filled only when its text is non-empty.
     * Otherwise its layout visibility is left unchanged, and a button gets no click handler.
     */
    private void initView() {
        if (!TextUtils.isEmpty(titleText)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(titleText);
        }

        if (!TextUtils.isEmpty(contentText)) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(contentText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            btConfirm.setVisibility(View.VISIBLE);
            btConfirm.setText(confirmText);
            btConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs; with a null
                    // listener the click only dismisses.
                    dismiss();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(cancelText)) {
            btCancel.setVisibility(View.VISIBLE);
            btCancel.setText(cancelText);
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.common_dialog_anim_style;
        }
        return inflater.inflate(com.didi.payment.creditcard.R.layout.one_payment_creditcard_global_dialog_failureguide, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // With no dialog there is no window to size, so the layout step is skipped.
        if (dialog == null) return;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        Window dialogWindow = dialog.getWindow();
        // Width is 71.2% of the screen width, truncated: a 1080-pixel-wide display gives a
        // 768-pixel dialog. Height wraps the content.
        dialogWindow.setLayout((int) (dm.widthPixels * 0.712), ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        // The dim amount alone has no effect; the FLAG_DIM_BEHIND flag added next is what turns
        // dimming on.
        attributes.dimAmount = 0.4f;
        attributes.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        dialogWindow.setAttributes(attributes);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initView();
    }

    /**
     * Ids are resolved from the credit-card module's R, not the imported base-library R used for
     * the animation style.
     */
    public final void bindViews(View view) {
        tvTitle = view.findViewById(com.didi.payment.creditcard.R.id.tv_title);
        tvContent = view.findViewById(com.didi.payment.creditcard.R.id.tv_content);
        btConfirm = view.findViewById(com.didi.payment.creditcard.R.id.btn_confirm);
        btCancel = view.findViewById(com.didi.payment.creditcard.R.id.btn_cancel);
    }

    public void setContent(String content) {
        contentText = content;
    }

    public void setTitle(String title) {
        titleText = title;
    }

    /**
     * Text and listener are stored together; an empty text keeps the button hidden even when a
     * listener is given.
     */
    public void setCancelButton(String cancelText, View.OnClickListener listener) {
        this.cancelText = cancelText;
        this.cancelListener = listener;
    }

    public void setConfirmButton(String okText, View.OnClickListener listener) {
        this.confirmText = okText;
        this.confirmListener = listener;
    }
}
