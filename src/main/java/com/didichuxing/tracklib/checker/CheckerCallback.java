/*
 * Receives risk-driving check results: per-order status, and detected behaviors with either a
 * parameter string or a list of M items.
 */
package com.didichuxing.tracklib.checker;

import com.didichuxing.tracklib.RiskBehavior;

import java.util.List;

/**
 * 风险驾驶计算结果的回调
 */
public interface CheckerCallback<M> {
    //结果状态
    void onStatus(String oid, String state, int reportState, int delayReportState);

    void onBehavior(RiskBehavior behavior, String params, int gps_type);

    void onBehaviorList(RiskBehavior behavior, List<M> data, int gps_type);
}
