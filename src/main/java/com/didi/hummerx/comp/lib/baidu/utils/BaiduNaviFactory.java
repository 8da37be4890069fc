/*
 * Holds navigation state in one shared instance: the start and end route nodes, a busy flag and a
 * throttle counted in seconds. The nodes are stored as JSON in shared preferences through
 * BaiduNaviUtils. The save methods only write to storage, while the load methods read the node
 * back and also cache it in startNode or endNode, so those fields reflect storage only after a
 * load call.
 */
package com.didi.hummerx.comp.lib.baidu.utils;

import android.content.Context;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.didi.ph.foundation.impl.utils.GsonUtil;

public class BaiduNaviFactory {

    public BNRoutePlanNode startNode;
    public BNRoutePlanNode endNode;
    public int interval;
    public boolean busy;

    public long lastTime;

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void saveStartNode(Context context, BNRoutePlanNode node) {
        BaiduNaviUtils.writePref(context, "start_node", GsonUtil.toJson(node));
    }

    /**
     * 获取 导航 起点坐标
     */
    public BNRoutePlanNode loadStartNode(Context context) {
        String text = BaiduNaviUtils.readPref(context, "start_node");
        startNode = GsonUtil.fromJson(text, BNRoutePlanNode.class);

        return startNode;
    }


    public void saveEndNode(Context context, BNRoutePlanNode node) {
        BaiduNaviUtils.writePref(context, "end_node", GsonUtil.toJson(node));

    }

    /**
     * 获取 导航 终点坐标
     */
    public BNRoutePlanNode loadEndNode(Context context) {
        String text = BaiduNaviUtils.readPref(context, "end_node");
        endNode = GsonUtil.fromJson(text, BNRoutePlanNode.class);
        return endNode;
    }

    /**
     * Every caller gets the single instance created when Holder loads, so state set by one caller
     * is seen by all.
     */
    public static BaiduNaviFactory getInstance() {
        return Holder.getInstance();
    }

    /**
     * 距上次放行不足 interval 秒时返回 true
     */
    public boolean isThrottled() {
        // Time is truncated to whole seconds, so interval is in seconds, and lastTime starts at 0,
        // so the first call passes. With interval 5, lastTime 100 and now 103, elapsed is 3 < 5,
        // so the call is throttled and lastTime stays at 100.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        long elapsedTime = currentTimeMillis - lastTime;
        if (elapsedTime < interval) {
            return true;
        }
        lastTime = currentTimeMillis;
        return false;
    }

    public static class Holder {
        public static BaiduNaviFactory instance = new BaiduNaviFactory();

        public static BaiduNaviFactory getInstance() {
            return instance;
        }
    }

}
