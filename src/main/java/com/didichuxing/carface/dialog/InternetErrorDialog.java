/*
 * Error dialog built from the internet-error layout, whose single button forwards a confirm to the
 * listener set on the dialog.
 */
package com.didichuxing.carface.dialog;

import android.view.View;

import com.didichuxing.carface.R;

/**
 * 错误弹层
 */
public class InternetErrorDialog extends AbsDialog {


    @Override
    public void initView() {
        findView(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping the button does nothing here.
                if (clickListener != null) {
                    clickListener.onConfirm(InternetErrorDialog.this);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_internet_error;
    }

}
