/*
 * Shows a centred indeterminate spinner in a plain dialog that the user cannot dismiss; the owner
 * must close it.
 */
package com.brirara.android;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Modal spinner shown while the SDK talks to the servers.
 */
final class UsdkProgressDialog extends Dialog {

    UsdkProgressDialog(Context context) {
        super(context);
        // Back presses and outside touches will not close the dialog, so it stays up until the
        // code dismisses it.
        setCancelable(false);
        FrameLayout content = new FrameLayout(context);
        content.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(content);
    }

    public void showProgress() {
        // Repeated calls while the dialog is already up do nothing, so showProgress can be called
        // on every request without stacking shows.
        if (!isShowing()) {
            show();
        }
    }
}
