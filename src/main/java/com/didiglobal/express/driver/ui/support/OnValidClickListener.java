/*
 * Click listener that passes a click to onValidClick only when enough time has passed since the
 * last accepted click on the same view; rejected clicks go to onInvalidClick instead. The last
 * click time is stored on the view as a tag under TAG_KEY, so every listener of this kind on one
 * view shares it. Both checks read and update that same tag.
 */
package com.didiglobal.express.driver.ui.support;

import android.os.SystemClock;
import android.view.View;

/**
 * 避免短时间内重复点击的事件
 */
public abstract class OnValidClickListener implements View.OnClickListener {


    public long intervalMillis;
    public long invalidIntervalMillis;

    /**
     * The default interval is 800 ms. invalidIntervalMillis stays 0, so every rejected click
     * reaches onInvalidClick.
     */
    public OnValidClickListener() {
        this(800L);
    }

    public OnValidClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    /**
     * invalidIntervalMillis 当非法超过此间隔，会接受回调到onInvalidClick
     *
     * @param intervalMillis        有效间隔，双击间隔小于这个值为非法
     * @param invalidIntervalMillis 非法间隔，非法点击与上次点击的间隔大于这个值时回调 onInvalidClick
     */
    public OnValidClickListener(long intervalMillis, long invalidIntervalMillis) {
        this.intervalMillis = intervalMillis;
        this.invalidIntervalMillis = invalidIntervalMillis;
    }

    @Override
    public void onClick(View v) {
        if (isValidClick(v, intervalMillis)) {
            onValidClick(v);
        } else if (isValidClickAfterInvalidInterval(v)) {
            onInvalidClick(v);
        }
    }

    /**
     * 有效点击回调
     *
     * @param v
     */
    public abstract void onValidClick(View v);

    /**
     * 非法点击回调；如果配置了非法间隔invalidIntervalMillis ，仅在双击间隔大于invalidIntervalMillis 时回调
     *
     * @param v
     */
    public void onInvalidClick(View v) {

    }


    public final static int TAG_KEY = -1;

    /**
     * With invalidIntervalMillis at 0 or below, every rejected click passes and the tag is left
     * alone. Otherwise an accepted invalid click overwrites the stored time, so later clicks are
     * measured from it. With 800 and 300, clicks at 0, 500 and 1000 ms give valid, invalid,
     * invalid, because 1000 is compared with 500, not 0.
     */
    public final boolean isValidClickAfterInvalidInterval(View view) {
        if (invalidIntervalMillis <= 0) {
            return true;
        }
        long preClickTimeStamp;
        long currentTimeStamp = SystemClock.elapsedRealtime();
        Object tag = view.getTag(TAG_KEY);
        if (tag == null || (currentTimeStamp - (Long) tag) > invalidIntervalMillis) {
            preClickTimeStamp = currentTimeStamp;
            boolean isValid = true;
            view.setTag(TAG_KEY, preClickTimeStamp);
            return isValid;
        }
        return false;
    }

    /**
     * elapsedRealtime counts from boot and ignores wall-clock changes. An accepted click stores
     * the current time; a rejected click leaves the tag untouched here.
     */
    public static boolean isValidClick(View v, long intervalMillis) {
        long preClickTimeStamp;
        long currentTimeStamp = SystemClock.elapsedRealtime();
        Object tag = v.getTag(TAG_KEY);
        boolean isValid = (tag == null) || (currentTimeStamp - (Long) tag) > intervalMillis;
        if (isValid) {
            preClickTimeStamp = currentTimeStamp;
            v.setTag(TAG_KEY, preClickTimeStamp);
        }

        return isValid;
    }
}
