package com.didi.ph.amp.utils;

import android.app.Activity;

import com.didi.ph.amp.R;
import com.didi.ph.amp.widget.LoadingDialog;

public class ProgressDialogUtil {

    private static LoadingDialog dialog;

    /**
     * text is not used. The dialog is cached statically and reused for the same activity; a finishing or
     * destroyed activity shows nothing.
     */
    public static void showProgressDialog(Activity activity, String text) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (dialog != null && dialog.getOwnerActivity() != activity) {
            // A dialog whose activity is destroyed has already lost its window.
            if (dialog.isShowing() && !dialog.getOwnerActivity().isDestroyed()) {
                dialog.dismiss();
            }
            dialog = null;
        }
        if (dialog == null) {
            dialog = new LoadingDialog(activity,R.style.LoadingDialog);
            dialog.setOwnerActivity(activity);
        }
        dialog.show();
    }

    public static void dismissProgressDialog() {
        // Only a showing dialog is dismissed and released. A dialog that is not showing stays
        // cached.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
