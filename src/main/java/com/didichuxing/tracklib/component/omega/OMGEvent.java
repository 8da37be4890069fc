/*
 * Event names reported through the omega helper, kept as string constants. Interface fields are
 * implicitly public static final, so they can be read as OMGEvent.NAME or inherited by any class
 * that implements the interface. Only the string values are sent, so changing a value changes the
 * name under which events are recorded, while renaming a constant does not.
 */
package com.didichuxing.tracklib.component.omega;

/**
 * Event names of omega that are being monitored.
 */
public interface OMGEvent {


    ////////////////
    // functional
    ////////////////
    String HTTP_SUCCESS = "tracks_http_success";
    /**
     * Counterpart of HTTP_SUCCESS: the two names split request outcomes into success and error
     * events.
     */
    String HTTP_ERROR = "tracks_http_error";
    /**
     * Trigger events for GPS acceleration, call begin and end, server-side speeding and fatigue
     * detection.
     */
    String LOC_ACCELERATION_TRIGGER = "tracks_gps_acc_trigger";
    String PHONE_CALL_BEGIN_TRIGGER = "tracks_call_begin_trigger";
    String PHONE_CALL_END_TRIGGER = "tracks_call_end_trigger";
    String SPEEDING_SERVER_TRIGGER = "tracks_server_overspeed_trigger";
    String FATIGUE_TRIGGER = "tracks_fatigue_trigger";
    String DEVICE_WHICH_ENABLE = "tech_tracks_audio_port";


    /**
     * Lifecycle and failure events: SDK start, caught exceptions, unsupported sensors, retry
     * results and sensor performance.
     */
    String SDK_START = "tracks_sdk_start";
    /**
     * Because it is a field, this name does not hide the java.lang.Exception type, since Java
     * keeps field and type names apart.
     */
    String Exception = "tracks_exception";
    String SENSOR_UNSUPPORTED = "tracks_sensor_unsupported";
    String TRACK_HTTP_RETRY_FAILED = "tracks_http_retry_failure";
    String TRACK_HTTP_RETRY_SUCCESS = "tracks_http_retry_success";
    String TRACK_C_SENSOR_PERFORMANCE = "tracks_c_sensor_performance";


    /**
     * Events for service start and stop, heartbeat reports, phone-use reports, call reports and
     * sensor tracker triggers.
     */
    String TRACK_START_SERVICE_CK = "tracks_start_service_ck";
    String TRACK_STOP_SERVICE_CK = "tracks_stop_server_ck";
    String TRACK_HEART_BEAT_REPORT_CK = "tracks_heart_beat_report_ck";
    String TRACK_PLAY_PHONE_REPORT_CK = "tracks_play_phone_report_ck";
    String TRACK_PHONE_CALL_REPORT_CK = "tracks_phone_call_report_ck";
    String TRACKS_SENSOR_TRACKER_TRIGGER_CK = "tracks_sensor_tracker_trigger_ck";

    /**
     * Jolt triggers, retry results, opened safety business types and a timing event.
     */
    String TRACK_JOLT_TRACKER_TRIGGER = "tracks_jolt_tracker_trigger";
    String TRACK_RETRY_REQUEST_RESULT_SW = "tracks_retry_request_result_sw";
    String TRACK_OPEN_SAFETY_BIZ_TYPES_SW = "tracks_open_safety_biz_types_sw";
    String KOP_TIME = "tracks_kop_time";

}
