/*
 * Trace point codes 10004 to 10007 for the location, network, version and push trigger nodes; all
 * members are static constants.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 系统级 打点
 */
public final class SystemTarget {

    //定位事件
    public static final int Loction = 10004;

    //触发节点-网络环境
    public static final int NET = 10005;

    //触发节点-版本
    public static final int VERSION = 10006;

    //触发节点-推送
    public static final int NOTIFY = 10007;

    @NotNull
    public static final SystemTarget INSTANCE = new SystemTarget();
}
