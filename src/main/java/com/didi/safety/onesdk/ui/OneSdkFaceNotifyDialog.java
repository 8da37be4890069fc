/*
 * Builds a notice dialog entirely in code: a white vertical layout holds a title, a message and a
 * row of two equal-width buttons, each hidden until it gets non-empty text. The setters fill in
 * texts, colours and backgrounds. Each button's click dismisses the dialog, then runs that
 * button's listener, then the shared click callback. showDialog does nothing once the activity is
 * finishing or destroyed.
 */
package com.didi.safety.onesdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's notice dialog: a title, a message and up to two buttons. A button is shown only when
 * it has a text; clicking it closes the dialog, then calls its listener and the click callback.
 */
public class OneSdkFaceNotifyDialog {

    /** Click on a dialog button. */
    public interface CustomClickListener {
        void onClick();
    }

    private final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private final TextView messageView;
    private final Button positiveButton;
    private final Button negativeButton;
    /**
     * One callback is shared by both buttons and read at click time, so setting it after the
     * buttons are bound still takes effect.
     */
    private Runnable clickCallback;

    public OneSdkFaceNotifyDialog(Activity activity) {
        this(activity, 0);
    }

    public OneSdkFaceNotifyDialog(Activity activity, int style) {
        this.activity = activity;
        dialog = new Dialog(activity, style);
        // Back presses and outside touches don't close the dialog; only the button handler in bind
        // dismisses it.
        dialog.setCancelable(false);

        int pad = dp(20);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Padding is 20 dp on three sides and half that, 10 dp, below the button row.
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        // The title starts GONE, so an unset title takes no space until setTitleText gets
        // non-empty text.
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(activity);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad / 2, 0, pad / 2);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The negative button is added first, so it sits on the left and the positive button on
        // the right.
        negativeButton = newButton(buttons);
        positiveButton = newButton(buttons);
        root.addView(buttons);

        dialog.setContentView(root);
    }

    private Button newButton(LinearLayout parent) {
        Button button = new Button(activity);
        button.setVisibility(View.GONE);
        // Width 0 with weight 1 makes the visible buttons share the row equally; a GONE button
        // takes no share, so a single visible button fills the whole row.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels at the activity's display density and truncates the result, e.g.
        // 20 dp at density 2.0 gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessageText(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * The positive and negative colour setters also change the text colour, so whichever call
     * comes last decides it.
     */
    public void setButtonTextColors(int positiveColor, int negativeColor) {
        positiveButton.setTextColor(positiveColor);
        negativeButton.setTextColor(negativeColor);
    }

    public void setPositiveButton(CharSequence text, CustomClickListener listener) {
        bind(positiveButton, text, listener);
    }

    public void setNegativeButton(CharSequence text, CustomClickListener listener) {
        bind(negativeButton, text, listener);
    }

    private void bind(Button button, CharSequence text, final CustomClickListener listener) {
        button.setText(text);
        // Null or empty text hides the button, but its click listener is still installed.
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so a listener that opens another dialog or finishes the
                // activity runs after this one has closed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick();
                }
                if (clickCallback != null) {
                    clickCallback.run();
                }
            }
        });
    }

    /** Colour of links and highlighted spans in the message. */
    public void setHighlightColor(int color) {
        messageView.setHighlightColor(color);
        messageView.setLinkTextColor(color);
    }

    /** Runs after either button's listener. */
    public void setClickCallback(Runnable callback) {
        clickCallback = callback;
    }

    public void setPositiveButtonBackground(Drawable background) {
        // A null argument keeps the current background rather than clearing it; the other three
        // Drawable/ColorStateList setters behave the same.
        if (background != null) {
            positiveButton.setBackground(background);
        }
    }

    public void setPositiveButtonTextColor(ColorStateList color) {
        if (color != null) {
            positiveButton.setTextColor(color);
        }
    }

    public void setNegativeButtonBackground(Drawable background) {
        if (background != null) {
            negativeButton.setBackground(background);
        }
    }

    public void setNegativeButtonTextColor(ColorStateList color) {
        if (color != null) {
            negativeButton.setTextColor(color);
        }
    }

    /** Shows the dialog unless its activity is already closing. */
    public void showDialog() {
        // In that case nothing is shown, so no button click and no click callback can follow.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dialog.show();
    }
}
