/*
 * Builds two equal-width text options in a horizontal row and records the chosen one as a single
 * index, where -1 means none. Tapping an option or calling select stores the index, repaints and
 * notifies the listener. paint gives the chosen option the highlight colour and the others red or
 * dark grey, depending on whether an error is showing.
 */
package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.payment.creditcard.R;

/**
 * The credit/debit choice shown for cards whose BIN can be either: option 0 is credit, 1 is
 * debit. getCardType answers 1 for credit, 2 for debit and 0 while nothing is picked.
 */
public class CardTypeSelectView extends LinearLayout {

    public interface OnCardTypeSelectChangeListener {
        void onCardTypeSelectChange(int idx);
    }

    private final TextView[] options = new TextView[2];
    /**
     * -1 means nothing chosen. getCardType maps it to 0 and indexes 0 and 1 to 1 and 2.
     */
    private int selected = -1;
    private OnCardTypeSelectChangeListener listener;

    public CardTypeSelectView(Context context) {
        this(context, null);
    }

    public CardTypeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int[] texts = {R.string.one_payment_creditcard_global_card_type_credit,
                R.string.one_payment_creditcard_global_card_type_debit};
        for (int i = 0; i < options.length; i++) {
            // The final copy gives each click listener its own index rather than the loop
            // variable.
            final int idx = i;
            TextView option = new TextView(context);
            option.setText(texts[i]);
            option.setGravity(Gravity.CENTER);
            option.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(idx);
                }
            });
            // A width of 0 with weight 1 splits the row evenly between the options.
            addView(option, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            options[i] = option;
        }
        // Nothing is chosen yet, so both options start dark grey.
        paint(false);
    }

    public void setOnCardTypeSelectChangeListener(OnCardTypeSelectChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The index is stored as given, and the listener fires even when the same option is picked
     * again.
     */
    public void select(int idx) {
        selected = idx;
        paint(false);
        if (listener != null) {
            listener.onCardTypeSelectChange(idx);
        }
    }

    public boolean hasSelected() {
        return selected >= 0;
    }

    public int getCardType() {
        // For example, choosing debit (index 1) returns 2.
        return selected < 0 ? 0 : selected + 1;
    }

    public void resetSelection() {
        selected = -1;
        // Clearing repaints but does not notify the listener.
        paint(false);
    }

    public void showError() {
        // Only unchosen options turn red, and any later select or reset repaints them without the
        // error.
        paint(true);
    }

    private void paint(boolean error) {
        for (int i = 0; i < options.length; i++) {
            options[i].setTextColor(i == selected ? Color.parseColor("#FC9153") : error ? Color.RED : Color.DKGRAY);
        }
    }
}
