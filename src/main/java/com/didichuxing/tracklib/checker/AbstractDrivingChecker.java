/*
 * Base for driving-risk checkers. It holds a busy flag, a listener that runs posted tasks and
 * receives legacy status calls, and a callback that receives detected behaviours. Subclasses
 * supply their ConfigType and override run, which scheduleCheck posts back through the listener,
 * so scheduled checks depend on setListener having been called first. The report helpers all end
 * in callback.onBehaviorList or onBehavior with this checker's warn type, and calls made while the
 * listener or callback is null are dropped silently. Two checkers are equal exactly when their
 * ConfigType values are equal.
 */
package com.didichuxing.tracklib.checker;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.RiskBehavior;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "NullableProblems"})
public abstract class AbstractDrivingChecker<T> implements RiskDrivingChecker<T>, Runnable {

    // Set through setBusy. While it is true, isEnabled returns false.
    public boolean busy = false;

    public OnCheckerListener listener;

    public CheckerCallback<T> callback;

    public AbstractDrivingChecker(CheckerCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * 是否支持当前模式
     *
     * @param mode
     * @return
     */
    @Override
    public boolean isSupported(int mode) {
        // Treats mode as a bit mask. With risk level 0b0010, mode 0b0110 is supported and mode
        // 0b1000 is not; a risk level of 0 never matches.
        return (mode & this.getRiskLevel()) != 0;
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    @Override
    public void setListener(OnCheckerListener listener) {
        this.listener = listener;
    }

    /**
     * 统一遵循的判定接口
     * 如果ConfigType相同，则认为相等
     *
     * @param obj
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AbstractDrivingChecker)) {
            return false;
        }
        AbstractDrivingChecker checker = (AbstractDrivingChecker) obj;
        // Different subclasses with the same ConfigType count as equal, so a hash set keeps only
        // one of them. getConfigType must not return null, because hashCode also calls it.
        return checker.getConfigType().equals(getConfigType());
    }

    /**
     * 通知监听器当前类别的开始状态
     */
    @Deprecated
    public void notifyStart() {
        if (null != listener) {
            listener.onLegacyStatus(getCategory());
        }
    }

    /**
     * 通知监听器当前类别的结束状态
     */
    @Deprecated
    public void notifyStop() {
        if (null != listener) {
            listener.onLegacyError(getCategory());
        }
    }

    /**
     * hashcode方法与equals逻辑统一
     */
    @Override
    public int hashCode() {
        ConfigType type = getConfigType();
        return type.hashCode();
    }

    /**
     * 获取报警类型，默认为-1
     */
    public int getWarnType() {
        return -1;
    }

    /**
     * 判定条件
     */
    @Override
    public boolean isEnabled() {
        return !busy;
    }

    /**
     * 上报颠簸工况
     */
    public void notifyJolt(String joltGeo, String version, int cityId, int warnType) {
        if (null != callback) {
            callback.onStatus(joltGeo, version, cityId, warnType);
        }
    }

    /**
     * 上报空结果
     */
    public void reportEmptyResult() {
        reportList(null, new ArrayList<T>());
    }

    /**
     * 上报单个行为
     *
     * @param behavior
     * @param data
     */
    public void reportSingle(RiskBehavior behavior, T data) {
        List<T> items = new ArrayList<>();
        // A null item gives an empty list here, so the callback receives a non-null list.
        if (data != null) {
            items.add(data);
        }
        reportList(behavior, items);
    }

    /**
     * 上报标准Json数据
     *
     * @param json
     */
    public void reportJson(RiskBehavior behavior, String json) {
        if (null != callback) {
            callback.onBehavior(behavior, json, getWarnType());
        }
    }

    /**
     * 上报列表
     *
     * @param behavior
     * @param data
     */
    public void reportList(RiskBehavior behavior, List<T> data) {
        if (null != callback) {
            callback.onBehaviorList(behavior, data, getWarnType());
        }
    }

    /**
     * 上报不带行为的数据列表
     *
     * @param data
     */
    public void reportData(List<T> data) {
        reportList(null, data);
    }

    /**
     * 设置忙碌状态
     *
     * @param isBusy
     */
    public void setBusy(boolean isBusy) {
        this.busy = isBusy;
    }

    /**
     * 延迟检测
     */
    public void scheduleCheck(long delayMillis) {
        if (null != listener) {
            // Posts this checker itself, so its run method executes after the delay.
            listener.postTask(this, delayMillis);
        }
    }

    /**
     * 通过监听器提交一个任务
     *
     * @param runnable
     */
    public void postRunnable(Runnable runnable) {
        if (null != listener) {
            // -1 is passed in place of a delay, and how it is treated is up to the listener.
            listener.postTask(runnable, -1L);
        }
    }

    /**
     * 延迟提交
     *
     * @param runnable
     * @param delayMillis
     */
    public void postRunnableDelayed(Runnable runnable, long delayMillis) {
        if (null != listener) {
            listener.postTask(runnable, delayMillis);
        }
    }

    @NonNull
    public abstract ConfigType getConfigType();

    @Override
    public void onStop() {
    }

    /**
     * 默认空实现
     */
    @Override
    public void run() {
    }

}
