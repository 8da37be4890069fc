package com.didiglobal.lambo.trace;

import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * lambo 支持的 log type
 */

final public class LogType {
    /**点击 就是打点用的，用户上报click点击事件用户行为*/
    public static final String CLICK = "ck";
    /**显示 就是打点用的，用上报页面关键元素展示*/
    public static final String SHOW = "sw";
    /**滑动*/
    public static final String SLIDE = "sd";
    /**页面进入 就是打点用的，用上报进入页面相关行为*/
    public static final String ENTER = "en";
    /**页面退出 就是打点用的，用上报退出页面相关行为*/
    public static final String EXIT = "ex";
    /** 顶层 SPAN */
    public static final String ROOT_SPAN = "rs";
    /** 组 SPAN 开始节点*/
    public static final String GROUP_START = "gs";
    /** 组 SPAN 结束节点*/
    public static final String GROUP_END = "ge";
    /** 组 SPAN 自动结束节点**/
    public static final String GROUP_END_AUTO = "gea";
    /** 统计一些基础的omega 默认行为 */
    public static final String OMG_BEHAVIOR = "omg_bh";
    /** 正常类型的 log */
    public static final String NORMAL = "nl";
    /** 输入 框 类型的 log */
    public static final String INPUT = "input";

    /** NETWORK 类型的 log */
    public static final String NETWORK = "net";

    /** 黑屏 类型的 log */
    public static final String BLANK = "blank";

    /** 错误现场 类型的 log */
    public static final String ERROR_SCENE = "error_scene";

    /**
     * IN_PUSH and OUT_PUSH have no description, but LogTypeDef accepts them like the other types.
     */
    public static final String IN_PUSH = "in_push";
    public static final String OUT_PUSH = "out_push";
    /** APP 后台 类型的 log */
    public static final String BACKGROUND = "bg";


    /**
     * This is a source-only lint check with no effect at run time. A new type must be added both
     * as a constant and to this list. TraceSpan.Builder.setLogType is not annotated, so values
     * passed there are not checked.
     */
    @StringDef({
            LogType.ENTER,
            LogType.EXIT,
            LogType.CLICK,
            LogType.SHOW,
            LogType.SLIDE,
            LogType.ROOT_SPAN,
            LogType.GROUP_START,
            LogType.GROUP_END,
            LogType.GROUP_END_AUTO,
            LogType.OMG_BEHAVIOR,
            LogType.NORMAL,
            LogType.IN_PUSH,
            LogType.OUT_PUSH,
            LogType.BACKGROUND,
            LogType.NETWORK,
            LogType.BLANK,
            LogType.ERROR_SCENE,
            LogType.INPUT
    })
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER})
    public @interface LogTypeDef {
    }
}
