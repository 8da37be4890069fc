/*
 * Wraps NumberPicker so its values run from 0 to the last index of the displayed texts, and so its
 * listener receives this class instead of the base picker. updateDisplayedValues and clearValues
 * rebuild that range. The suffix is added only inside updateDisplayedValues, so it must be set
 * before that call to show.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * One wheel of the time picker: shows a list of texts, each with an optional suffix (such as
 * "时"), and tells its listener when the chosen index changes.
 */
public class FrNumberPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(FrNumberPickerView picker, int oldVal, int newVal);
    }

    private String suffixText;
    private String suffixScope;
    private int dividerColor;

    public FrNumberPickerView(Context context) {
        super(context);
    }

    public FrNumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrNumberPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        // A null listener clears the base one; otherwise a lambda forwards each change, passing
        // this picker.
        super.setOnValueChangedListener(listener == null ? null
                : (picker, oldVal, newVal) -> listener.onValueChange(FrNumberPickerView.this, oldVal, newVal));
    }

    /** Shows these texts, each followed by the suffix when one is set. */
    public void updateDisplayedValues(String[] values) {
        // Cloned, so adding the suffix leaves the caller's array untouched.
        String[] shown = values == null ? new String[0] : values.clone();
        if (suffixText != null) {
            for (int i = 0; i < shown.length; i++) {
                shown[i] = shown[i] + suffixText;
            }
        }
        // The old texts are dropped first, so they never stand against the new range while it
        // changes.
        setDisplayedValues(null);
        setMinValue(0);
        // Three texts give a range of 0 to 2; an empty list still gives 0 to 0.
        setMaxValue(Math.max(0, shown.length - 1));
        // With an empty list, the picker shows the bare number 0 instead of a text.
        setDisplayedValues(shown.length == 0 ? null : shown);
    }

    public void clearValues() {
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(0);
    }

    public void refreshDisplay() {
        invalidate();
    }

    public void setSuffixText(String suffix) {
        this.suffixText = suffix;
    }

    public void setSuffixScope(String scope) {
        this.suffixScope = scope;
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        // NumberPicker's setTextColor exists only from Android Q (API 29); older devices keep
        // their default color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }
}
