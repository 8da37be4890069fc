/*
 * A framework DialogFragment base that keeps lifecycle errors from crashing showing and
 * dismissing. The show paths do nothing once the FragmentManager has saved its state (API 26+),
 * and exceptions from show, dismiss and the dismiss listener are logged rather than thrown.
 * showDialog goes through showDialogInternal, which removes a fragment already registered under
 * TAG and then shows this one under dialogTag, or under TAG when none is set. onCreateDialog
 * builds an untitled dialog with a transparent window and reads cancelableOnTouchOutside, so
 * setters must run before the dialog is created. Subclasses opt into EventBus by overriding
 * isEventBusEnabled, and registration and unregistration happen in onCreate and onDestroy.
 */
package com.didiglobal.express.driver.ui.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;

import com.didiglobal.express.driver.utils.UIUtils;
import com.didiglobal.express.driver.service.log.LogService;

import org.greenrobot.eventbus.EventBus;

public class BaseDialogFragment extends DialogFragment {

    public static final String TAG = "ExpressDriver_BaseDialogFragment";

    public DialogInterface.OnClickListener clickListener;
    public DialogInterface.OnDismissListener dismissListener;
    public String dialogTag;
    public boolean cancelableOnTouchOutside;

    /**
     * Single-instance mode: a previous dialog under TAG is replaced.
     */
    public void showDialog(android.app.FragmentManager fm){
        showDialogInternal(fm, false);
    }

    public void showDialogInternal(android.app.FragmentManager fm, boolean allowMultiInstance){
        LogService.getInstance().infoWithTag(TAG, "Show dialog: " + this + ", Tag:"+dialogTag);
        if (dialogTag == null) {
            LogService.getInstance().debugWithTag(TAG, "Stacktrace" + Log.getStackTraceString(new Exception("Tag should not be null.")));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // isStateSaved exists only from API 26. Below that, a null fm is not caught here; it
            // fails at beginTransaction inside the try and is only logged.
            if (fm == null || fm.isStateSaved()) {
                LogService.getInstance().errorWithTag(TAG, "State saved, show dialog failed.");
                return;
            }
        }
        try {
            FragmentTransaction transaction = fm.beginTransaction();
            // The lookup uses TAG, not dialogTag, so only a dialog shown under the default tag is
            // found and removed.
            android.app.Fragment prev = fm.findFragmentByTag(TAG);

            if (prev != null && !allowMultiInstance) {
                transaction.remove(prev);
            }

            // A null or empty dialogTag falls back to TAG.
            if (TextUtils.isEmpty(dialogTag)) {
                super.show(transaction, TAG);
            } else {
                super.show(transaction, dialogTag);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "show fragment failed.", e);
        }
    }

    public void setClickListener(DialogInterface.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Committing after state is saved throws IllegalStateException; this wrapper logs it instead
     * of crashing.
     */
    @Override
    @Deprecated
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Exception occurs while dismiss dialog.", e);
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Exception occurs while dismiss dialog.", e);
        }
    }

    /**
     * dialogTag is read only when showing, so a tag set while the dialog is visible applies only
     * from the next show.
     */
    public void setDialogTag(String tag) {
        this.dialogTag = tag;
        if (isVisible()) {
            LogService.getInstance().debugWithTag(TAG, "Dialog is showing, new dialogTag will not take effect.");
        }
    }

    public void setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
        this.cancelableOnTouchOutside = cancelableOnTouchOutside;
    }

    /**
     * Subclasses return true to be registered with the default EventBus for their whole lifetime.
     */
    public boolean isEventBusEnabled() {
        return false;
    }

    /**
     * Does nothing while getDialog() is null. The integer math truncates; for example, a 1080 px
     * screen gives 1080 * 90 / 100 = 972 px wide.
     */
    public void applyDialogWidth() {
        if (getDialog() != null) {
            int width = UIUtils.getScreenWidth(getActivity()) * 90 / 100;
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, which DialogFragment does after
        // this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (dialog.getWindow() != null) {
            // A fully transparent window, so the layout's own background is what shows.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Read once here, so setCancelableOnTouchOutside after creation does not change an
        // existing dialog.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        return dialog;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A throwing listener is caught so that super.onDismiss still runs and the fragment is
        // removed.
        if (dismissListener != null) {
            try {
                dismissListener.onDismiss(dialog);
            } catch (Exception e) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "Dismiss error.", e);
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Gives direct callers the same state-saved guard and exception logging as showDialogInternal,
     * which uses the transaction overload instead.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (manager.isStateSaved()) {
                    LogService.getInstance().errorWithTag(TAG, "State saved, show dialog failed.");
                    return;
                }
            }
            super.show(manager, tag);
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "show fragment failed.", e);
        }
    }
}
