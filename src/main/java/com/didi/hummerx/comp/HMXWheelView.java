/*
 * Wraps a NumberPicker whose values 0..n-1 are the indices of the texts given to setData, so the
 * selected value is also the list position. The constructor's change listener reads onItemSelected
 * on each change, so setOnItemSelectedListener can be called at any time. setSelectedPosition
 * clamps to the current range, so setData must run first for a position above 0 to stick.
 */
package com.didi.hummerx.comp;

import android.content.Context;
import android.widget.NumberPicker;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

import java.util.List;

/** Exposed to JS as "WheelView": a wheel of texts; selecting one calls back with its position. */
@Component("WheelView")
public class HMXWheelView extends HMBase<NumberPicker> {
    private JSCallback onItemSelected;

    public HMXWheelView(HummerContext context, JSValue jsValue) {
        super(context, jsValue, null);
        // With wrapping off, the wheel stops at the first and last texts instead of cycling round.
        getView().setWrapSelectorWheel(false);
        getView().setOnValueChangedListener((picker, oldVal, newVal) -> {
            if (onItemSelected != null) {
                onItemSelected.call(newVal);
            }
        });
    }

    @Override
    protected NumberPicker createViewInstance(Context context) {
        return new NumberPicker(context);
    }

    @JsMethod("setData")
    public void setData(List<String> data) {
        NumberPicker picker = getView();
        // Old texts are dropped before the range changes and new ones are set only afterwards, so
        // the picker never holds a text array that does not match its range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (data == null || data.isEmpty()) {
            // A null or empty list leaves the single value 0 with no texts, so the wheel shows the
            // number 0.
            picker.setMaxValue(0);
            return;
        }
        picker.setMaxValue(data.size() - 1);
        picker.setDisplayedValues(data.toArray(new String[0]));
    }

    @JsMethod("setSelectedPosition")
    public void setSelectedPosition(int position) {
        NumberPicker picker = getView();
        // Out-of-range positions are clamped: with 5 texts, -2 selects 0 and 9 selects 4.
        // NumberPicker.setValue does not fire the change listener, so this never calls
        // onItemSelected.
        picker.setValue(Math.max(picker.getMinValue(), Math.min(position, picker.getMaxValue())));
    }

    @JsMethod("setOnItemSelectedListener")
    public void setOnItemSelectedListener(JSCallback callback) {
        onItemSelected = callback;
    }
}
