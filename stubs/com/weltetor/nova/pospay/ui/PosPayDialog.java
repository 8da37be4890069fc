/* Stand-in for the POS pay SDK's status dialog (outside code): a spinner while the status is asked, or
 * the paid mark. */
package com.weltetor.nova.pospay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PosPayDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView textView;

    public PosPayDialog(Activity activity) {
        super(activity);
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(48, 48, 48, 48);
        progressBar = new ProgressBar(activity);
        textView = new TextView(activity);
        layout.addView(progressBar);
        layout.addView(textView);
        setContentView(layout);
        setCancelable(false);
    }

    public void showLoading() {
        progressBar.setVisibility(android.view.View.VISIBLE);
        textView.setText("查询中…");
        show();
    }

    public void showPaySuccess() {
        progressBar.setVisibility(android.view.View.GONE);
        textView.setText("支付成功");
        show();
    }
}
