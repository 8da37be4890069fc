/*
 * Holds the single group id, 1002, used for the system-level group.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 系统级分组ID
 */
public final class SystemGroup {

    //系统级group常量
    public static final int ID = 1002;

    @NotNull
    public static final SystemGroup INSTANCE = new SystemGroup();

}
