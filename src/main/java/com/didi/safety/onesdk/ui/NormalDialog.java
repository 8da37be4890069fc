/*
 * A DialogFragment whose whole layout is built in code: a vertical white panel holding an optional
 * title, the content, and a row of buttons. Callers fill the fields through the setters before
 * showDialog, and onCreateDialog reads them when the fragment builds its dialog. Empty title,
 * content or cancel text leaves that part out, but the confirm button is always added. Because
 * setCancelable(false) blocks Back and outside touches, the dialog closes only through a button.
 */
package com.didi.safety.onesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.R;

/**
 * The detect pages' dialog: title, text or a custom content view, and a confirm (R.id.confirm)
 * and an optional cancel (R.id.cancel) button. A click closes it and hands the clicked view to the
 * button listener, which tells the buttons apart by id.
 */
public class NormalDialog extends DialogFragment {

    protected String title;
    protected String content;
    protected String positiveText;
    protected String negativeText;
    protected View contentView;
    protected int dialogHeightRes;
    /**
     * Text colour of the confirm button; the cancel button uses a fixed grey instead.
     */
    protected int themeColor = 0xFFFF7E33;
    protected View.OnClickListener buttonClickListener;

    public void setTexts(String title, String content, String positiveText, String negativeText) {
        this.title = title;
        this.content = content;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    /** Height of the dialog as a dimension resource; 0 wraps the content. */
    public void setDialogHeight(int dimenRes) {
        this.dialogHeightRes = dimenRes;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        this.buttonClickListener = listener;
    }

    /** Shows the dialog on the activity's fragments, unless the activity is closing. */
    public void showDialog(Activity activity, String tag) {
        // Showing on a finishing or destroyed activity is skipped without notice, so the caller
        // gets no dialog and no callback.
        if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        FragmentActivity fragmentActivity = (FragmentActivity) activity;
        // Committing a fragment after the state is saved throws IllegalStateException, so the
        // dialog is dropped instead.
        if (fragmentActivity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        setCancelable(false);
        show(fragmentActivity.getSupportFragmentManager(), tag);
    }

    /** Content between the title and the buttons; an image dialog adds its picture here. */
    protected void addContent(LinearLayout root) {
        // A custom view takes precedence, and content text is then ignored.
        if (contentView != null) {
            // A view can have only one parent, and addView throws if it still has one, for example
            // when the dialog is rebuilt with the same view.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            root.addView(contentView);
        } else if (!TextUtils.isEmpty(content)) {
            TextView text = new TextView(root.getContext());
            text.setText(content);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            text.setTextColor(0xFF666666);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, dp(8), 0, dp(8));
            root.addView(text);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireActivity());
        LinearLayout root = new LinearLayout(requireActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(20), dp(20), dp(20), dp(12));

        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(requireActivity());
            titleView.setText(title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTextColor(0xFF333333);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        addContent(root);

        LinearLayout buttons = new LinearLayout(requireActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The cancel button is added before confirm, so it sits on the left when present.
        if (!TextUtils.isEmpty(negativeText)) {
            addButton(buttons, R.id.cancel, negativeText, 0xFF666666);
        }
        // Added even when positiveText is null or empty, giving a blank button.
        addButton(buttons, R.id.confirm, positiveText, themeColor);
        root.addView(buttons);

        dialog.setContentView(root);
        // Only a set height changes the window, and it also stretches the width to the screen;
        // otherwise the window keeps the Dialog's default size.
        if (dialogHeightRes != 0 && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(dialogHeightRes));
        }
        return dialog;
    }

    private void addButton(LinearLayout parent, int id, String text, int color) {
        Button button = new Button(parent.getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first lets the listener open another dialog. Allowing state loss
                // avoids a crash if the click lands after the state was saved.
                dismissAllowingStateLoss();
                if (buttonClickListener != null) {
                    buttonClickListener.onClick(v);
                }
            }
        });
        // Zero width with weight 1 splits the row evenly: two buttons get half each, and a lone
        // confirm button gets the whole row.
        parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Converts dp to pixels for the current screen. For example, 20 dp at density 2.0 gives 40 px,
     * and the int cast drops any fraction.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
