/*
 * Declares how callers drive a time picker: give it a config, show it in a Context, seed or read
 * the selected epoch milliseconds, and receive picks through OnTimeSelectedListener and dialog
 * display through OnShowDialogListener.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.content.Context;
import android.widget.TextView;

public interface IFrTimePickerView {

    void show(Context context);

    void setOnTimeSelectedListener(OnTimeSelectedListener listener);

    void setOnShowDialogListener(OnShowDialogListener listener);

    void setConfig(FrTimePickerConfig config);

    FrTimePickerConfig getConfig();

    void selectAndRefresh(long timeMillionsSelected);

    void setCurrentSelected(long timeMillionsSelected);

    long getCurrentSelected();

    int getModel();

    TextView getTextView();

    void refresh();

    void clear();

    interface OnTimeSelectedListener {

        void onTimeSelected(long timeMillions);
    }

    interface OnShowDialogListener {

        void onShowDialog();

    }

}
