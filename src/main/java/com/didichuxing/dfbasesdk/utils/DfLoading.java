/*
 * Keeps at most one non-cancelable ProgressDialog in a static field. Each show replaces the
 * previous dialog, and dismiss closes whichever dialog is current.
 */
package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared blocking loading dialog.
 */
public class DfLoading {
    /**
     * Shared by all callers: it holds the dialog last shown, or null.
     */
    private static ProgressDialog dialog;

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(Context context, String message) {
        // Any earlier dialog is closed first, so two never stack.
        dismiss();
        // An activity that is finishing can't host a new window, so nothing is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.show();
        } catch (RuntimeException e) {
            // e.g. a non-activity context
            LogUtils.logStackTrace(e);
            // Cleared so that a later dismiss doesn't touch a dialog that never appeared.
            dialog = null;
        }
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            dialog = null;
        }
    }
}
