/*
 * String event ids that fill each log record's eventId field. CfReportHelper treats EVENT_ID_TOUCH
 * specially and drops it unless digital reporting is on. The ids fall into a main flow range,
 * higher ranges for exit, recording, marking, video and environment events, an image-related
 * group, and a negative id for logged exceptions.
 */
package com.didichuxing.carface.report;

public interface LoggerConstant {
    String EVENT_ID_ENTER_SDK = "1";
    String EVENT_ID_GUIDE_REQUEST = "2";
    String EVENT_ID_GUIDE_CALLBACK = "3";
    String EVENT_ID_DETECT_ENTER = "4";
    String EVENT_ID_DETECT_TIMEOUT = "5";
    String EVENT_ID_DETECT_RETRY = "6";
    String EVENT_ID_DETECT_RECORD = "7";
    String EVENT_ID_DETECT_RECORD_FAIL = "8";
    String EVENT_ID_VERIFY_REQUEST = "9";
    String EVENT_ID_VERIFY_CALLBACK = "10";
    String EVENT_ID_SHOW_FAQ = "11";
    String EVENT_ID_FLASHLIGHT = "12";
    String EVENT_ID_CAMERA_WRONG = "13";
    String EVENT_ID_ENTER_PERMISSION_ACTIVITY = "14";
    String EVENT_ID_PERMISSION_PARTIAL_GRANTED = "15";
    String EVENT_ID_DETECT_INTERRUPT = "16";
    String EVENT_ID_DETECT_TIMEOUT_CANCEL = "17";

    /**
     * Ids 18 to 24 cover the first frame, frame data, failure and focus steps of detection.
     */
    String EVENT_ID_DETECT_FIRST_FRAME = "18";
    String EVENT_ID_DETECT_FRAME_DATA = "19";
    String EVENT_ID_DETECT_FAILED = "20";
    String EVENT_ID_DETECT_FAILED_CANCEL = "21";
    String EVENT_ID_FOCUS_REQUEST = "22";
    String EVENT_ID_FOCUS_CALLBACK = "23";
    String EVENT_ID_FOCUS_DONE= "24";

    String EVENT_ID_DETECT_RECORD_SUCCESS = "50";
    String EVENT_ID_EXIT_SDK = "49";
    /**
     * CfReportHelper compares against the literal "100", not this constant, so changing one
     * without the other lets touch events through in normal reporting.
     */
    String EVENT_ID_TOUCH = "100";
    String EVENT_ID_ADD_MARK_FAIL = "30";
    String EVENT_ID_VIDEO_RETYR = "52";
    String EVENT_ID_VIDEO_SURE = "53";
    String EVENT_ID_WSGENV_GET_FAILED = "60";

    /**
     * Used by LogReport.reportException for logged exceptions.
     */
    String EVENT_ID_LOG_EXCEPTION = "-110";

    // 图片相关统计id
    String EVENT_ID_ALBUM_ENTRANCE_SHOW = "62";
    String EVENT_ID_ALBUN_ENTRANCE_CLICK = "63";
    String EVENT_ID_ALBUM_UPLOAD_CLICK = "64";
    String EVENT_ID_ALBUM_PIC_CHOOSED = "65";
    String EVENT_ID_ENTER_CONFIRM_PAGE = "66";
    String EVENT_ID_PIC_SIZE_TOO_LARGE = "67";
    String EVENT_ID_DETECT_ERROR = "67";

    String EVENT_ID_PIC_SIZE = "68";
    String EVENT_ID_ENTER_GUIDE_PAGE = "60";
    String EVENT_ID_CLICK_CAPTURE_IN_GUIDE_PAGE = "61";

    String EVENT_ID_CAMERA2_SUPPORT = "54";
}
