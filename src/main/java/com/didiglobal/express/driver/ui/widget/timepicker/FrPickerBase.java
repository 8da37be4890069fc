/*
 * Abstract base for a popup wheel picker that shows one FrNumberPickerView per column inside a
 * horizontal LinearLayout row. Subclasses supply the data and the current selection, and getResult
 * gathers both, runs the onPreResult hook, then tells the raw listener and the picker listener in
 * that order. Column-visibility requests made before the popup is added are stored in the pending
 * fields instead of being applied. applyStyle copies a Style onto every column, the container
 * padding and the root background, treating -1 as "leave unchanged".
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.didi.sdk.view.SimplePopupBase;
import com.didi.sdk.view.picker.IPickerData;
import com.didi.sdk.view.picker.OnPickerListener;
import com.didi.sdk.view.picker.Style;

import java.util.List;

public abstract class FrPickerBase<T extends IPickerData> extends SimplePopupBase {

    public OnRawSelectedListener<T> rawSelectedListener;
    public OnPickerListener<T> pickerListener;
    public boolean resultRealTime;

    public Style style;
    public Style innerStyle;
    public FrNumberPickerView[] pickerViews;
    public LinearLayout pickerContainer;

    public int[] selectedIndexes;
    public int columnCount;

    public T[] pendingData;
    public int[] pendingIndexes;
    public int[] pendingVisibleColumns;
    /**
     * Record the visibility and columns from the last setColumnsVisibility call made before the
     * popup was added; a later early call overwrites both.
     */
    public int pendingVisibility;
    public boolean initialized;

    public abstract void setSelectedData(T... dataArray);

    public abstract void setSelectedIndexes(int... indexArray);

    public abstract int[] getSelectedIndexes();

    public abstract List<T> getSelectedData();

    /**
     * onPreResult receives the same list and array objects that both listeners and the caller get,
     * so anything it does to them is seen by all of them.
     */
    public List<T> getResult(){
        List<T> result = getSelectedData();
        int[] indexes = getSelectedIndexes();

        onPreResult(result, indexes);

        if (rawSelectedListener != null) {
            rawSelectedListener.onRawSelected(result, indexes);
        }
        if (pickerListener != null) {
            pickerListener.onResult(result, indexes);
        }
        return result;
    }

    public void setStyle(Style style) {
        this.style = style;
    }

    public void onSelectionChanged(List<T> result, int[] indexes) {

    }

    public void onPreResult(List<T> result, int[] indexes) {

    }

    public static int dpToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5px.
        return (int) (dipValue * scale + 0.5f);
    }

    public void setInnerStyle(Style innerStyle) {
        this.innerStyle = innerStyle;
    }

    @Override
    public void initView() {

        // Only the container is created here, so applyStyle returns early until pickerViews has
        // been filled.
        pickerContainer = new LinearLayout(getContext());

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void checkArgumentsAllowed() {
        // Argument setters are expected to call this first; it throws once initialized is true.
        if (initialized) {
            throw new IllegalStateException("please don't set argument after dialog used");
        }

    }

    public void setColumnsVisibility(int visibility, int... columns) {

        // Before the popup is added, the column views may not exist yet, so the request is kept
        // for later.
        if (!isAdded()) {
            pendingVisibility = visibility;
            pendingVisibleColumns = columns;
            return;
        }

        if (columns == null) {
            return;
        }
        for (int j : columns) {
            // Column indexes at or beyond the number of columns are skipped without error.
            if (j < pickerViews.length) {
                // hidden columns keep their space in the row
                if (visibility == View.GONE) {
                    visibility = View.INVISIBLE;
                }
                pickerViews[j].setVisibility(visibility);
            }
        }
    }

    public void setPickerListener(OnPickerListener<T> pickerListener) {
        this.pickerListener = pickerListener;
    }

    public void applyStyle(Style style) {

        if (style == null || pickerViews == null || pickerContainer == null) {
            return;
        }

        // The loop runs to columnCount, so pickerViews, and suffix and suffixScope when set, need
        // at least that many entries.
        for (int i = 0; i < columnCount; i++) {
            FrNumberPickerView pickerView = pickerViews[i];

            String[] suffix = style.suffix;
            if (suffix != null) {
                pickerView.setSuffixText(suffix[i]);
            }

            String[] suffixScope = style.suffixScope;
            if (suffixScope != null) {
                pickerView.setSuffixScope(suffixScope[i]);
            }

            int textColor = style.textColor;
            // -1 marks an unset color, so that value itself can never be applied.
            if (textColor != -1) {
                pickerView.setSelectedTextColor(textColor);
            }

            int lineColor = style.lineColor;
            if (lineColor != -1) {
                pickerView.setDividerColor(lineColor);
            }

            int[] weight = style.weight;
            // Weights apply only when one is given per column; an array of any other length leaves
            // all weights as they are.
            if (weight != null && weight.length == columnCount) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pickerView.getLayoutParams();
                params.weight = style.weight[i];
            }

        }

        int paddingTop = style.paddingTop;
        int paddingBottom = style.paddingBottom;
        // With paddingTop 20 and paddingBottom -1, the top becomes 20 and the bottom keeps its
        // current value; left and right are set to 0 whenever either one is given.
        if (paddingTop != -1 || paddingBottom != -1) {
            pickerContainer.setPadding(0,
                    paddingTop != -1 ? paddingTop : pickerContainer.getPaddingTop(),
                    0,
                    paddingBottom != -1 ? paddingBottom : pickerContainer.getPaddingBottom());
        }

        int backgroundResource = style.backgroundResource;
        if (backgroundResource != -1) {
            // The background goes on the popup's root view rather than on the column container.
            mRootView.setBackgroundResource(backgroundResource);
        }
    }

    @Deprecated
    public void setRawSelectedListener(OnRawSelectedListener<T> rawSelectedListener) {
        this.rawSelectedListener = rawSelectedListener;
    }

    public void setResultRealTime(boolean realTime) {
        this.resultRealTime = realTime;
    }

    @Deprecated
    public interface OnRawSelectedListener<T extends IPickerData> {
        void onRawSelected(List<T> dataList, int[] selectedIndexes);
    }

}
