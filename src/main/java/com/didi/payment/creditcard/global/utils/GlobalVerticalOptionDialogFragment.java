/*
 * Dialog fragment with an optional title, optional content text and up to two tappable option rows
 * stacked vertically. The setters only store strings and listeners. onViewCreated then binds the
 * views, and initView shows each part whose text is non-empty. Tapping an option row dismisses the
 * dialog first and then calls the caller's listener, so callers such as GlobalDialogUtil need not
 * dismiss it themselves.
 */
package com.didi.payment.creditcard.global.utils;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.payment.creditcard.R;
import com.didi.sdk.view.BaseDialogFragment;

public class GlobalVerticalOptionDialogFragment extends BaseDialogFragment {
    public TextView titleView;
    public String title;
    public TextView contentView;
    public String content;
    public View.OnClickListener option1Listener;
    public LinearLayout option1Layout;
    public TextView option1TextView;
    public String option1Text;
    public View.OnClickListener option2Listener;
    public LinearLayout option2Layout;
    public TextView option2TextView;
    public String option2Text;


    public GlobalVerticalOptionDialogFragment() {
    }

    /**
     * Each element is only ever switched to VISIBLE here. One whose text is null or empty keeps
     * the visibility it has in the layout and gets no click handler. Example: setOption1("Retry",
     * l) with the option 2 text left null makes only row 1 tappable.
     */
    private void initView() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(option1Text)) {
            option1Layout.setVisibility(View.VISIBLE);
            option1TextView.setText(option1Text);

            // The click handler goes on the whole row layout, not just its text. The listener
            // field is read when the row is tapped, so calling setOption1 after the view exists
            // changes the action but not the shown label.
            option1Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (option1Listener != null) {
                        option1Listener.onClick(v);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(option2Text)) {
            option2Layout.setVisibility(View.VISIBLE);
            option2TextView.setText(option2Text);

            option2Layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (option2Listener != null) {
                        option2Listener.onClick(v);
                    }
                }
            });
        }

    }

    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        option1Layout = (LinearLayout) rootView.findViewById(R.id.ll_option_1);
        option1TextView = (TextView) rootView.findViewById(R.id.tv_option_1);
        option2Layout = (LinearLayout) rootView.findViewById(R.id.ll_option_2);
        option2TextView = (TextView) rootView.findViewById(R.id.tv_option_2);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Same window setup as GlobalOCRResultAlertDialog: no title bar, a transparent background
        // and the shared dialog animation. It is skipped when there is no Dialog.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = com.didi.sdk.base.privatelib.R.style.common_dialog_anim_style;
        }

        return inflater.inflate(R.layout.one_payment_creditcard_global_dialog_vertical_option, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initView();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Values are only stored and reach the views when initView runs, so they have to be set before
     * the fragment is shown.
     */
    public void setOption2(String text, final View.OnClickListener option2Listener) {
        this.option2Text = text;
        this.option2Listener = option2Listener;
    }

    public void setOption1(String text, final View.OnClickListener option1Listener) {
        this.option1Text = text;
        this.option1Listener = option1Listener;
    }


}
