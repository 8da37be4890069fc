/*
 * Answer codes 100009 to 100014, one per system-level finding: no location permission, location
 * error, version update, do-not-disturb, power saving and no floating-window permission. All
 * members are static constants.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 系统级 答案
 */
public final class SystemAnswer {

    /**
     * 应用无定位权限
     */

    public static final int noLoctionPermission = 100009;

    /**
     * 定位异常
     */
    public static final int loctionException = 100010;

    /**
     * 版本更新
     */
    public static final int versionUpdate = 100011;

    /**
     * 勿扰模式
     */
    public static final int disturb = 100012;

    /**
     * 省电模式
     */
    public static final int savePower = 100013;

    /**
     * 无悬浮窗权限
     */
    public static final int floatPermission = 100014;

    @NotNull
    public static final SystemAnswer INSTANCE = new SystemAnswer();
}
