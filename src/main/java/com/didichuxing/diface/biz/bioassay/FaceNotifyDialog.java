/*
 * Builder-style wrapper around a bottom sheet that cannot be cancelled. The setters only store the
 * title, message, button text resource ids and listeners. show() displays the sheet and then binds
 * these values to the layout views, so all setters must be called before show(). A text id of 0
 * means that button is not configured, and an empty message hides the message view.
 */
package com.didichuxing.diface.biz.bioassay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.didichuxing.diface.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class FaceNotifyDialog {

    private final BottomSheetDialog dialog;
    private Context context;
    private int title;
    private CharSequence message;
    private int primaryButtonText;
    private int secondaryButtonText;
    private View.OnClickListener primaryListener;
    private View.OnClickListener secondaryListener;

    public FaceNotifyDialog(Context context, int title) {
        this.context = context;
        this.title = title;
        this.dialog = new BottomSheetDialog(context, R.style.FaceNotifyDialogStyle);
        dialog.setContentView(R.layout.diface_notify_dialog_layout);
        // Back presses and outside taps do not close the sheet; it closes only through a button
        // listener that calls dismiss().
        dialog.setCancelable(false);
    }

    public FaceNotifyDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public FaceNotifyDialog setMessageRes(int resId) {
        // The resource string is resolved right away, so setMessageRes and setMessage overwrite
        // each other.
        this.message = context.getString(resId);
        return this;
    }

    public FaceNotifyDialog setPrimaryButton(int primaryButtonText,
                                             View.OnClickListener listener) {
        this.primaryButtonText = primaryButtonText;
        this.primaryListener = listener;
        return this;
    }

    public FaceNotifyDialog setSecondaryButton(int secondaryButtonText,
                                               View.OnClickListener listener) {
        this.secondaryButtonText = secondaryButtonText;
        this.secondaryListener = listener;
        return this;
    }

    /**
     * Values are bound only here, so a setter called after show() has no effect until show() runs
     * again.
     */
    public void show() {
        dialog.show();
        TextView titleTv = dialog.findViewById(R.id.dialog_title);
        titleTv.setText(title);
        TextView msgTv = dialog.findViewById(R.id.dialog_msg);
        if (!TextUtils.isEmpty(message)) {
            msgTv.setText(message);
            msgTv.setVisibility(View.VISIBLE);
        } else {
            msgTv.setVisibility(View.GONE);
        }
        Button primaryTv = dialog.findViewById(R.id.main_btn);
        // An unset primary button stays visible with the layout's default text and no listener,
        // unlike the secondary button, which is hidden.
        if (primaryButtonText != 0) {
            primaryTv.setText(primaryButtonText);
            // The listener does not close the dialog by itself; callers dismiss it in their own
            // handlers.
            primaryTv.setOnClickListener(primaryListener);
        }
        Button secondaryTv = dialog.findViewById(R.id.secondary_btn);
        if (secondaryButtonText != 0) {
            secondaryTv.setText(secondaryButtonText);
            secondaryTv.setVisibility(View.VISIBLE);
            secondaryTv.setOnClickListener(secondaryListener);
        } else {
            secondaryTv.setVisibility(View.GONE);
        }

    }

    public void dismiss() {
        dialog.dismiss();
    }
}
