package com.didiglobal.express.driver.floatingbtn;

/**
 * Within OrderPushTracker, TIME, IN_ORDER and OFF_WORK can be reached only through setState.
 */
public enum FloatingState {
    NORMAL,// 普通模式(恢复接单)
    SHARED,//限时单
    FORCED,// 强派单
    HOT_MAP_DYNAMIC, // 热力动态刷新
    ROUTE_PERCENT_NOTICE, //高速路况提醒
    TIME,  //票数有变
    RED_PACKET,  //完单奖励
    GOODS_CHANGE,// 报备计划有变
    RESTORE, //恢复专送任务流程
    IN_ORDER, //接单状态
    OFF_WORK  //外勤下工状态
}
