// Stand-in for the maker's common dialog library (com.didi.sdk.view.dialog.AlertDialogFragment):
// a DialogFragment with an icon, a message and up to two buttons, built through a Builder, as its
// callers use it.
package com.didi.sdk.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

public class AlertDialogFragment extends DialogFragment {

    public interface OnClickListener {
        void onClick(AlertDialogFragment fragment, View view);
    }

    private Context context;
    private int iconRes;
    private CharSequence message;
    private CharSequence positiveText;
    private OnClickListener positiveListener;
    private CharSequence negativeText;
    private OnClickListener negativeListener;
    private boolean positiveDefault;
    private int defaultButtonColor;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context != null ? context : requireContext());
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        builder.setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, null);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, null);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                bind(dialog.getButton(DialogInterface.BUTTON_POSITIVE), positiveListener);
                bind(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), negativeListener);
                if (positiveDefault && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
                    if (defaultButtonColor != 0) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                dialog.getContext().getResources().getColor(defaultButtonColor));
                    }
                }
            }
        });
        return dialog;
    }

    private void bind(View button, final OnClickListener listener) {
        if (button == null) {
            return;
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(AlertDialogFragment.this, v);
                } else {
                    dismiss();
                }
            }
        });
    }

    public static class Builder {
        private final AlertDialogFragment fragment = new AlertDialogFragment();
        private boolean cancelable = true;

        public Builder(Context context) {
            fragment.context = context;
        }

        public Builder setIcon(int iconRes) {
            fragment.iconRes = iconRes;
            return this;
        }

        public Builder setIcon(AlertController.IconType type) {
            fragment.iconRes = type.iconRes;
            return this;
        }

        /** Colour (resource) of the default button's text. */
        public Builder setDefaultButtonTxtColor(int colorRes) {
            fragment.defaultButtonColor = colorRes;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            fragment.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setPositiveButton(int textRes, OnClickListener listener) {
            fragment.positiveText = fragment.context.getString(textRes);
            fragment.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, OnClickListener listener) {
            fragment.negativeText = fragment.context.getString(textRes);
            fragment.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButtonDefault() {
            fragment.positiveDefault = true;
            return this;
        }

        public AlertDialogFragment create() {
            fragment.setCancelable(cancelable);
            return fragment;
        }
    }
}
