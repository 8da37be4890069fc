/*
 * Shows AlertDialogs built from custom layouts over an Activity. Each show method first passes
 * through runWhenActivityAlive, which lets it continue only on the main thread with a live
 * activity; from another thread it posts a re-call of the same method to the main handler and
 * returns, and a dead activity ends it. showCustomDialog and showSimpleDialog keep their dialog
 * local. showSplashDialog, which showDialog forwards to, also stores its dialog in the static
 * dialog field that dismissDialog and dismissSplash clear. createClickableDealText builds the
 * tappable, coloured legal text that the splash dialog shows.
 */
package com.didiglobal.express.driver.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.common.UrlConfig;
import com.didiglobal.express.driver.launch.PrivacyWebViewActivity;

public class DialogUtils {
    /**
     * Latest dialog created by showSplashDialog. A new splash overwrites it without dismissing the
     * old one, and only dismissDialog clears it.
     */
    public static AlertDialog dialog;

    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns name, or the login_deal string when name is null, made entirely clickable and
     * coloured text_origin_btn. Taps reach listener only when the hosting TextView has a
     * LinkMovementMethod, as the legal link in showSplashDialog sets.
     */
    public static SpannableString createClickableDealText(@NonNull final Activity context,
                                                          String name,
                                                          @NonNull final View.OnClickListener listener) {
        if (name == null) {
            name = context.getResources().getString(R.string.login_deal);
        }

        String contentStr = "" + name;
        SpannableString content = new SpannableString(contentStr);
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }
        };
        content.setSpan(clickSpan,
                0,
                name.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                context.getResources().getColor(R.color.text_origin_btn));
        content.setSpan(colorSpan,
                0,
                name.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return content;
    }

    /**
     * Routes a splash dialog to the right dismissal. If it is still the one in the static field,
     * dismissDialog closes it and clears the field. An older splash that has since been replaced
     * is dismissed directly, which leaves the field on the newer one.
     */
    private static void dismissSplash(AlertDialog own) {
        if (own == dialog) {
            dismissDialog();
        } else if (own != null && own.isShowing()) {
            own.dismiss();
        }
    }

    /**
     * The field is cleared only while the dialog is still showing; one closed by back press or an
     * outside touch stays referenced until the next splash replaces it.
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public static void showDialog(Activity activity,
                                  String titleText,
                                  String messageText,
                                  String okTitle,
                                  String cancelTitle,
                                  boolean canTouchoutside,
                                  boolean cancelable,
                                  AlertDialogBtnClickListener alertDialogBtnClickListener, String legal, String legalUrl, String notice) {
        // Passes the same arguments, in the same order, straight to showSplashDialog.
        showSplashDialog(activity, titleText, messageText, okTitle, cancelTitle, canTouchoutside, cancelable, alertDialogBtnClickListener, legal, legalUrl, notice);
    }

    public static boolean isActivityAlive(Activity activity) {
        // Null, finishing and destroyed activities all count as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 在主线程且 Activity 存活时返回 true；在其他线程时改为投递到主线程执行，并返回 false。
     */
    public static boolean runWhenActivityAlive(final Activity activity, final Runnable runnable) {
        // A dead activity returns false and posts nothing, so the caller simply stops.
        if (!isActivityAlive(activity)) {
            return false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }

        // Liveness is checked again on the main thread because the activity may finish before the
        // post runs. The runnable re-enters the calling show method, which then passes the
        // main-thread check.
        mainHandler.post(() -> {
            if (isActivityAlive(activity)) {
                runnable.run();
            }
        });

        return false;
    }

    /**
     * The buttons call onConfirm or onCancel first and close the dialog afterwards.
     */
    public interface AlertDialogBtnClickListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Called when the message is tapped in showCustomDialog, and only for messages that contain
     * braces.
     */
    public interface MessgaeClickListener {
        void onMessageClick();
    }

    public static void showCustomDialog(Activity activity,
                                        String titleText,
                                        String messageText,
                                        String okTitle,
                                        String cancelTitle,
                                        AlertDialogBtnClickListener alertDialogBtnClickListener, MessgaeClickListener messageClickListener) {
        // Off the main thread this re-calls showCustomDialog with the same arguments on the main
        // handler and returns; a false result stops this call in both cases.
        if (!runWhenActivityAlive(activity, () -> {
            showCustomDialog(activity, titleText, messageText, okTitle, cancelTitle,
                    alertDialogBtnClickListener, messageClickListener);
        })) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent, so layout params on the layout's root are not applied.
        final View customView = inflater.inflate(R.layout.dialog_custom, null);

        TextView title = customView.findViewById(R.id.dialog_title);
        TextView message = customView.findViewById(R.id.dialog_message);
        TextView confirm = customView.findViewById(R.id.btn_confirm);
        TextView cancel = customView.findViewById(R.id.btn_cancel);
        View dividerBtn = customView.findViewById(R.id.divide_btn);


        // A failure to load the colour is printed and ignored, which leaves the layout's colour.
        try {
            confirm.setTextColor(activity.getResources().getColor(R.color.gray_dark));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty title hides the title view instead of showing a blank line.
        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        // messageText must be non-null. Only the first "{" and "}" mark the coloured part, and every
        // brace is removed; the "}" must follow the "{" or the span range is invalid.
        if (messageText.contains("{") && messageText.contains("}")) {

            int openBrace = messageText.indexOf("{");
            int closeBrace = messageText.indexOf("}");

            String plainMessage = messageText.replace("{", "");
            plainMessage = plainMessage.replace("}", "");


            SpannableString span = new SpannableString(plainMessage);
            ForegroundColorSpan redSpan = new ForegroundColorSpan(
                    activity.getResources().getColor(R.color.text_oringe));
            // Indices come from the braced string: "ab{cd}e" gives openBrace=2 and closeBrace=5; removing "{"
            // shifts "}" to 4, so 2..4 colours "cd" in "abcde".
            span.setSpan(redSpan,
                    openBrace,
                    closeBrace - 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Only the braced form gets a 14 dip size and a click listener; plain text keeps the
            // layout's size and gets no listener.
            message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            message.setText(span);

            message.setOnClickListener(v -> {
                // The message listener may be null, unlike the button listener.
                if (messageClickListener != null) {
                    messageClickListener.onMessageClick();
                }
            });
        } else {
            message.setText(messageText);
        }


        // A null title hides the confirm button and the divider between the buttons, but an empty
        // string still shows the button. The divider stays only when both titles are non-null.
        if (okTitle != null) {
            confirm.setText(okTitle);
        } else {
            confirm.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        } else {
            cancel.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(customView);
        // Back press and outside touches do not close this dialog.
        builder.setCancelable(false);

        AlertDialog dialog = builder.create();

        // A transparent window background leaves only the inflated layout drawn.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(false);


        confirm.setOnClickListener(v -> {
            // alertDialogBtnClickListener must be non-null whenever a button is shown, since both
            // buttons call it without a check.
            alertDialogBtnClickListener.onConfirm();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> {
            alertDialogBtnClickListener.onCancel();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogWindowAttributes = dialogWindow.getAttributes();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The width is set to 75% of the screen after show(): a 1080 px wide display gives
        // (int)(0.75 × 1080) = 810 px.
        dialogWindowAttributes.width = (int) (0.75 * width);
        dialogWindow.setAttributes(dialogWindowAttributes);
    }

    /**
     * Follows the same flow as showCustomDialog, but the message is shown as given, with no brace
     * colouring or message listener. The caller chooses whether back press and outside touches
     * close the dialog.
     */
    public static void showSimpleDialog(Activity activity,
                                        String titleText,
                                        String messageText,
                                        String okTitle,
                                        String cancelTitle,
                                        boolean canTouchoutside,
                                        boolean cancelable,
                                        AlertDialogBtnClickListener alertDialogBtnClickListener) {
        if (!runWhenActivityAlive(activity, () -> {
            showSimpleDialog(activity, titleText, messageText, okTitle, cancelTitle, canTouchoutside, cancelable, alertDialogBtnClickListener);
        })) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        final View customView = inflater.inflate(R.layout.dialog_custom, null);

        TextView title = customView.findViewById(R.id.dialog_title);
        TextView message = customView.findViewById(R.id.dialog_message);
        TextView confirm = customView.findViewById(R.id.btn_confirm);
        TextView cancel = customView.findViewById(R.id.btn_cancel);
        View dividerBtn = customView.findViewById(R.id.divide_btn);

        if (!TextUtils.isEmpty(titleText)) {
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        message.setText(messageText);

        if (okTitle != null) {
            confirm.setText(okTitle);
        } else {
            confirm.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        } else {
            cancel.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(customView);
        // cancelable governs back press; canTouchoutside, set below, governs outside touches.
        builder.setCancelable(cancelable);

        AlertDialog dialog = builder.create();

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(canTouchoutside);


        // Both buttons follow the same order as in showCustomDialog: the callback first, then
        // dismiss if the dialog is still showing.
        confirm.setOnClickListener(v -> {
            alertDialogBtnClickListener.onConfirm();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(v -> {
            alertDialogBtnClickListener.onCancel();
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });

        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogWindowAttributes = dialogWindow.getAttributes();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        dialogWindowAttributes.width = (int) (0.75 * width);
        dialogWindow.setAttributes(dialogWindowAttributes);
    }

    /**
     * Holds every showSplashDialog argument so the call can be repeated on the main thread when
     * runWhenActivityAlive posts it.
     */
    private static class SplashDialogTask implements Runnable {
        private Activity activity;
        private String titleText;
        private String messageText;
        private String okTitle;
        private String cancelTitle;
        private boolean canTouchoutside;
        private boolean cancelable;
        private AlertDialogBtnClickListener alertDialogBtnClickListener;
        private String legal;
        private String legalUrl;
        private String notice;

        protected SplashDialogTask(Activity activity, String titleText, String messageText, String okTitle, String cancelTitle, boolean canTouchoutside, boolean cancelable, AlertDialogBtnClickListener alertDialogBtnClickListener, String legal, String legalUrl, String notice) {
            this.activity = activity;
            this.titleText = titleText;
            this.messageText = messageText;
            this.okTitle = okTitle;
            this.cancelTitle = cancelTitle;
            this.canTouchoutside = canTouchoutside;
            this.cancelable = cancelable;
            this.alertDialogBtnClickListener = alertDialogBtnClickListener;
            this.legal = legal;
            this.legalUrl = legalUrl;
            this.notice = notice;
        }

        @Override
        public void run() {
            showSplashDialog(activity, titleText, messageText, okTitle, cancelTitle, canTouchoutside, cancelable, alertDialogBtnClickListener, legal, legalUrl, notice);
        }
    }

    /**
     * Unlike the other show methods, the title is set even when empty and the text colours are
     * forced. The optional legal and notice links open web pages, and the created dialog is also
     * kept in the static field.
     */
    public static void showSplashDialog(Activity activity,
                                        String titleText,
                                        String messageText,
                                        String okTitle,
                                        String cancelTitle,
                                        boolean canTouchoutside,
                                        boolean cancelable,
                                        AlertDialogBtnClickListener alertDialogBtnClickListener, String legal, String legalUrl, String notice) {
        if (!runWhenActivityAlive(activity, new SplashDialogTask(activity, titleText, messageText, okTitle, cancelTitle, canTouchoutside, cancelable, alertDialogBtnClickListener, legal, legalUrl, notice))) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(activity);
        // With a non-null root, inflate attaches the layout to the new FrameLayout and returns
        // that FrameLayout; the lookups below search inside it.
        final View customView = inflater.inflate(R.layout.dialog_custom_splash, new FrameLayout(activity));

        TextView title = customView.findViewById(R.id.dialog_title);
        TextView message = customView.findViewById(R.id.dialog_message);
        TextView confirm = customView.findViewById(R.id.btn_confirm);
        TextView cancel = customView.findViewById(R.id.btn_cancel);
        TextView legalLink = customView.findViewById(R.id.dialog_login_legal_link);
        TextView noticeLink = customView.findViewById(R.id.dialog_login_notice_link);
        View dividerBtn = customView.findViewById(R.id.divide_btn);

        title.setTextColor(activity.getResources().getColor(R.color.black));
        message.setTextColor(activity.getResources().getColor(R.color.black));
        noticeLink.setTextColor(activity.getResources().getColor(R.color.text_origin_btn));

        // titleText is set as given, so a null or empty title leaves an empty title view instead
        // of hiding it.
        title.setText(titleText);


        message.setText(messageText);

        if (okTitle != null) {
            confirm.setText(okTitle);
        } else {
            confirm.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        if (cancelTitle != null) {
            cancel.setText(cancelTitle);
        } else {
            cancel.setVisibility(View.GONE);
            dividerBtn.setVisibility(View.GONE);
        }

        // The legal link appears only when legal is non-null. Tapping it opens legalUrl, or
        // FULL_LEGAL_AGREEMENT when legalUrl is null.
        if (legal != null) {
            SpannableString content = createClickableDealText(activity,
                    legal,
                    v -> PrivacyWebViewActivity.start(activity,
                            legalUrl == null ? UrlConfig.H5.FULL_LEGAL_AGREEMENT : legalUrl
                    ));
            legalLink.setText(content);
            legalLink.setVisibility(View.VISIBLE);
            // Without LinkMovementMethod the ClickableSpan does not receive taps.
            legalLink.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // The notice link shows the notice text but opens H5_INSURANCE whatever that text says.
        if (notice != null) {

            noticeLink.setText(notice);
            noticeLink.setVisibility(View.VISIBLE);
            noticeLink.setOnClickListener(v -> PrivacyWebViewActivity.start(activity, UrlConfig.H5.H5_INSURANCE));
        }

        // The button lambdas are built before the dialog exists, so they read it through this
        // one-slot array. The array is filled before show(), and so before any click.
        final AlertDialog[] splash = new AlertDialog[1];
        confirm.setOnClickListener(v -> {
            alertDialogBtnClickListener.onConfirm();
            // Closes the dialog these buttons belong to, clearing the static field if it holds it.
            dismissSplash(splash[0]);
        });

        cancel.setOnClickListener(v -> {
            alertDialogBtnClickListener.onCancel();
            dismissSplash(splash[0]);
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setView(customView);
        builder.setCancelable(cancelable);
        // Overwrites the static field. Any earlier splash stays open and is later closed directly
        // by dismissSplash.
        dialog = builder.create();
        splash[0] = dialog;

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCanceledOnTouchOutside(canTouchoutside);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams dialogWindowAttributes = dialogWindow.getAttributes();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        dialogWindowAttributes.width = (int) (0.75 * width);
        // Uses the same 75% width as the other dialogs, applied after show().
        dialogWindow.setAttributes(dialogWindowAttributes);
    }
}
