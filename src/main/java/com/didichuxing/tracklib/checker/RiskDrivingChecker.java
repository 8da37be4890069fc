/*
 * Common contract for risk-driving checkers: data of type T is fed through check, and each checker
 * reports its category, risk level and supported risk types.
 */
package com.didichuxing.tracklib.checker;

import androidx.annotation.NonNull;

/**
 * 风险驾驶检查器接口, T为传感器/位置等数据封装类型
 */
public interface RiskDrivingChecker<T> {
    /**
     * 设置接口监听器
     */
    void setListener(OnCheckerListener listener);

    /**
     * 数据探测
     */
    void check(@NonNull T model);

    void reset();

    boolean isEnabled();

    int getCategory();

    int getRiskLevel();

    boolean isSupported(int riskType);

    void onStop();
}
