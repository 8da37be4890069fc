package com.didiglobal.lambo.trace;

/**
 * 常用常量定义
 */
final public class Constants {
    /**
     * 定义Omega上报的业务名称
     */
    public final static String OMEGA_BUSINESS_PUB_KEY = "pub_trace";

    /****************** omega body key new *****************************/
    //应用前后台
    public final static String APP_FOREGROUND_STATE = "sfb";
    //lambo埋点体
    public final static String ATTR_INFO = "lm_att";
    //lambo log level
    public final static String LOG_LEVEL = "lm_lv";
    //lambo log type
    public final static String LOG_TYPE = "lm_ty";
    //log 所属 事件
    public static final String SUB_EVENT_ID = "sei";
    //trace 所属事件
    public static final String TRACE_EVENT_ID = "lambo_trace_bt";
    //network 所属事件
    public static final String NETWORK_EVENT_ID = "lambo_network_bt";
    //lambo 流程事件id
    public static final String FLOW_EVENT_ID = "lambo_flow_bt";
    //lambo blank事件id
    public static final String BLANK_EVENT_ID = "lambo_blank_monitor_bt";
    //lambo error scene事件id
    public static final String ERROR_SCENE_EVENT_ID = "lambo_error_scene_bt";
    //trace 的名称
    public static final String TRACE_NAME = "tn";
    //trace 的属性信息
    public final static String TRACE_INFO = "lm_tinfo";
    //span 的名称
    public static final String SPAN_NAME = "sna";
    //span 的描述
    public final static String SPAN_DESC = "sdesc";
    //span 的id
    public final static String SPAN_ID = "sid";
    //span 的parent id
    public final static String SPAN_PARENT_ID = "spid";
    //span trace id
    public static final String SPAN_TRACE_ID = "stid";
    //span trace name
    public static final String SPAN_TRACE_NAME = "stnm";
    //span 持续时间
    public final static String SPAN_DURATION = "sdur";
    //span 开始时间
    public final static String SPAN_START_TIMESTAMP = "sst";
    //span 结束时间
    public final static String SPAN_END_TIMESTAMP = "set";
    /**
     * As with every key above, the string value is what gets reported, not the Java name. A
     * constant can be renamed freely, but changing its value changes the field name that receivers
     * see.
     */
    public final static String NET_ERROR_INFO = "lm_net";
    public final static String ERROR_SCENE = "lm_errsc_info";
}
