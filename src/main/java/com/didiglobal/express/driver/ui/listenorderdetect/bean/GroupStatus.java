/*
 * Integer codes for a group's check state, rising from 0 (not checked) through checking and result
 * to 3, showing answers; every member is static.
 */
package com.didiglobal.express.driver.ui.listenorderdetect.bean;

import org.jetbrains.annotations.NotNull;

/**
 * 每个分组当前的状态
 */
public final class GroupStatus {

    //未检测状态
    public static final int STATUS_NONE = 0;

    //检测中状态
    public static final int STATUS_CHECKING = 1;

    //返回结果状态
    public static final int STATUS_RESULT = 2;

    //显示诊断
    public static final int STATUS_SHOW_ANSWERS=3;

    @NotNull
    public static final GroupStatus INSTANCE = new GroupStatus();

}
