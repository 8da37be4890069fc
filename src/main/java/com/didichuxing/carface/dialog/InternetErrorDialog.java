package com.didichuxing.carface.dialog;

import android.view.View;

import com.didichuxing.carface.R;

/**
 * 错误弹层
 */
public class InternetErrorDialog extends AbsDialog {


    @Override
    protected void setupView() {
        findViewById(R.id.btn_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is forwarded only when a buttonListener is set. This method never
                // dismisses the dialog itself.
                if (buttonListener != null) {
                    buttonListener.onButtonClick(InternetErrorDialog.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_internet_error;
    }

}
