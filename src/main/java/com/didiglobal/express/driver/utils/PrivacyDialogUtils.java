/*
 * Shows full-width, top-aligned dialogs built from custom layouts, and keeps the most recently
 * created one in a static field so dismissDialog can close it later. A null button text hides that
 * button and the divider, and when both are null the whole button bar is hidden. An empty title
 * hides the title view. The cancel button calls the listener and then dismisses; the confirm
 * button only calls the listener, so the dialog stays open unless the listener closes it.
 * clearOnDetach clears the static reference when a dialog's view leaves its window.
 */
package com.didiglobal.express.driver.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.service.log.LogService;

public class PrivacyDialogUtils {
    /**
     * Holds the last dialog created by either show method until its window goes away; dismissDialog
     * acts on it.
     */
    public static AlertDialog dialog;

    /**
     * The dialog has no title and no buttons, and it is neither cancelable nor closed by an
     * outside touch. It stays up until dismissDialog is called or its window goes away.
     */
    public static void showSimplePrivacyDialog(Activity activity, String message) {
        showPrivacyDialog(activity, "", message, null, null,
                false, false, new AlertDialogBtnClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * This only acts when the held dialog is showing, so a non-null dialog that is not showing
     * keeps its reference. Any exception from dismiss is logged with its stack trace and not
     * rethrown.
     */
    public static void dismissDialog() {
        try {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag("dismissDialog", "exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * @param cancelableTouchOut 是否可以点外面取消
     */
    public static void showPrivacyDialog(final Activity activity, String title, String message,
                                         String confirmBtnContent, String cancelBtnContent,
                                         boolean cancelableTouchOut, boolean cancelable,
                                         final AlertDialogBtnClickListener alertDialogBtnClickListener) {

        // A null activity returns at once, leaving any previously held dialog untouched.
        if (activity == null) {
            return;
        }
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        TextView confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        TextView cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        View bottomDivider = dialogView.findViewById(R.id.divide_btn);
        LinearLayout bottomBtnLayout = dialogView.findViewById(R.id.ll_bottom_actions);

        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        dialogMessage.setText(message);
        if (confirmBtnContent != null) {
            confirmBtn.setText(confirmBtnContent);
        } else {
            confirmBtn.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
        if (cancelBtnContent != null) {
            cancelBtn.setText(cancelBtnContent);
        } else {
            cancelBtn.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        if (cancelBtnContent == null && confirmBtnContent == null) {
            bottomBtnLayout.setVisibility(View.GONE);
        }

        // Confirm does not dismiss the dialog; only cancel calls dismissDialog after notifying the
        // listener.
        confirmBtn.setOnClickListener(v -> alertDialogBtnClickListener.onConfirm());
        cancelBtn.setOnClickListener(v -> {
            alertDialogBtnClickListener.onCancel();
            dismissDialog();
        });

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(dialogView);
        alertBuilder.setCancelable(cancelable);
        // Assigning the new dialog replaces any earlier reference without dismissing it, so
        // dismissDialog afterwards closes only this newest dialog.
        dialog = alertBuilder.create();
        clearOnDetach(dialogView, dialog);
        // A transparent window background stops the default dialog frame from drawing, so only the
        // inflated layout is visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(cancelableTouchOut);

        Window dialogWindow = dialog.getWindow();
        // The top gravity and screen-wide width are applied before show here; showCustomDialog
        // applies the same settings after show.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (displayMetrics.widthPixels * 1.0); // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);
        dialog.show();

    }

    public static void showCustomDialog(final Activity activity, String title, String message,
                                        String confirmBtnContent, String cancelBtnContent,
                                        boolean cancelableTouchOut, boolean cancelable,
                                        final DialogUtils.AlertDialogBtnClickListener alertDialogBtnClickListener) {
        // The same layout logic as showPrivacyDialog is applied to a different layout and listener
        // type, and the result is stored in the same static field that dismissDialog uses.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom, null);
        TextView dialogTitle = dialogView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogView.findViewById(R.id.dialog_message);
        TextView confirmBtn = dialogView.findViewById(R.id.btn_confirm);
        TextView cancelBtn = dialogView.findViewById(R.id.btn_cancel);
        View bottomDivider = dialogView.findViewById(R.id.divide_btn);
        LinearLayout bottomBtnLayout = dialogView.findViewById(R.id.ll_bottom_actions);

        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setText(title);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        dialogMessage.setText(message);
        if (confirmBtnContent != null) {
            confirmBtn.setText(confirmBtnContent);
        } else {
            confirmBtn.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }
        if (cancelBtnContent != null) {
            cancelBtn.setText(cancelBtnContent);
        } else {
            cancelBtn.setVisibility(View.GONE);
            bottomDivider.setVisibility(View.GONE);
        }

        if (cancelBtnContent == null && confirmBtnContent == null) {
            bottomBtnLayout.setVisibility(View.GONE);
        }

        confirmBtn.setOnClickListener(v -> alertDialogBtnClickListener.onConfirm());
        cancelBtn.setOnClickListener(v -> {
            alertDialogBtnClickListener.onCancel();
            dismissDialog();
        });

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setView(dialogView);
        alertBuilder.setCancelable(cancelable);
        dialog = alertBuilder.create();
        clearOnDetach(dialogView, dialog);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(cancelableTouchOut);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.TOP;
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = displayMetrics.widthPixels; // 宽度设置为屏幕宽度
        dialogWindow.setAttributes(lp);

    }

    /**
     * The static field is cleared only if it still points to this dialog. For example, if dialog A
     * is shown and then dialog B is created, A's view detaching leaves the reference to B in
     * place.
     */
    private static void clearOnDetach(View dialogView, final AlertDialog created) {
        dialogView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (dialog == created) {
                    dialog = null;
                }
            }
        });
    }

    public interface AlertDialogBtnClickListener {
        void onConfirm();

        void onCancel();
    }
}
