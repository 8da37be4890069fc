/*
 * Provides setTimeout- and setInterval-style timers and a seconds countdown, all run on the main
 * looper through one shared Handler. Each timer is stored under a generated ID in the concurrent
 * timerTasks map. A repeating timer runs again only while its ID is still in that map, because its
 * wrapper checks for the ID before each run. Clearing removes the map entry and any pending post.
 * Callbacks therefore run on the main thread even when they are scheduled from another thread.
 */
package com.didiglobal.express.driver.utils;

import android.os.Handler;
import android.os.Looper;

import com.didiglobal.express.driver.service.log.LogService;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TimerUtil {
    public static final String TAG = "TimerUtil";
    /**
     * Every timer body runs on this main-thread handler, so a slow task delays UI work and all
     * other timers.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    // 存储所有活动的定时任务
    public static final Map<String, Runnable> timerTasks = new ConcurrentHashMap<>();
    // 用于生成唯一的定时器ID
    public static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * 回调接口 - 适用于倒计时等需要每秒更新的场景
     */
    public interface CountdownCallback {
        /**
         * Receives the count before it is decremented, so a countdown from 3 reports 3, 2 and 1
         * but never 0.
         */
        void onTick(int remainingSeconds);
    }
    /**
     * 创建倒计时任务
     *
     * @param initialSeconds 初始倒计时时间（秒）
     * @param callback       回调接口，提供剩余时间
     * @param onFinish       倒计时结束时的回调
     * @return 定时器ID，可用于取消
     */
    public static String createCountdown(int initialSeconds, CountdownCallback callback, Runnable onFinish) {
        // The first tick comes one second after the call. Trace for 2: at 1 s onTick(2) runs and 1
        // remains, at 2 s onTick(1) runs and 0 remains, and at 3 s onFinish runs and the timer is
        // removed. With 0 or less there are no ticks and onFinish runs after one second. The
        // returned ID is timerId.
        LogService.getInstance().info(TAG, "createCountdown: 创建倒计时器，总秒数: " + initialSeconds);
        final String timerId = generateTimerId();
        final CountdownState state = new CountdownState(initialSeconds);
        // 创建定时器 - 每秒减少1秒
        String intervalId = setInterval(timerId, () -> {
            if (state.isCancelled()) {
                // 如果已取消，停止循环
                LogService.getInstance().info(TAG, "createCountdown: 倒计时已结束，停止执行");
                clearInterval(timerId);
                return;
            }
            int remaining = state.getRemainingSeconds();
            if (remaining > 0) {
                LogService.getInstance().info(TAG, "createCountdown: 倒计时，剩余: " + state.getRemainingSeconds() + "秒");
                if (callback != null) {
                    callback.onTick(state.getRemainingSeconds());
                }
                // 更新剩余时间
                state.tick();
            } else {
                // 时间到，结束倒计时
                LogService.getInstance().info(TAG, "createCountdown: 倒计时结束");
                // onFinish runs before the timer is cleared. If it throws, the wrapper's catch
                // logs the error and clears the timer instead.
                state.cancel();
                if (onFinish != null) {
                    onFinish.run();
                }
                clearInterval(timerId);
            }
        }, 1000); // 间隔为1秒
        return intervalId;
    }

    /**
     * 倒计时状态类
     */
    public static class CountdownState {
        public final AtomicInteger remainingSeconds;
        public final AtomicBoolean cancelled = new AtomicBoolean(false);
        public CountdownState(int initialSeconds) {
            this.remainingSeconds = new AtomicInteger(initialSeconds);
        }
        public void tick() {
            remainingSeconds.decrementAndGet();
        }
        public void cancel() {
            cancelled.set(true);
        }
        public int getRemainingSeconds() {
            return remainingSeconds.get();
        }
        public boolean isCancelled() {
            return cancelled.get();
        }
    }
    /**
     * 创建循环定时任务
     * @param task       要执行的任务
     * @param delayMillis 间隔时间（毫秒）
     * @return 定时器ID，可用于取消循环
     */
    public static String setInterval(Runnable task, long delayMillis) {
        // Generates a fresh ID. The overload below uses an ID supplied by the caller.
        return setInterval(generateTimerId(), task, delayMillis);
    }
    /**
     * 使用指定ID创建循环定时任务
     * @param timerId    定时器ID
     * @param task       要执行的任务
     * @param delayMillis 间隔时间（毫秒）
     * @return 定时器ID，可用于取消循环
     */
    public static String setInterval(final String timerId, Runnable task, long delayMillis) {
        // The first run comes after delayMillis. Each later run is posted delayMillis after the
        // previous run returns, so the task's own running time adds to each gap.
        LogService.getInstance().info(TAG, "setInterval: 创建定时器 " + timerId + ", 间隔 " + delayMillis + "ms");
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                // 检查定时器是否有效
                if (timerTasks.containsKey(timerId)) {
                    try {
                        LogService.getInstance().info(TAG, "setInterval: 执行任务 " + timerId);
                        task.run();
                    } catch (Exception e) {
                        LogService.getInstance().error(TAG, "setInterval: 任务执行出错 " + timerId + ", " + e.getMessage());
                        clearInterval(timerId); // 出错时清除定时器
                        return;
                    }
                    // 安排下一次执行
                    mainHandler.postDelayed(this, delayMillis);
                } else {
                    LogService.getInstance().info(TAG, "setInterval: 定时器已被移除，停止执行 " + timerId);
                }
            }
        };
        // 存储定时任务并启动
        timerTasks.put(timerId, wrapper);
        mainHandler.postDelayed(wrapper, delayMillis);
        LogService.getInstance().info(TAG, "setInterval: 当前活跃定时器数量: " + timerTasks.size());
        return timerId;
    }
    /**
     * 清除所有定时器
     */
    public static void clearAllTimers() {
        LogService.getInstance().info(TAG, "clearAllTimers: 清除所有定时器，当前数量: " + timerTasks.size());
        // Cancels each pending post before emptying the map. Any interval wrapper that still runs
        // afterwards stops at its map check.
        for (String id : timerTasks.keySet()) {
            Runnable task = timerTasks.get(id);
            if (task != null) {
                mainHandler.removeCallbacks(task);
                LogService.getInstance().info(TAG, "clearAllTimers: 移除定时器 " + id);
            }
        }
        timerTasks.clear();
        LogService.getInstance().info(TAG, "clearAllTimers: 所有定时器已清除");
    }
    /**
     * 取消 setInterval 创建的定时器
     * @param timerId setInterval 返回的定时器ID
     */
    public static void clearInterval(String timerId) {
        LogService.getInstance().info(TAG, "clearInterval: 取消定时器 " + timerId);
        clearTimer(timerId);
    }
    /**
     * 清除一个定时器
     * @param timerId 定时器ID
     */
    public static void clearTimer(String timerId) {
        // Works for IDs from both setInterval and setTimeout. An unknown or already finished ID
        // only logs a warning.
        Runnable task = timerTasks.remove(timerId);
        if (task != null) {
            mainHandler.removeCallbacks(task);
            LogService.getInstance().info(TAG, "clearTimer: 成功移除定时器 " + timerId + ", 剩余定时器数量: " + timerTasks.size());
        } else {
            LogService.getInstance().warn(TAG, "clearTimer: 定时器不存在 " + timerId);
        }
    }
    /**
     * 清除指定的定时器集合
     * @param timerIds 要清除的定时器ID集合
     */
    public static void clearTimerCollection(Collection<String> timerIds) {
        // Null or empty input is logged and ignored, and null IDs inside the collection are
        // skipped. clearTimerArray below applies the same rules to varargs.
        if (timerIds == null || timerIds.isEmpty()) {
            LogService.getInstance().warn(TAG, "clearTimers(collection): 空定时器ID集合");
            return;
        }
        for (String id : timerIds) {
            if (id != null) {
                LogService.getInstance().info(TAG, "clearTimers(collection): 尝试移除定时器 " + id);
                clearTimer(id);
            }
        }
    }
    /**
     * 清除指定的定时器ID列表
     * @param timerIds 要清除的定时器ID列表
     */
    public static void clearTimerArray(String... timerIds) {
        if (timerIds == null || timerIds.length == 0) {
            LogService.getInstance().warn(TAG, "clearTimers(varargs): 空定时器ID列表");
            return;
        }
        for (String id : timerIds) {
            if (id != null) {
                LogService.getInstance().info(TAG, "clearTimers(varargs): 尝试移除定时器 " + id);
                clearTimer(id);
            }
        }
    }
    /**
     * 生成唯一的定时器ID
     * @return 唯一的定时器ID
     */
    public static String generateTimerId() {
        // The incrementing counter keeps IDs distinct within the process even when two are made in
        // the same millisecond.
        return "timer_" + idCounter.incrementAndGet() + "_" + System.currentTimeMillis();
    }
    /**
     * 安排一次性延迟任务（等效于 setTimeout）
     * @param task 要执行的任务
     * @param delayMillis 延迟时间（毫秒）
     * @return 定时器ID，可用于取消任务
     */
    public static String setTimeout(Runnable task, long delayMillis) {
        // The wrapper runs the task once without checking the map. Its finally block removes the
        // entry even if the task throws, so a later clearTimeout on that ID only logs a warning.
        final String timerId = generateTimerId();
        LogService.getInstance().info(TAG, "setTimeout: 创建定时器 " + timerId + ", 延迟 " + delayMillis + "ms");
        // 创建包装任务，执行后自动清除
        Runnable wrapper = () -> {
            try {
                LogService.getInstance().info(TAG, "setTimeout: 执行任务 " + timerId);
                task.run();
            } finally {
                // 任务执行完毕后，清理引用
                timerTasks.remove(timerId);
                LogService.getInstance().info(TAG, "setTimeout: 任务完成，移除定时器 " + timerId);
            }
        };
        // 存储定时任务
        timerTasks.put(timerId, wrapper);
        // 启动定时器
        mainHandler.postDelayed(wrapper, delayMillis);
        LogService.getInstance().info(TAG, "setTimeout: 当前活跃定时器数量: " + timerTasks.size());
        return timerId;
    }
    /**
     * 清除一次性定时器（等效于 clearTimeout）
     * @param timerId setTimeout 返回的定时器ID
     */
    public static void clearTimeout(String timerId) {
        LogService.getInstance().info(TAG, "clearTimeout: 取消定时器 " + timerId);
        clearTimer(timerId);
    }
}
