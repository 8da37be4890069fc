/*
 * Keeps the floating button's current FloatingState, which the bridge changes by calling the mark,
 * apply and reset methods. Each call replaces the single state value, so only the most recent push
 * decides the state and no history is kept. None of the state-changing bodies here read their
 * order or text arguments.
 */
package com.didiglobal.express.driver.floatingbtn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didiglobal.express.driver.msg.recv.OrderInfos;

public class OrderPushTracker {

    /**
     * Starts as NORMAL. It is public, so it can also be written directly, bypassing setState.
     */
    public FloatingState state = FloatingState.NORMAL;

    public FloatingState getState() {
        return state;
    }

    public void setState(FloatingState state) {
        this.state = state;
    }

    /**
     * 计划变更
     */
    public void markGoodsChange(OrderInfos order) {
        state = FloatingState.GOODS_CHANGE;
    }


    /**
     * Maps the push type to a state: 3 gives FORCED, 2 gives SHARED, and any other value,
     * including 0, gives NORMAL.
     */
    public void applyOrderType(OrderInfos order, int orderType) {
        switch (orderType) {
            case 3:
                state = FloatingState.FORCED;
                break;
            case 2:
                state = FloatingState.SHARED;
                break;
            default:
                state = FloatingState.NORMAL;
                break;
        }
    }

    /**
     * 自定义悬浮按钮配置
     */
    public void pushCustom(@Nullable OrderInfos orderInfos, @Nullable FloatButtonCustomConfig config) {

    }


    /**
     * 恢复专送任务流程
     */
    public void markRestore() {
        state = FloatingState.RESTORE;
    }

    public void markForced(@NonNull OrderInfos orderInfos, String type) {
        state = FloatingState.FORCED;
    }


    /**
     * 标记热力动态刷新
     */
    public void markHotMapDynamic(OrderInfos order) {
        state = FloatingState.HOT_MAP_DYNAMIC;
    }


    /**
     * Uses the same type-to-state mapping as applyOrderType.
     */
    public void applyOrderTypeWithTips(OrderInfos order, int orderType) {
        switch (orderType) {
            case 3:
                state = FloatingState.FORCED;
                break;
            case 2:
                state = FloatingState.SHARED;
                break;
            default:
                state = FloatingState.NORMAL;
                break;
        }
    }

    public void markRoutePercentNotice(@NonNull OrderInfos orderInfos, String type) {
        state = FloatingState.ROUTE_PERCENT_NOTICE;
    }

    public void markShared(@NonNull OrderInfos orderInfos, String type) {
        state = FloatingState.SHARED;
    }

    public void resetToNormal(String orderId) {
        state = FloatingState.NORMAL;
    }
}
