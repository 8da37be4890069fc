package com.didi.payment.creditcard.global.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input field of the card form: its text as typed or without spaces, a length limit, and an
 * error state (red text) that the form's checks set and clear.
 */
public class CardEditText extends AppCompatEditText {

    private ColorStateList normalColors;
    private boolean inError;

    public CardEditText(Context context) {
        this(context, null);
    }

    public CardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public CardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColors = getTextColors();
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }

    public String getTextWithoutSpace() {
        return getTextString().replace(" ", "");
    }

    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /** Marks the field wrong (the form's checks' name for showErrorState). */
    public void showError() {
        showErrorState();
    }

    public void showErrorState() {
        inError = true;
        setTextColor(Color.RED);
    }

    public void hideError() {
        resetState();
    }

    public void resetState() {
        if (inError) {
            inError = false;
            setTextColor(normalColors);
        }
    }
}
