/*
 * Event IDs written into the eventId field of each report. They are strings rather than ints, so
 * they pass straight into sendEvent's String parameter. The values run mostly in sequence from "1"
 * to "20", then jump to "49", "54" and "55", while the error and exception events use negative
 * numbers.
 */
package com.didi.greatwall.frame.report;

/**
 * Fields of a Java interface are implicitly public static final, so each line declares a shared
 * constant.
 */
public interface LoggerConstant {

    String EVENT_ID_ENTER_SDK = "1";              // 进入greatwallsdk
    String EVENT_ID_PROCEDURE_REQUEST = "2";      // 流程请求
    String EVENT_ID_PROCEDURE_CALLBACK = "3";     // 流程请求结果回调
    String EVENT_ID_PROCEDURE_NEXT = "4";         // 客户端启动各个组件模块
    String EVENT_ID_CARFACE_TRIGGER = "5";        // 车脸模块触发
    String EVENT_ID_CARFACE_CALLBACK = "6";       // 车脸模块回调
    String EVENT_ID_FACE_TRIGGER = "7";           // 人脸识别模块触发
    String EVENT_ID_FACE_CALLBACK = "8";          // 人脸识别模块回调
    String EVENT_ID_DOORGOD_TRIGGER = "9";        // DoorGod模块触发
    String EVENT_ID_DOORGOD_CALLBACK = "10";      // DoorGod模块回调
    String EVENT_ID_OCR_TRIGGER = "11";           // OCR模块触发
    String EVENT_ID_OCR_CALLBACK = "12";          // OCR模块回调
    String EVENT_ID_PAGE_H5_TRIGGER = "13";       // H5模块触发
    String EVENT_ID_ENTER_PAGE_NATIVE_TRIGGER = "14"; // Native页面模块触发
    String EVENT_ID_END_TRIGGER = "15";           // 各个模块结束回调
    String EVENT_ID_PAGE_H5_CLOSE = "16";         // H5模块关闭
    String EVENT_ID_PAGE_H5_PRESS_BUTTON = "17";  // H5模块中点击按钮
    String EVENT_ID_PAGE_NATIVE_CLOSE = "18";     // Native顶层关闭
    String EVENT_ID_PAGE_NATIVE_PRESS_BUTTON = "19"; // Native顶层点击按钮
    String EVENT_ID_GREATWALL_GET_ONEID = "20";   // 获取oneID埋点
    String EVENT_ID_EXIT_SDK = "49";               // 退出greatwall sdk
    String EVENT_ID_ERROR_TRIGGER = "-1";          // 请求错误
    String EVENT_ID_ERROR_CALLBACK = "-2";         // 客户端错误回调
    /**
     * Sent by LogReport.reportException, with the exception message and stack trace as extra info.
     */
    String EVENT_ID_LOG_EXCEPTION = "-110";        // 客户端埋点异常
    String EVENT_ID_GUIDEPAGE_VIEW = "54";         // 认证引导页展示
    String EVENT_ID_GUIDEPAGE_BEGIN = "55";        // 认证引导页点击开始认证
}
