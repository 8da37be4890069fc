/*
 * Builds a three-column wheel picker, fills its node tree off the main thread, and turns the
 * confirmed selection into epoch milliseconds for a listener. initView attaches the picker and the
 * optional top and bottom views, then loadPickerData builds year, month and day nodes for 1960 to
 * 2080 on an IO thread and finishes wheel setup, the long-term toggle and the subclass hooks on
 * the main thread. A second set of builders derives day, hour and minute nodes from timeStrategy;
 * they share firstHourPending and firstMinutePending so that only the first group is cut to the
 * time from getLatestAvailableTime. dayOffset and the supportNow offset convert between a column
 * index and a day count, both when lastSelectedTime is restored and when a result is resolved.
 */
package com.didiglobal.express.driver.ui.widget.timepicker;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.view.picker.PickerDataNode;
import com.didi.sdk.view.picker.PickerString;
import com.didi.sdk.view.picker.Style;
import com.didi.sdk.view.picker.TimeStrategy;
import com.didiglobal.express.driver.service.log.LogService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Subclasses get hooks (prepareData, onPickerUpdated, onAfterLoad) and may override
 * getTimePickerViewId to choose where the picker container is inserted.
 */
public abstract class FrTimePickerBase extends FrPickerBaseTree<PickerString> {

    /**
     * 时间选项的生成策略
     */
    public TimeStrategy timeStrategy = new TimeStrategy();

    /**
     * 是否仍在生成第一组小时数据
     */
    public boolean firstHourPending = true;

    /**
     * 是否仍在生成第一组分钟数据
     */
    public boolean firstMinutePending = true;

    /**
     * 时区
     */
    public TimeZone timeZone = TimeZone.getDefault();

    /**
     * 选中的年份 未设置时取当前年份
     */
    public int selectedYear = -1;
    /**
     * 选中的月份 从0开始
     */
    public int selectedMonth = -1;
    /**
     * 选中的日期
     */
    public int selectedDay = -1;

    /**
     * 上次选中的时间
     */
    public long lastSelectedTime;

    @Override
    public int getLayout() {
        return com.didiglobal.express.driver.R.layout.fr_picker_free;
    }

    /**
     * 设置是否展示长期选项
     */
    public void setLongTermEnabled(boolean enabled) {
        // Only stored here; the long-term view changes visibility when updateLongTermVisibility
        // runs after loading.
        this.longTermEnabled = enabled;
    }

    public boolean longTermEnabled = false;

    public void prepareData() {
    }

    /**
     * 数据加载完成后的回调 供子类覆盖
     */
    public void onPickerUpdated() {
    }

    public final void updateLongTermVisibility() {
        // longTermView is assigned in initView, so this must not run before initView.
        longTermView.setVisibility(longTermEnabled ? View.VISIBLE : View.GONE);
    }

    public boolean supportNow;

    /**
     * 默认只显示3天 如果第一天的数据为空 去掉第一天
     */
    public int dayOffset = 0;

    /**
     * Negative values fall back to 15, while zero is passed on unchanged.
     */
    public void setEarliestDelta(int value) {
        if (value < 0) {
            value = 15;
        }
        this.timeStrategy.setEarliestDelta(value);
    }

    /**
     * default is 3 days
     */
    public void setAppointmentDay(int day) {
        // Zero and negative counts both fall back to 3 days.
        if (day <= 0) {
            day = 3;
        }
        timeStrategy.setAppointmentDay(day);
    }

    public void setEndHourInDay(int value) {
        timeStrategy.setEndHourInDay(value);
    }

    public void setBeginHourInDay(int value) {
        timeStrategy.setBeginHourInDay(value);
    }

    public void setEndMinInDay(int value) {
        timeStrategy.setEndMinInDay(value);
    }

    public void setBeginMinInDay(int value) {
        timeStrategy.setBeginMinInDay(value);
    }

    /**
     * 目标日期距最早可选日期的天数 超出可选范围时返回 -1
     */
    public final int daysBetween(Calendar currentTime, Calendar earlyTime, Calendar lastTime) {

        // Each Calendar is cloned before its time fields are cleared, so the caller's objects keep
        // their hours and minutes.
        currentTime = (Calendar) currentTime.clone();
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);

        earlyTime = (Calendar) earlyTime.clone();
        earlyTime.set(Calendar.HOUR_OF_DAY, 0);
        earlyTime.set(Calendar.MINUTE, 0);
        earlyTime.set(Calendar.SECOND, 0);
        earlyTime.set(Calendar.MILLISECOND, 0);

