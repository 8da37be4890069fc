/*
 * Builds and shows a loading dialog for each instance, or hands show and dismiss to a
 * host-supplied ISecurityLoading kept in a static field that every instance shares. The showing
 * flag guards both directions, so a repeated show or dismiss does nothing, and the listener hears
 * onShow and onHide once per cycle. The setters chain and must be called before show, because the
 * layout is built from the message and icon only at that moment.
 */
package com.didichuxing.dfbasesdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didichuxing.dfbasesdk.loading.ISecurityLoading;

/**
 * Loading dialog of the capture flows: an icon and a message. A loading that the host app set
 * with setLoading is shown instead.
 */
public class DiSafetyLoading {

    public interface LoadingListener {
        void onShow();

        void onHide();
    }

    /**
     * Static, so setting it changes every instance, including ones already created.
     */
    private static ISecurityLoading customLoading;

    private final Context context;
    private String message;
    private int iconRes;
    private LoadingListener listener;
    private Dialog dialog;
    /**
     * True from show until dismiss, even when the built dialog failed to appear, so dismiss still
     * runs and calls onHide.
     */
    private boolean showing;

    public DiSafetyLoading(Context context) {
        this.context = context;
    }

    public static void setLoading(ISecurityLoading loading) {
        customLoading = loading;
    }

    public DiSafetyLoading setMessage(String message) {
        this.message = message;
        return this;
    }

    public DiSafetyLoading setIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public DiSafetyLoading setDrawable(int drawableRes) {
        return setIcon(drawableRes);
    }

    public DiSafetyLoading setListener(LoadingListener listener) {
        this.listener = listener;
        return this;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        if (showing) {
            return;
        }
        // A finishing activity gets no dialog and showing stays false, so a later show can try
        // again.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Set before building, so the flag is already true if building throws.
        showing = true;
        if (customLoading != null) {
            customLoading.show(context, message);
        } else {
            try {
                dialog = new Dialog(context);
                LinearLayout root = new LinearLayout(context);
                root.setOrientation(LinearLayout.VERTICAL);
                root.setGravity(Gravity.CENTER);
                root.setBackgroundColor(Color.argb(200, 0, 0, 0));
                // 24 dp converted to pixels; on a display density of 3.0 this is 72 px.
                int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
                root.setPadding(pad, pad, pad, pad);
                // Zero means no icon was set, so no ImageView is added.
                if (iconRes != 0) {
                    ImageView icon = new ImageView(context);
                    icon.setImageResource(iconRes);
                    root.addView(icon);
                }
                if (message != null) {
                    TextView text = new TextView(context);
                    text.setTextColor(Color.WHITE);
                    text.setText(message);
                    root.addView(text);
                }
                dialog.setContentView(root);
                dialog.setCancelable(false);
                // A transparent window background leaves only the root layout's own background
                // color visible.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.show();
            } catch (RuntimeException e) {
                LogUtils.logStackTrace(e);
            }
        }
        // onShow fires on either path, including when the built dialog failed and its exception
        // was only logged.
        if (listener != null) {
            listener.onShow();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (customLoading != null) {
            customLoading.dismiss();
        }
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            // Cleared so that the next show builds a fresh dialog.
            dialog = null;
        }
        if (listener != null) {
            listener.onHide();
        }
    }
}
