/*
 * Adapts FrTimePicker to IFrTimePickerView. buildConfig turns a parameter map into an
 * FrTimePickerConfig, and showPicker copies a set config onto a new FrTimePicker and shows it as a
 * dialog fragment. Picks come back through innerTimeListener and a close through closeListener,
 * which reports -1; both forward to the single listener given to setOnTimeSelectedListener. A
 * positive mCurrentSelected becomes the preselected time the next time the picker is shown.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.view.picker.OnCloseClickListener;
import com.didiglobal.express.driver.R;

import java.util.Map;
import java.util.TimeZone;

/**
 * 带日历的时间选择器 通用型
 */
public class FrTimePickerUtil implements IFrTimePickerView {

    public FrTimePickerConfig config;
    public Context context;
    public long mCurrentSelected;
    public FrTimePicker picker;


    public FrTimePickerUtil(Context context) {
        this.context = context;
    }

    public OnTimeSelectedListener timeSelectedListener;
    public OnShowDialogListener showDialogListener;

    /**
     * Forwards each pick unchanged; while no outer listener is set, picks are dropped.
     */
    public FrTimePickerBase.OnTimeSelectedListener innerTimeListener = new FrTimePickerBase.OnTimeSelectedListener() {
        @Override
        public void onTimeSelected(long timeMillions) {
            if (timeSelectedListener != null) {
                timeSelectedListener.onTimeSelected(timeMillions);
            }
        }
    };

    public OnCloseClickListener closeListener = new OnCloseClickListener() {
        @Override
        public void onCloseClick() {
            if (timeSelectedListener != null) {
                // 关闭画面时，传个-1，用来处理某些callback处理
                timeSelectedListener.onTimeSelected(-1);
            }
        }
    };

    @Override
    public void refresh() {
    }

    @Override
    public void clear() {
    }

    @Override
    public TextView getTextView() {
        return null;
    }

    @Override
    public long getCurrentSelected() {
        return mCurrentSelected;
    }

    @Override
    public int getModel() {
        // Reports 0 until a config has been set.
        return config == null ? 0 : config.model;
    }

    @Override
    public void setCurrentSelected(long timeMillionsSelected) {
        mCurrentSelected = timeMillionsSelected;
    }

    @Override
    public FrTimePickerConfig getConfig() {
        return null;
    }

    @Override
    public void selectAndRefresh(long timeMillionsSelected) {
        // refresh does nothing in this class, so this only stores the time for the next
        // showPicker.
        mCurrentSelected = timeMillionsSelected;
        refresh();
    }

    @Override
    public void setOnShowDialogListener(OnShowDialogListener listener) {
        showDialogListener = listener;
    }

    @Override
    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        timeSelectedListener = listener;
    }

    /**
     * The built config is only returned; it takes effect after the caller passes it to setConfig.
     * Numeric entries go through toString and Long.parseLong, so Integer, Long or digit strings
     * work, while other text throws NumberFormatException. The defaults are 3 days, 60 and 15.
     */
    public FrTimePickerConfig buildConfig(Map<String, Object> params) {

        String title = context.getString(R.string.fr_time_picker_title);
        String confirmTitle = context.getString(R.string.fr_time_picker_confirm_text);
        String nowText = context.getString(R.string.fr_time_picker_now_text);
        int numberOfDays = 3;
        int timeInterval = 60;
        int minuteDelta = 15;

        if (params != null) {
            if (params.get("title") != null) {
                title = (String) params.get("title");
            }

            if (params.get("confirmTitle") != null) {
                confirmTitle = (String) params.get("confirmTitle");
            }

            if (params.get("numberOfDays") != null) {
                // The cast keeps only the low 32 bits of values outside the int range.
                numberOfDays = (int) Long.parseLong(params.get("numberOfDays").toString());
            }

            if (params.get("startTimeInterval") != null) {
                timeInterval = (int) Long.parseLong(params.get("startTimeInterval").toString());
            }

            if (params.get("minutesInterval") != null) {
                minuteDelta = (int) Long.parseLong(params.get("minutesInterval").toString());
            }

            if (params.get("presentTitle") != null) {
                nowText = (String) params.get("presentTitle");
            }
        }

        FrTimePickerConfig config = new FrTimePickerConfig();
        config.title = title;
        config.nowText = nowText;
        config.confirmBtnText = confirmTitle;
        config.appointmentDay = numberOfDays;
        config.earliestDelta = timeInterval;
        config.minuteDelta = minuteDelta;

        return config;
    }

    public final void showPicker(Context context) {
        // Each call creates a fresh picker and replaces the reference to any earlier one.
        picker = new FrTimePicker();
        if (config != null) {
            if (!TextUtils.isEmpty(config.title)) {
                picker.setTitle(config.title.toString());
            }

            if (!TextUtils.isEmpty(config.subTitle)) {
                picker.setSubtitle(config.subTitle);
            }
            // Without a config none of these setters run, and the picker keeps its own defaults.
            picker.setLongTermEnabled(this.config.showLongTerm);
            picker.setSelectedDate(config.initYear, config.initMonth, config.initDay);
            picker.setAppointmentDay(config.appointmentDay);
            picker.setEarliestDelta(config.earliestDelta);
            picker.setSupportNow(config.isSupportnow);
            picker.setConfirmText(config.confirmBtnText);
            picker.setNowText(config.nowText);
            picker.setMinuteDelta(config.minuteDelta);

            picker.setBeginHourInDay(config.from);
            picker.setEndHourInDay(config.to);

            picker.setConfirmBackground(this.context.getResources().getDrawable(R.drawable.fr_btn_green_shape));

            if (config.timezoneDelta != FrTimePickerConfig.TIMEZONE_DAFAULT_VALUE) {
                TimeZone timeZone = TimeZone.getTimeZone("UTC");
                // The offset is in minutes; 480, for example, becomes 28,800,000 ms on a zone
                // object created from "UTC".
                timeZone.setRawOffset(config.timezoneDelta * 60 * 1000);
                picker.setTimeZone(timeZone);
            }
        }
        if (mCurrentSelected > 0) {
            // Zero or negative values are skipped, so the picker opens without a preselected time.
            picker.setLastSelectedTime(mCurrentSelected);
        }
        picker.setOnTimeSelectedListener(innerTimeListener);
        picker.setOnCloseClickListener(closeListener);
        FragmentActivity activity = null;
        if (context != null) {
            // The cast assumes a FragmentActivity; any other Context type throws
            // ClassCastException.
            activity = (FragmentActivity) context;
        }
        if (activity != null) {
            picker.show(activity.getSupportFragmentManager(),
                    "abstimepickerview");
        }
    }

    @Override
    public void setConfig(FrTimePickerConfig config) {
        this.config = config;
        // refresh does nothing here; the config is read when showPicker runs.
        refresh();

    }

    @Override
    public void show(Context context) {
        if (context == null) {
            return;
        }
        showPicker(context);
    }
}
