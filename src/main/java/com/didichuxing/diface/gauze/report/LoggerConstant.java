/*
 * Event ID strings passed as `eventId` to `LogReport`. `EVENT_1001` is sent by `LogReport.init`,
 * and `EVENT_EXCEPTION` by `logException`.
 */
package com.didichuxing.diface.gauze.report;

/**
 * Logger常量
 */
public interface LoggerConstant {
    // SDK初始化
    String EVENT_1001 = "1001";
    String EVENT_1002 = "1002";
    String EVENT_1003 = "1003";
    String EVENT_1004 = "1004";
    String EVENT_1005 = "1005";
    String EVENT_1006 = "1006";
    String EVENT_1007 = "1007";
    String EVENT_1008 = "1008";
    String EVENT_1009 = "1009";
    String EVENT_1010 = "1010";
    String EVENT_1011 = "1011";
    String EVENT_1012 = "1012";
    String EVENT_1013 = "1013";
    String EVENT_1014 = "1014";
    String EVENT_1015 = "1015";
    String EVENT_1016 = "1016";
    String EVENT_EXCEPTION = "-1000";//异常捕获通过Event参数传递
}
