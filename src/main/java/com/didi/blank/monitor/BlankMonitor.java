package com.didi.blank.monitor;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.didi.blank.monitor.common.BMSingleTaskExecutor;
import com.didi.blank.monitor.common.ITask;
import com.didi.blank.monitor.config.BMCheckStrategy;
import com.didi.blank.monitor.config.BMType;
import com.didi.blank.monitor.utils.BMViewColorRateTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Checks whether a page stays blank: at each time of the strategy (ms after start, earliest first)
 * it draws the view, samples its pixels (hSampleRate x vSampleRate of the width x height) and
 * calls the page blank when one colour covers at least blankRate of the samples. Each check is
 * reported to the callback with check_count and is_blank (BMType); the checks stop after the
 * first page that is not blank, or on stop().
 */
public class BlankMonitor {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String appId = "";
    private BMCheckStrategy strategy;
    private volatile boolean stopped;
    private int checkCount;

    public BlankMonitor setup(String appId, BMCheckStrategy strategy) {
        this.appId = appId == null ? "" : appId;
        this.strategy = strategy;
        return this;
    }

    public BlankMonitor start(final String url, View view, final IBMResultCallBack callback) {
        if (strategy == null || strategy.getExecStrategy() == null || view == null) {
            return this;
        }
        final List<Integer> times = new ArrayList<>(strategy.getExecStrategy());
        Collections.sort(times);
        final WeakReference<View> viewRef = new WeakReference<>(view);
        for (final Integer time : times) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check(url, viewRef.get(), callback);
                }
            }, time);
        }
        return this;
    }

    public void stop() {
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void check(final String url, View view, final IBMResultCallBack callback) {
        if (stopped || view == null) {
            return;
        }
        final Bitmap bitmap = BMViewColorRateTool.captureBitmap(view);
        if (bitmap == null) {
            return;
        }
        final int count = ++checkCount;
        final int vCount = Math.max(1, (int) (bitmap.getHeight() * strategy.getVSampleRate()));
        final int hCount = Math.max(1, (int) (bitmap.getWidth() * strategy.getHSampleRate()));
        BMSingleTaskExecutor.INSTANCE.execute(new ITask<Float>() {
            private Float rate;

            @Override
            public Float getData() {
                // Runs on the monitor's thread; the bitmap is recycled there.
                rate = BMViewColorRateTool.getColorRate(bitmap, vCount, hCount);
                return rate;
            }

            @Override
            public void setData(Float data) {
                // Back on the main thread.
                if (stopped) {
                    return;
                }
                final float value = data == null ? 0f : data;
                final boolean blank = value >= strategy.getBlankRate();
                final HashMap<String, Object> result = new HashMap<>();
                result.put("app_id", appId);
                result.put("url", url == null ? "" : url);
                result.put("check_count", count);
                result.put("is_blank", blank ? BMType.TYPE_BLANK : BMType.TYPE_NO_BLANK);
                result.put("blank_rate", value);
                if (!blank) {
                    stop();
                }
                if (callback != null) {
                    callback.onResult(url, result);
                }
            }
        });
    }
}