        lastTime = (Calendar) lastTime.clone();
        lastTime.set(Calendar.HOUR_OF_DAY, 0);
        lastTime.set(Calendar.MINUTE, 0);
        lastTime.set(Calendar.SECOND, 0);
        lastTime.set(Calendar.MILLISECOND, 0);

        // All three values are now local midnights, so only calendar days are compared.
        long sinceEarliest = currentTime.getTimeInMillis() - earlyTime.getTimeInMillis();
        long untilLast = lastTime.getTimeInMillis() - currentTime.getTimeInMillis();

        // A day before the earliest date or after the last date returns -1, which callers treat as
        // out of range.
        if (sinceEarliest < 0 || untilLast < 0) {
            return -1;
        }

        long dayMills = 1000 * 24 * 60 * 60;
        // Integer division floors the result; for example, with an earliest date of June 10 and a
        // target of June 12, both at midnight, 2 days of millis divided by dayMills gives 2.
        return (int) (sinceEarliest / dayMills);
    }

    /**
     * 如果有上次预约的时间需要把选中时间设定到上次的时间
     */
    public final void selectLastSelectedTime() {
        // Zero or a negative time means there is nothing to restore, so every column keeps its
        // current index.
        if (lastSelectedTime > 0) {
            Calendar currentTime = Calendar.getInstance(timeZone);
            currentTime.setTimeInMillis(lastSelectedTime);
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int min = currentTime.get(Calendar.MINUTE);
            // 如果行程在可预约的时间范围外
            int days = daysBetween(currentTime, timeStrategy.getLatestAvailableCalendar(), timeStrategy.getLastAvailableCalendar());
            if (days >= 0) {
                // The day column index drops the day removed by adjustAvailableDays and adds one
                // when the "now" offset applies; for example, days 2 with dayOffset 1 and
                // supportNow gives index 2.
                setColumnIndex(0, days - dayOffset + getSupportNowOffset());
                List<PickerString> hourData = getColumnData(1);
                // The hour is matched through PickerString equality against the unpadded hour
                // text, such as "9".
                int hourIndex = hourData.indexOf(new PickerString(String.valueOf(hour)));
                if (hourIndex >= 0) {
                    setColumnIndex(1, hourIndex);
                    List<PickerString> minData = getColumnData(2);
                    int minIndex = 0;
                    // Picks the first numeric minute that is not earlier than the saved minute; if
                    // there is none, index 0 stays selected.
                    for (int k = 0, size = minData.size(); k < size; k++) {
                        PickerString data = minData.get(k);
                        if (TextUtil.isDigit(data.getSimpleData())
                                && Integer.valueOf(data.getSimpleData()) >= min) {
                            minIndex = k;
                            break;
                        }
                    }
                    setColumnIndex(2, minIndex);
                } else {
                    // 没找到对应的小时 则选中小时和分钟的第一项
                    setColumnIndex(1, 0);
                    setColumnIndex(2, 0);
                }
            }
        }
    }

    public static List<PickerDataNode<PickerString>> toPickerNodes(
            List<String> data) {
        // Wraps each string as a node with no children, keeping the input order.
        List<PickerDataNode<PickerString>> ret = new ArrayList<>();
        for (String item : data) {
            ret.add(new PickerDataNode<>(new PickerString(item)));
        }
        return ret;
    }

    public FrameLayout topContainer;
    public FrameLayout bottomContainer;
    public View topView;
    public View bottomView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The top and bottom views are detached here so that the next initView can add the same
        // View instances again, because an Android View cannot be added to a second parent.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
        // Cancels a data load that is still running, so its main-thread callback does not touch
        // views after they are destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void initView() {
        super.initView();
        ((ViewGroup) mRootView.findViewById(getTimePickerViewId())).addView(pickerContainer);
        // Runs before loadPickerData, whose data is built asynchronously.
        selectLastSelectedTime();

        topContainer = (FrameLayout) mRootView.findViewById(R.id.time_picker_top);
        bottomContainer = (FrameLayout) mRootView.findViewById(R.id.time_picker_bottom);
        if (topView != null) {
            topContainer.addView(topView);
        }
        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }

        longTermView = (TextView) mRootView.findViewById(com.didiglobal.express.driver.R.id.text_long_term);
        // Starts hidden; updateLongTermVisibility sets the final state once the data is loaded.
        longTermView.setVisibility(View.GONE);

        longTermView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the selected state, then disables every wheel while long-term is
                // selected and enables them again when it is cleared.
                longTermView.setSelected(!v.isSelected());

                if (FrTimePickerBase.this.pickerViews != null) {
                    for (FrNumberPickerView view : FrTimePickerBase.this.pickerViews) {
                        view.setEnabled(!v.isSelected());
                    }
                }
            }
        });

        loadPickerData();
    }

    public int getTimePickerViewId() {
        return R.id.time_picker;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three equal weights give the three columns the same width.
        Style innerStyle = new Style.Builder()
                .setWeight(new int[]{1, 1, 1})
                .build();
        setInnerStyle(innerStyle);
    }

    /**
     * 为子类提供回调
     * pickerViews 准备完毕了
     */
    public void onAfterLoad() {

    }

    @Override
    public void onPreResult(List<PickerString> resultList, int[] index) {
        // 长期展示
        long resultTime;
        // While long-term is selected, a fixed timestamp is reported and the wheel values are
        // ignored.
        if (longTermView.isSelected()) {
            resultTime = 3502800000000L;
        } else {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            String data = "";
            // The selected labels are joined in column order, for example "2024年" + "6月" + "15日"
            // gives "2024年6月15日"; the parse yields local midnight in the formatter's default time
            // zone, not in the timeZone field.
            for (PickerString item : resultList) {
                data += item.getSimpleData();
            }
            try {
                Date d = inputFormat.parse(data);
                resultTime = d.getTime();
            } catch (Exception e) {
                // If the labels cannot be parsed, 0 is reported and the error is logged.
                resultTime = 0;
                LogService.getInstance().error("[onSelectConfirm] " + e);
            }
        }
        // Without a listener, the computed time is discarded.
        if (timeSelectedListener != null) {
            timeSelectedListener.onTimeSelected(resultTime);
        }
    }

    public OnTimeSelectedListener timeSelectedListener;

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.timeSelectedListener = listener;
    }

    public void setSelectedDate(int selectedYear, int selectedMonth, int selectedDay) {
        this.selectedYear = selectedYear;
        this.selectedMonth = selectedMonth;
        this.selectedDay = selectedDay;
    }

    public void setLastSelectedTime(long lastSelectedTime) {
        this.lastSelectedTime = lastSelectedTime;
    }

    /**
     * 从0开始
     */
    public final int[] getDefaultDateIndexes() {
        Calendar calendar = Calendar.getInstance();
        // Non-positive year and day, and a negative month, fall back to the current date.
        int selectedYear = this.selectedYear > 0 ? this.selectedYear : calendar.get(Calendar.YEAR);
        int selectedMonth = this.selectedMonth >= 0 ? this.selectedMonth : calendar.get(Calendar.MONTH);
        int selectedDay = this.selectedDay > 0 ? this.selectedDay : calendar.get(Calendar.DAY_OF_MONTH);
        // A selectedYear earlier than 1960 would give a negative index.
        return new int[]{selectedYear - 1960, selectedMonth, selectedDay - 1};
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long timeInMillis);
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }

    public int getSupportNowOffset() {
        return supportNow ? 1 : 0;
    }

    /**
     * Also controls getSupportNowOffset, which both selectLastSelectedTime and resolveTimeMillis
     * use.
     */
    public void setSupportNow(boolean supportNow) {
        this.supportNow = supportNow;
    }

    public void setNowText(String nowText) {
        this.nowText = nowText;
    }

    public String nowText;

    public void setTimeZone(TimeZone timeZone) {
        // The field and the strategy are updated together; assigning the public field directly
        // would leave timeStrategy on the old zone.
        this.timeZone = timeZone;
        this.timeStrategy.setTimeZone(timeZone);
    }

    public void setMinuteDelta(int minuteDelta) {
        // As with setEarliestDelta, only negative values fall back to 15.
        if (minuteDelta < 0) {
            minuteDelta = 15;
        }
        this.timeStrategy.setMinuteDelta(minuteDelta);
    }

    public List<PickerDataNode<PickerString>> adjustAvailableDays(List<PickerDataNode<PickerString>> list) {
        // 判断第一位是否可用
        if (!list.isEmpty()) {
            PickerDataNode<PickerString> node = list.get(0);
            List<PickerDataNode<PickerString>> pointData = node.pointList;
            // A first day with no hour children has no bookable time left.
            if (pointData == null || pointData.isEmpty()) {
                // 第一位不可用 强制抛弃最近一天
                dayOffset = 1;

                // 最后一天多一天
                setAppointmentDay(timeStrategy.getAppointmentDay() + 1);
                list = buildDayList();
                // dayOffset 1 is what lets later index-to-day arithmetic make up for this removal.
                list.remove(0);
            }
        }
        return list;
    }

    public TextView longTermView;

    public Disposable disposable;

    public final void loadPickerData() {
        prepareData();
        // The whole year tree is built and the default indexes are set on an IO thread; the wheels
        // and hooks are only touched in the main-thread subscriber. The Disposable is kept for
        // onDestroyView.
        disposable = Observable.create(
                (ObservableEmitter<Boolean> emitter) -> {
                    setPickerNodes(buildYearNodes());
                    setSelectedIndexes(getDefaultDateIndexes());
                    emitter.onNext(true);
                    emitter.onComplete();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(b -> {
                    buildWheels();
                    updateLongTermVisibility();
                    onPickerUpdated();
                    onAfterLoad();
                });
    }

    public final List<PickerDataNode<PickerString>> buildYearNodes() {
        // 121 year nodes are created, from 1960 to 2080 inclusive.
        List<PickerDataNode<PickerString>> items = new ArrayList<>(130);
        GregorianCalendar gregorian = new GregorianCalendar();
        //组装年份
        for (int i = 1960; i <= 2080; i++) {
            PickerDataNode<PickerString> pickerNode = new PickerDataNode<>();
            pickerNode.data = new PickerString(i + "年");
            // Each year gets its own month subtree, so adding the leap day changes only that
            // year's February.
            pickerNode.pointList = buildMonthNodes();
            if (gregorian.isLeapYear(i)) {
                // February is month index 1, and its 28 day nodes become 29 in leap years, for
                // example 2024 but not 2100.
                pickerNode.pointList.get(1).pointList.add(new PickerDataNode<>(new PickerString("29日")));
            }
            items.add(pickerNode);
        }
        return items;
    }

    public final List<PickerDataNode<PickerString>> buildMonthNodes() {
        List<PickerDataNode<PickerString>> months = new ArrayList<>(12);
        //组装月份
        for (int i = 1; i <= 12; i++) {
            PickerDataNode<PickerString> pickerNode = new PickerDataNode<>();
            pickerNode.data = new PickerString(i + "月");
            pickerNode.pointList = buildDayNodes(i);
            months.add(pickerNode);
        }
        return months;
    }

    //组装天
    public final List<PickerDataNode<PickerString>> buildDayNodes(int month) {
        List<PickerDataNode<PickerString>> nodes = new ArrayList<>(31);
        int dayFrom = 1;
        // February always gives 28 here; leap days are added by buildYearNodes.
        int dayEnd = daysInMonth(month);
        for (int j = dayFrom; j <= dayEnd; j++) {
            PickerDataNode<PickerString> pickerNode = new PickerDataNode<>();
            pickerNode.data = new PickerString(j + "日");
            nodes.add(pickerNode);
        }
        return nodes;
    }

    public final int daysInMonth(int month) {
        // Months 1, 3, 5, 10 and 12 fall through to the 7 and 8 cases and return 31.
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 10:
            case 12:
                //大月
            case 7:
            case 8:
                return 31;
            case 2:
                //小月(2月)
                return 28;
        }
        // Months 4, 6, 9 and 11, and any value outside 1 to 12, return 30.
        return 30;
    }

    public List<PickerDataNode<PickerString>> buildDayList() {
        List<PickerDataNode<PickerString>> list = toPickerNodes(
                timeStrategy.getDay(getResources(), getDayLabels()));
        for (int i = 0; i < list.size(); i++) {
            // Every day gets a new hour list; because of firstHourPending, only the first day's
            // hours are cut to the time from getLatestAvailableTime.
            list.get(i).pointList = buildHourNodes();
        }
        return list;
    }

    public final String[] getDayLabels() {
        // Exactly three labels are produced, whatever the appointment-day setting is.
        int dayCount = 3;
        List<String> labelList = new ArrayList<>();
        Calendar now = Calendar.getInstance(timeZone);
        long nowTime = now.getTimeInMillis();
        for (int i = 0; i < dayCount; i++) {
            // Each label moves forward by a fixed 24 hours from the current instant; only the
            // first label is flagged as the current day.
            now.setTimeInMillis(nowTime + i * 24 * 3600 * 1000L);
            String dayString = timeStrategy.formatTimeMillionsToMonthDayWeek(getResources(), now, i == 0);
            labelList.add(dayString);
        }
        return labelList.toArray(new String[labelList.size()]);
    }

    public final List<PickerDataNode<PickerString>> buildHourNodes() {
        // The flag is read before it is cleared, because the "now" entry below is added only to
        // the group that took the cut start.
        boolean isFirstHour = firstHourPending;
        int selectedTime = 0;
        if (isFirstHour) {
            // 第一组小时从最早可选时间开始
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(timeStrategy.getLatestAvailableTime());
            // For example, if getLatestAvailableTime is 14:35, this group starts from getHour(14),
            // and its first hour node takes minutes from getMinute(35).
            selectedTime = calendar.get(Calendar.HOUR_OF_DAY);
            firstHourPending = false;
        }
        List<PickerDataNode<PickerString>> hourNodes = toPickerNodes(timeStrategy.getHour(selectedTime));
        for (int i = 0; i < hourNodes.size(); i++) {
            hourNodes.get(i).pointList = buildMinuteNodes();
        }
        // 没有可选小时时 后续分钟数据不再按最早可选时间截取
        if (hourNodes.isEmpty()) {
            // With no hours in the first group, no minute list took the cut start, so the flag is
            // cleared here; otherwise a later day's first hour would be cut.
            firstMinutePending = false;
        }

        if (isFirstHour && supportNow && !hourNodes.isEmpty()) {
            if (TextUtil.isEmpty(nowText)) {
                nowText = getResources().getString(com.didiglobal.express.driver.R.string.fr_time_picker_now_text);
            }
            PickerDataNode<PickerString> nowNode = new PickerDataNode<>();
            nowNode.data = new PickerString(nowText);
            // The "now" entry goes at index 0 of the first group only, and its pointList is never
            // assigned here.
            hourNodes.add(0, nowNode);
        }
        return hourNodes;
    }

    //组装分钟
    public final List<PickerDataNode<PickerString>> buildMinuteNodes() {
        int selectedMin = 0;
        // Only the first call cuts minutes to the time from getLatestAvailableTime; every later
        // call starts from minute 0.
        if (firstMinutePending) {
            Calendar calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(timeStrategy.getLatestAvailableTime());
            selectedMin = calendar.get(Calendar.MINUTE);
            firstMinutePending = false;
        }
        return toPickerNodes(timeStrategy.getMinute(selectedMin));
    }

    /**
     * resolve time by column data
     */
    public long resolveTimeMillis(Calendar basicsTime,
                                  List<PickerString> resultList,
                                  int[] index) {
        // With fewer than three columns the current time is returned and basicsTime is left
        // unchanged.
        if (resultList.size() < 3) {
            return System.currentTimeMillis();
        } else {
            // setDayPick
            basicsTime.add(Calendar.DATE, index[0] + dayOffset - getSupportNowOffset());
            // setTimePick
            if (resultList.size() > 1 && TextUtil.isDigit(resultList.get(1).getSimpleData())) {
                int hour = Integer.valueOf(resultList.get(1).getSimpleData());
                basicsTime.set(Calendar.HOUR_OF_DAY, hour);
            }

            if (resultList.size() > 2 && TextUtil.isDigit(resultList.get(2).getSimpleData())) {
                int min = Integer.valueOf(resultList.get(2).getSimpleData());
                basicsTime.set(Calendar.MINUTE, min);
            }
            return basicsTime.getTimeInMillis();
        }
    }

    @Override
    public void onSelectionChanged(List<PickerString> resultList, int[] index) {
        StringBuilder des = new StringBuilder();
        for (int i = 0; i < resultList.size(); i++) {
            des.append(resultList.get(i).getSimpleData());
            // Hour and minute unit strings are added only after numeric labels, so text such as
            // the "now" entry is read as it is.
            if (i == 1 && TextUtil.isDigit(resultList.get(i).getSimpleData())) {
                des.append(getString(R.string.time_picker_hour));
            }
            if (i == 2 && TextUtil.isDigit(resultList.get(i).getSimpleData())) {
                des.append(getString(R.string.time_picker_min));
            }
        }
        pickerContainer.setContentDescription(des.toString());
        // The hover-enter event makes accessibility services announce the new description.
        pickerContainer.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
    }
}
