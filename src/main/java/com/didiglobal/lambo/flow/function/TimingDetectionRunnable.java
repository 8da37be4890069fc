/*
 * Starts a background watch that calls the handler's timeout callback if no new active record
 * arrives within a set number of seconds. The execute method reads the duration from the
 * function's custom data. It hands the duration to a countdown task on the shared executor. That
 * task polls the record count until the count changes or the time runs out.
 */
package com.didiglobal.lambo.flow.function;

import com.didiglobal.lambo.looper.Executor;

import java.util.Map;

/**
 * 定时检测
 */
public class TimingDetectionRunnable implements FunctionRunnable {

    @Override
    public void execute(FunctionHandler handler) {
        Map<String, String> customData = handler.function.customData;
        if (customData == null) {
            return;
        }
        String duration = customData.get("duration");
        if (duration == null) {
            return;
        }
        // Seconds become milliseconds, and the poll interval is a tenth of that. A duration of 5
        // gives a 5000 ms timeout checked every 500 ms. A non-numeric duration makes parseInt
        // throw.
        int timiou = Integer.parseInt(duration) * 1000;
        new CountDownRunnable(handler, timiou, timiou / 10).start();
    }

    public class CountDownRunnable implements Runnable {

        public final long timeout;
        public final long startTime;
        public final long interval;

        public final FunctionHandler handler;

        public final int initialSize;

        public CountDownRunnable(FunctionHandler handler, long timeout, long interval) {
            this.handler = handler;
            // The record count at creation is the baseline, and any growth counts as progress.
            this.initialSize = handler.activeRecord.size();
            this.timeout = timeout;
            this.interval = interval;
            this.startTime = System.currentTimeMillis();
        }

        public void start() {
            Executor.getInstance().getExecutor().execute(this);
        }

        @Override
        public void run() {
            while (handler.activeRecord.size() == initialSize) {
                long sleep = timeout - (System.currentTimeMillis() - startTime);
                if (sleep > 0) {
                    try {
                        // Sleeping for at most one interval lets a new record end the wait early,
                        // instead of only at the deadline.
                        Thread.sleep(Math.min(sleep, interval));
                    } catch (Exception e) {
                        break;
                    }
                } else {
                    break;
                }
            }
            // The count is checked again because the loop also ends on an interruption or at the
            // deadline. Only an unchanged count is reported as a timeout.
            if (handler.activeRecord.size() == initialSize) {
                handler.callback.onTimeout();
            }
        }
    }
}
