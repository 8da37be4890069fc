/*
 * Defines the driver app's analytics event names and one static helper per report. Each helper
 * fills a fresh HashMap of attributes and passes it to HMXOmega.trackEvent. Callers supply ids and
 * flags. Some helpers also read live state at call time: location permissions, foreground and
 * screen state, stored driver info, the logged-in uid, the Baidu CUID or the running order id.
 * After reporting, the order-lifecycle helpers (new order push, forced-order polling, pending
 * order set and clear, ack, grab start, TTS) also notify OrderBlameTracker, and trackMainOpen
 * notifies CommonBlameTracker. Advert and resource events are rebuilt from an OmgInfo's ext_attrs,
 * and two helpers send through Omega directly instead of HMXOmega.
 */
package com.didiglobal.express.driver.env.config;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.didi.hummerx.comp.HMXOmega;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didiglobal.express.driver.audiorecord.RecordStateEnum;
import com.didiglobal.express.driver.baidumap.MapFailType;
import com.didiglobal.express.driver.bean.SharePocketParamInstance;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.OrderManager;
import com.didiglobal.express.driver.msg.recv.PendingOrderMsg;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.quark.blame.OrderBlameTracker;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.skin.OmgInfo;
import com.didiglobal.express.driver.ui.listenorderdetect.DispatchManager;
import com.didiglobal.express.driver.util.AppUtil;
import com.didiglobal.express.driver.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class TraceHelper {

    /**
     * Each constant's value, not its field name, is the event name that gets reported, and some
     * differ: this field sends freight_driver_app_open_en. Renaming a field leaves reports
     * unchanged, but editing a value changes the name every caller reports under.
     */
    public static final String freight_drive_app_launch = "freight_driver_app_open_en";
    public static final String freight_drive_app_ringing = "freight_drive_app_ringing";
    // 下单事件;key:oid
    public static final String freight_drive_order_push = "freight_drive_order_push";
    // 订单展示事件;key:oid
    public static final String freight_drive_order_show = "freight_drive_order_show";
    // 订单超时事件; key:oid
    public static final String freight_drive_order_timeout = "freight_drive_order_timeout";
    // 订单roll事件;key:oid
    public static final String freight_drive_order_roll_result = "freight_drive_order_roll_result";
    // 订单取消事件;key:oid
    public static final String freight_drive_order_canceled = "freight_drive_order_canceled";
    public static final String freight_drive_order_forceoff_msg = "freight_drive_order_forceoff_msg";
    public static final String freight_homeorder_fancheng_pop_sw = "freight_homeorder_fancheng_pop_sw";
    public static final String freight_homeorder_fancheng_pop_ck = "freight_homeorder_fancheng_pop_ck";
    // 潜客弹窗; key: activityId ,did ,auditDetailId
    public static final String freight_dri_qmpopup_ck = "freight_dri_qmpopup_ck";
    // 潜客弹窗; key: activityId ,did ,auditDetailId
    public static final String freight_dri_qmpopup_sw = "freight_dri_qmpopup_sw";
    // 帐号审核结果; key:did,online
    public static final String freight_dri_dete_account_success = "freight_dri_orderdetection_accountsucceed_bt";
    public static final String freight_dri_dete_account_fail = "freight_dri_orderdetection_accountfail_bt";
    // 车检审核结果: key:did,online
    public static final String freight_dri_dete_car_success = "freight_dri_orderdetection_carsucceed_bt";
    public static final String freight_dri_dete_car_fail = "freight_dri_orderdetection_carfail_bt";
    // 连接网络: key:did,online
    public static final String freight_dri_dete_network_on = "freight_dri_orderdetection_networkon_bt";
    public static final String freight_dri_dete_network_off = "freight_dri_orderdetection_networkoff_bt";
    public static final String freight_dri_roadchoose_ck = "freight__dri_roadchoose_ck";
    public static final String freight_dri_suspension_ck = "freight_dri_suspension_ck";
    public static final String freight_dri_suspension_window_sw = "freight_dri_suspension_window_sw";

    public static final String freight_dri_app_ente_bt = "freight_dri_app_ente_bt";

    // 开始接单, key:did
    public static final String tech_dri_start_order = "tech_dri_start_order";

    public static final String tech_order_push_destroy = "tech_order_push_destroy";

    //消息播放
    public static final String freight_dri_message_play_sw = "freight_dri_message_play_sw";
    public static final String freight_dri_message_play_success_sw = "freight_dri_message_play_success_sw";

    public static final String FREIGHT_DRI_WECHAT_JUMP_SW = "freight_dri_wechat_jump_sw";
    public static final String FREIGHT_DRI_WECHAT_JUMP_LOGIN_SW = "freight_dri_wechat_jump_login_sw";

    public static final String FREIGHT_DRI_SCREENSHOT_SHARE_POPUP_SW = "freight_dri_screenshot_share_popup_sw";
    public static final String FREIGHT_DRI_SCREENSHOT_SHARE_POPUP_CK = "freight_dri_screenshot_share_popup_ck";

    public static final String FREIGHT_DRI_SCREENSHOT_SHARE_CK = "freight_dri_screenshot_share_ck";

    public static final String hy_dri_home_hierarchycard_ck = "freight_hy_dri_home_hierarchycard_ck";
    public static final String hy_dri_home_hierarchycard_next_ck = "freight_hy_dri_home_hierarchycard_next_ck";
    public static final String hy_dri_home_hierarchycard_skip_ck = "freight_hy_dri_home_hierarchycard_skip_ck";
    public static final String hy_dri_pc_hierarchycard_next_ck = "freight_hy_dri_pc_hierarchycard_next_ck";

    // 弹框&openscreen额外参数
    public static final String activityIdKey = "activity_id";
    /**
     * typeKey and pageKey are written by trackOmgResourceEvent. activityIdKey is both read from
     * ext_attrs and written back under the same key, so an activity id keeps its name in the
     * rebuilt event.
     */
    public static final String typeKey = "type";
    public static final String pageKey = "page";

    /**
     * openScreenType is the fixed value stored under typeKey, so every event built by
     * trackOmgResourceEvent is tagged openscreen, whichever event key it is reported under.
     */
    public static final String openScreenType = "openscreen";

    // resourcePos埋点事件
    public static final String resourceIdKey = "resource_id";
    /**
     * eventCodeKey and dataKey are alternatives, and only one is filled per event.
     * trackOmgResourceEvent uses event_code when ext_attrs holds resource_id and falls back to
     * data, the JSON of all of ext_attrs, when it does not.
     */
    public static final String eventCodeKey = "event_code";
    public static final String dataKey = "data";
    /**
     * flagOn is the int written under pageKey, so every rebuilt resource event carries page 1.
     */
    public static final int flagOn = 1;

    public static final String TECH_CARSTICKER_SAVEPHOTO_ERROR = "tech_carsticker_savephoto_error";

    public static final String TECH_BACKGROUND_ALIVE = "tech_background_alive";

    public static final String TECH_GET_GIFT_URL_FAIL = "tech_dri_get_gift_url_fail";

    public static final String TECH_BAIDU_MAP_ROUTE_ERROR = "tech_baidu_map_route_info_error";

    public static final String TECH_DRI_USE_CAMERA_CAPTURE_FAILED = "tech_dri_use_camera_capture_failed";

    public static final String tech_freight_receive_account_control = "tech_freight_receive_account_control";

    public static final String TECH_DRI_NAVI_RETRY_UPLOAD_PATH = "tech_dri_navi_retry_upload_path";

    public static final String tech_no_record_when_running_order = "tech_no_record_when_running_order";

    public static final String tech_audio_permission_result = "tech_audio_permission_result";

    public static final String tech_audio_record_no_permission = "tech_audio_record_no_permission";

    public static final String TECH_DRI_PAGE_BLANK = "tech_dri_page_blank";

    public static final String TECH_DRI_ORDERPROCESS_MAPVIEW_FAILED = "tech_dri_orderprocess_mapview_failed";

    public static final String tech_freight_driver_native_start_grab_order = "tech_freight_driver_native_start_grab_order";

    public static final String tech_dri_login_error = "tech_dri_login_error";

    ///////////////////////////// Tech ////////////////////////////
    public static final String TECH_FREIGHT_INFO_SHOW = "tech_freight_info_show";
    public static final String tech_freight_polling_force_order_arrival = "tech_freight_polling_force_order_arrival";
    public static final String tech_freight_polling_force_order_display = "tech_freight_polling_force_order_display";

    public static final String tech_freight_push_msg_new_order = "tech_freight_push_msg_new_order";
    public static final String tech_freight_driver_set_pending_order = "tech_freight_driver_set_pending_order";
    public static final String tech_freight_driver_clear_pending_order = "tech_freight_driver_clear_pending_order";

    public static final String TECH_OPEN_MARKET = "tech_dri_open_market_guide";

    /**
     * The reported name is page_launch_time, the one trackPageLaunch sends under, rather than a
     * tech_ prefixed name like its neighbours.
     */
    public static final String TECH_HUMMER_PAGE_RENDER = "page_launch_time";

    public static final String TECH_DESD_D_HUMMER_EXCEPTION = "tech_desd_d_hummer_exception";

    public static final String tech_freight_driver_main_open = "tech_freight_driver_main_open";
    public static final String tech_freight_driver_order_container = "tech_freight_driver_order_container";
    public static final String tech_freight_driver_order_ack = "tech_freight_driver_order_ack";
    public static final String tech_freight_driver_order_ack_timeout = "tech_freight_driver_order_ack_timeout";
    public static final String tech_freight_driver_play_tts = "tech_freight_driver_play_tts";

    public static final String TECH_TARGET_SWITCH_CK = "tech_target_switch_btn_ck";
    public static final String TECH_TARGET_CALL_CK = "tech_target_call_btn_ck";
    public static final String TECH_STORE_PICTURE_CK = "tech_dri_store_picture_ck";
    public static final String TECH_MARKET_GUIDE_DURATION = "tech_dri_market_guide_duration";
    public static final String TECH_WORK_TIME = "tech_target_page_exit_ck";

    public static final String freight_drive_app_network_state = "tech_freight_driver_network_state";
    // app前后台切换上报
    public static final String tech_freight_driver_app_move_foreground = "tech_freight_driver_app_move_foreground";

    // hummer获取状态上报
    public static final String TECH_MAIT_HUMMER_CHECK = "tech_mait_hummer_check";
    public static final String TECH_MAIT_HUMMER_DOWNLOAD = "tech_mait_hummer_download";
    public static final String tech_mait_remote_install_result = "tech_mait_remote_install_result";
    public static final String tech_hummer_update_choice = "tech_hummer_update_choice";

    public static final String TECH_HEAD_IMG = "tech_dri_mg_m_head_img_ck";

    public static final String TECH_PENDING_ORDER_DISPLAY_TIMEOUT = "tech_freight_pending_order_display_timeout";

    public static final String FREIGHT_TAB_HOME_CK = "freight_driver_app_home_ck";
    public static final String FREIGHT_TAB_DRIVER_CK = "freight_driver_home_navigation_ck";
    public static final String FREIGHT_TAB_MESSAGE_CK = "freight_driver_message_navigation_ck";
    public static final String FREIGHT_TAB_REWARD_CK = "freight_driver_reward_navigation_ck";

    public static final String tech_freight_location_faild = "tech_freight_location_faild";

    public static final String FREIGHT_DRI_AD_PLACE_SW = "freight_dri_ad_place_sw";
    public static final String FREIGHT_DRI_AD_PLACE_CK = "freight_dri_ad_place_ck";
    public static final String FREIGHT_DRI_AD_CLOSE_CK = "freight_dri_ad_close_ck";

    public static final String TECH_DRI_UPLOAD_BAIDU_MAP_CUID = "tech_upload_baidu_map_cuid";

    public static final String FREIGHT_DRI_END_OUTSIDE_PUSH_SW = "freight_dri_end_outside_push_sw";
    public static final String FREIGHT_DRI_END_OUTSIDE_PUSH_CK = "freight_dri_end_outside_push_ck";

    //司机端hummer渲染页面耗时
    public static final String TECH_FREIGHT_HUMMER_PAGE_RENDER = "tech_freight_hummer_page_render";

    public static final String TECH_DRI_COVER_MSG_CK = "freight_cover_msg_ck";
    public static final String TECH_DRI_COVER_MSG_SW = "freight_cover_msg_sw";

    //司机上报心跳异常
    public static final String TECH_DRIVER_HEART_BEAT_EXCEPTION = "tech_driver_heart_beat_exception";

    public static final String FREIGHT_DRI_HOTMAP_MARK_SW = "freight_dri_hotmap_mark_sw";

    public static final String TECH_FREIGHT_FACE_DETECT = "tech_freight_face_detect";

    public static final String TECH_FREIGHT_ORDER_NOTIFICATION = "tech_freight_order_notification";
    public static final String TECH_FREIGHT_ORDER_NOTIFICATION_SHOW = "tech_freight_order_notification_show";
    // 错误上报
    public static final String TECH_FREIGHT_ERROR_REPORT = "tech_freight_error_report";

    public static final String tech_freight_push_msg_time_monitor = "tech_freight_push_msg_time_monitor";

    public static final String TECH_FREIGHT_UNIPAY_RESULT = "tech_freight_unipay_result";

    // 录音上传失败
    public static final String tech_freight_upload_record_faild = "tech_freight_upload_record_faild";

    /**
     * These three values are summed in trackDeviceInfo to form loc_state: 0 means no location
     * permission, foreground adds 1 and background adds 2, so both grants give 3. They must stay
     * 0, 1 and 2 (distinct bits) for each sum to map back to exactly one permission combination.
     */
    public static int unKnownLocPremission = 0;

    public static int forgroundPremission = 1;

    public static int backgroundPremission = 2;

    public static final String tech_freight_record_state_change = "tech_freight_record_state_change";

    public static final String tech_freight_start_record_error = "tech_freight_start_record_error";

    public static final String tech_app_update_package_download = "tech_app_update_package_download";

    // 间隔上传位置
    public static final String tech_freight_tnterval_location = "tech_freight_tnterval_location";

    public static final String tech_dri_force_kick_off = "tech_dri_force_kick_off";

    // 百度地图初始化异常
    public static final String tech_dri_baidu_init_error = "tech_dri_baidu_init_error";
    public static final String tech_dri_order_no_mainact = "tech_dri_order_no_mainact";
    public static final String tech_dri_tcp_connect_failed_with_fine_nt = "tech_dri_tcp_connect_failed_with_fine_nt";
    public static final String tech_dri_kop_error = "tech_dri_kop_error";

    public static final String tech_dri_app_check_upgrade_fail = "tech_dri_app_check_upgrade_fail";
    public static final String tech_dri_app_check_upgrade_succeed = "tech_dri_app_check_upgrade_succeed";

    /**
     * Sends the launch event with no attributes. The event name comes from the value of
     * freight_drive_app_launch.
     */
    public static void trackAppOpen() {
        HMXOmega.trackEvent(freight_drive_app_launch, null);
    }

    public static void trackAppEnter() {
        HMXOmega.trackEvent(freight_dri_app_ente_bt, null);
    }

    /**
     * gap is reported exactly as passed. The helper neither computes nor checks it, so the caller
     * owns its unit and sign.
     */
    public static void trackPushMsgGap(long gap) {
        Map<String, Object> params = new HashMap<>();
        params.put("gap", gap);
        HMXOmega.trackEvent(tech_freight_push_msg_time_monitor, params);
    }

    /**
     * The ringing int goes under state unchanged, with no range check.
     */
    public static void trackRinging(int ringing) {
        Map<String, Object> params = new HashMap<>();
        params.put("state", ringing);
        HMXOmega.trackEvent(freight_drive_app_ringing, params);
    }

    /**
     * Reports device identifiers from AppUtil plus a location-permission code. Both permission
     * checks run through DispatchManager at call time, so the code reflects the grants at that
     * moment. The event name is a literal here, not one of the class constants.
     */
    public static void trackDeviceInfo(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("brand", AppUtil.getImei(context));
        params.put("os_version", AppUtil.getWifiMac(context));
        params.put("model", AppUtil.getDeviceSn(context));
        // 定位权限状态: 前台权限与后台权限各占一位
        int locState = unKnownLocPremission;
        boolean hasForeground = DispatchManager.INSTANCE.hasCoarseLocationPermission(context);
        boolean hasBackground = DispatchManager.INSTANCE.hasBackgroundLocationPermission(context);
        if (hasForeground) {
            locState += forgroundPremission;
        }
        if (hasBackground) {
            locState += backgroundPremission;
        }
        params.put("loc_state", locState);
        HMXOmega.trackEvent("tech_freight_driver_device_info", params);
    }

    /**
     * Both values are passed through untouched, so type is whatever network label the caller
     * chose.
     */
    public static void trackNetworkState(boolean isNetworkConnected, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("is_connect", isNetworkConnected);
        params.put("network_type", type);
        HMXOmega.trackEvent(freight_drive_app_network_state, params);
    }

    /**
     * The flag is reported under foreground as given, and one event is sent per call whichever way
     * the app moved.
     */
    public static void trackAppMoveForeground(boolean isInForeground) {
        Map<String, Object> params = new HashMap<>();
        params.put("foreground", isInForeground);
        HMXOmega.trackEvent(tech_freight_driver_app_move_foreground, params);
    }

    /**
     * Sends both raw distances plus their absolute difference, so distance_diff loses the sign
     * while the two raw fields keep it. Example: server 1200.0 and client 1150.5 give
     * distance_diff 49.5, and swapping them gives the same 49.5. The event name is a literal, not
     * a constant.
     */
    public static void trackDistanceDiff(String oid, String state, double serviceDis, double clientDis) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("oid", oid);
        attr.put("state", state);
        attr.put("server_distance", serviceDis);
        attr.put("client_distance", clientDis);
        attr.put("distance_diff", Math.abs(clientDis - serviceDis));
        HMXOmega.trackEvent("tech_feright_driver_distance_diff", attr);
    }

    /**
     * Only creates an event object; nothing is sent until it is passed on, for example to
     * trackOmegaEvent, which attaches the running order id before sending.
     */
    public static Event createOmegaEvent(String eventName) {
        return Omega.newEvent(eventName);
    }

    /**
     * The page name is written twice, under main_event_name and pn. sub_events_time is always the
     * literal empty JSON object string, so this event never carries sub-step timings.
     */
    public static void trackPageLaunch(long duration, String pageName) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("main_event_time", duration);
        attr.put("main_event_name", pageName);
        attr.put("pn", pageName);
        attr.put("sub_events_time", "{}");
        HMXOmega.trackEvent(TECH_HUMMER_PAGE_RENDER, attr);
    }

    // hummer bundle 加载耗时
    public static void trackHummerBundleRender(String bundleName, long startTime, boolean isSuccess) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("bundleName", bundleName);
        // costTime is the current clock minus startTime, so startTime must be a
        // System.currentTimeMillis value taken earlier on this device. Example: start 1000 and a
        // clock of 1350 give 350 ms. bundleSDKType is fixed at 1 for every report from this
        // helper.
        attr.put("costTime", System.currentTimeMillis() - startTime);
        attr.put("isSuccess", isSuccess);
        attr.put("bundleSDKType", 1);
        HMXOmega.trackEvent("tech_hummer_freight_render", attr);
    }

    /**
     * The caller's raw Map is reported as it is, and then OrderBlameTracker.reportReceive gets the
     * order id and loseTime. trackNewOrderPush below does the same under its own event name, so
     * both arrival paths end in reportReceive.
     */
    public static void trackPollingForceOrderArrival(String tn, long loseTime, Map attr) {
        HMXOmega.trackEvent(tech_freight_polling_force_order_arrival, attr);
        OrderBlameTracker.getInstance().reportReceive(tn, loseTime);
    }

    public static void trackNewOrderPush(String tn, long loseTime, Map attr) {
        HMXOmega.trackEvent(tech_freight_push_msg_new_order, attr);
        OrderBlameTracker.getInstance().reportReceive(tn, loseTime);
    }

    public static void trackIntervalLocation() {
        HMXOmega.trackEvent(tech_freight_tnterval_location, null);
    }

    /**
     * Reports the native grab start with no attributes, then notifies OrderBlameTracker, in that
     * order.
     */
    public static void trackStartGrabOrder() {
        HMXOmega.trackEvent(tech_freight_driver_native_start_grab_order, null);
        OrderBlameTracker.getInstance().reportNativeStartGrab();
    }

    /**
     * The three advert helpers differ only in event key. All attribute shaping and null handling
     * happen in trackOmgResourceEvent, which sends nothing when omgInfo or its ext_attrs is null.
     */
    public static void trackAdPlaceSw(OmgInfo omgInfo) {
        trackOmgResourceEvent(omgInfo, FREIGHT_DRI_AD_PLACE_SW);
    }

    public static void trackAdPlace(OmgInfo omgInfo) {
        trackOmgResourceEvent(omgInfo, FREIGHT_DRI_AD_PLACE_CK);
    }

    public static void trackAdClose(OmgInfo omgInfo) {
        trackOmgResourceEvent(omgInfo, FREIGHT_DRI_AD_CLOSE_CK);
    }

    /**
     * tn is reported under order_id and handed to OrderBlameTracker.reportSetPendingOrder.
     * clearPendingOrder uses the same order_id key, so a set and its clear can be matched by that
     * value.
     */
    public static void setPendingOrder(String tn) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_id", tn);
        HMXOmega.trackEvent(tech_freight_driver_set_pending_order, attr);
        OrderBlameTracker.getInstance().reportSetPendingOrder(tn);
    }

    /**
     * Reports only when both the message and its inner orderMsg exist. Otherwise neither the event
     * nor the blame tracker sees anything, and a null message is dropped without notice.
     */
    public static void clearPendingOrder(PendingOrderMsg pendingOrderMsg) {
        if ((pendingOrderMsg != null) && (pendingOrderMsg.orderMsg != null)) {
            Map<String, Object> attr = new HashMap<String, Object>();
            attr.put("order_id", pendingOrderMsg.orderMsg.orderId);
            HMXOmega.trackEvent(tech_freight_driver_clear_pending_order, attr);
            OrderBlameTracker.getInstance().reportClearPendingOrder(pendingOrderMsg.orderMsg.orderId);
        }
    }

    /**
     * Unlike the record state helper, errorCode here is an int reported directly, with no default
     * substitution.
     */
    public static void trackStartRecordError(String orderId, int errorCode) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_id", orderId);
        attr.put("error_code", errorCode);
        HMXOmega.trackEvent(tech_freight_start_record_error, attr);
    }

    /**
     * errorcode and errormsg are added only on failure. A successful download therefore reports
     * just succeed and time, and the two error arguments are ignored whenever isSuccess is true.
     */
    public static void trackUpdatePackageDownload(boolean isSuccess, int cost, int errorCode, String errorMsg) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("succeed", isSuccess);
        attr.put("time", cost);
        if (!isSuccess) {
            attr.put("errorcode", errorCode);
            attr.put("errormsg", errorMsg);
        }
        HMXOmega.trackEvent(tech_app_update_package_download, attr);
    }

    /**
     * A null state returns before anything is built or sent.
     */
    public static void trackRecordStateChange(String orderId, RecordStateEnum state, String errorCode) {
        if (state == null) {
            return;
        }
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_id", orderId);
        attr.put("state", state.getState());
        attr.put("reason", state.getReason());
        // A null or empty errorCode is reported as the string 0, so the key is present in every
        // record-state event.
        attr.put("error_code", TextUtils.isEmpty(errorCode) ? "0" : errorCode);
        attr.put("record_time", TimeUtils.getNowString());
        // The same map is written to LogService as its toString before it is reported. The local
        // log and the event then carry identical values, including record_time, which is the
        // current time as a formatted string.
        LogService.getInstance().infoWithTag(tech_freight_record_state_change, attr.toString());
        HMXOmega.trackEvent(tech_freight_record_state_change, attr);
    }

    /**
     * Takes a snapshot of the display conditions at call time through DriverApplication:
     * foreground status, screen lock and screen on. state is reported as lifecycle, so each
     * container step is paired with what the device showed at that moment.
     */
    public static void trackDriverOrderContainer(String oid, String state) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("lifecycle", state);
        attr.put("order_id", oid);
        boolean inForeground = DriverApplication.getInstance().isInForeground();
        boolean isLock = CommonUtils.isScreenLocked(DriverApplication.getInstance().getApplication());
        boolean isScreenOn = CommonUtils.isScreenOn(DriverApplication.getInstance().getApplication());
        attr.put("is_foreground", inForeground);
        attr.put("is_screen_locked", isLock);
        attr.put("is_screen_on", isScreenOn);
        HMXOmega.trackEvent(tech_freight_driver_order_container, attr);
    }

    /**
     * orderId and the int errorCode are reported as given; nothing here retries the upload.
     */
    public static void trackUploadRecordFailed(String orderId, int errorCode) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_id", orderId);
        attr.put("error_code", errorCode);
        HMXOmega.trackEvent(tech_freight_upload_record_faild, attr);
    }

    /**
     * A null map returns without reporting. An exception from the reporting call is caught and
     * logged through LogService, so analytics failures do not propagate to the caller.
     */
    public static void trackMessagePlay(HashMap<String, Object> attr) {
        if (attr == null) {
            return;
        }
        try {
            HMXOmega.trackEvent(freight_dri_message_play_sw, attr);
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable("trackResourcePosEvent error ", e);
        }

    }

    /**
     * Uses the same null guard and catch as trackMessagePlay, under the success event name.
     */
    public static void trackMessagePlaySuccess(HashMap<String, Object> attr) {
        if (attr == null) {
            return;
        }
        try {
            HMXOmega.trackEvent(freight_dri_message_play_success_sw, attr);
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable("trackResourcePosEvent error ", e);
        }
    }

    /**
     * share_content_type is fixed at 4 for both screenshot-share events. The click variant adds
     * the pressed button from oneType, and the show variant below carries no button.
     */
    public static void trackScreenshotSharePopup(String uniqueSign, int oneType) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("pub_share_unique_sign", uniqueSign);
        attr.put("share_content_type", 4);
        attr.put("button", oneType);
        HMXOmega.trackEvent(FREIGHT_DRI_SCREENSHOT_SHARE_POPUP_CK, attr);
    }

    public static void trackScreenshotShareSw(String uniqueSign) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("pub_share_unique_sign", uniqueSign);
        attr.put("share_content_type", 4);
        HMXOmega.trackEvent(FREIGHT_DRI_SCREENSHOT_SHARE_POPUP_SW, attr);
    }

    /**
     * params is dereferenced without a check, so it must be non-null. pub_freight_city_id falls
     * back to -1 when DriverManager has no basic info yet. pub_return_uid is read from the login
     * store at call time, and share_content_type is a fixed escaped string.
     */
    public static void trackWechatJump(SharePocketParamInstance.SharePocketParams params) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("pub_share_uid", params.fromDriverId);
        attr.put("pub_share_unique_sign", params.uniqueId);
        attr.put("share_content_id", params.orderId);
        attr.put("share_content_type", "\u8ba2\u5355");
        DriverBasicInfoResponse response = DriverManager.getInstance().getDriverBasicInfo();
        attr.put("pub_freight_city_id", response == null ? -1 : response.cityId);
        attr.put("pub_return_uid", OneLoginFacade.getStore().getLongUid());
        HMXOmega.trackEvent(FREIGHT_DRI_WECHAT_JUMP_SW, attr);
    }

    /**
     * Builds exactly the attributes of trackWechatJump, including the -1 city fallback, and
     * differs only in event name. Keep the two builders in step when the attribute set changes.
     */
    public static void trackWechatJumpLogin(SharePocketParamInstance.SharePocketParams params) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("pub_share_uid", params.fromDriverId);
        attr.put("pub_share_unique_sign", params.uniqueId);
        attr.put("share_content_id", params.orderId);
        attr.put("share_content_type", "\u8ba2\u5355");
        DriverBasicInfoResponse response = DriverManager.getInstance().getDriverBasicInfo();
        attr.put("pub_freight_city_id", response == null ? -1 : response.cityId);
        attr.put("pub_return_uid", OneLoginFacade.getStore().getLongUid());
        HMXOmega.trackEvent(FREIGHT_DRI_WECHAT_JUMP_LOGIN_SW, attr);
    }

    /**
     * The order id is reported under order_info, the same key trackMapBackLobby adds for the click
     * event.
     */
    public static void trackDriverOrderLobbySw(String oid) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_info", oid);
        HMXOmega.trackEvent("freight_dri_mainflow_driverorder_map_backlobby_sw", attr);
    }

    /**
     * order_info is written into the caller's map before reporting, so attr must be non-null and
     * mutable, and the caller sees the added entry afterwards.
     */
    public static void trackMapBackLobby(Map<String, Object> attr, String oid) {
        attr.put("order_info", oid);
        HMXOmega.trackEvent("freight_dri_mainflow_driverorder_map_backlobby_ck", attr);
    }

    /**
     * An empty map is passed rather than null.
     */
    public static void trackBackMapButtonSw() {
        HMXOmega.trackEvent("freight_dri_mainflow_homeorder_backmap_button_sw", new HashMap<>());
    }

    /**
     * attr is passed through unchanged and unchecked.
     */
    public static void trackBackMapButton(Map<String, Object> attr) {
        HMXOmega.trackEvent("freight_dri_mainflow_homeorder_backmap_button_ck", attr);
    }

    /**
     * The four hierarchy-card helpers send no attributes; only the event name separates home
     * click, next, pc next and skip.
     */
    public static void trackHierarchyCk() {
        HMXOmega.trackEvent(hy_dri_home_hierarchycard_ck, null);
    }

    public static void trackHierarchyNext() {
        HMXOmega.trackEvent(hy_dri_home_hierarchycard_next_ck, null);
    }

    public static void trackHierarchyPcNext() {
        HMXOmega.trackEvent(hy_dri_pc_hierarchycard_next_ck, null);
    }

    public static void trackHierarchySkip() {
        HMXOmega.trackEvent(hy_dri_home_hierarchycard_skip_ck, null);
    }

    /**
     * The two fancheng popup helpers send no attributes, only the show or click event name.
     */
    public static void trackFanchengPopSw() {
        HMXOmega.trackEvent(freight_homeorder_fancheng_pop_sw, null);
    }

    public static void trackFanchengPopCk() {
        HMXOmega.trackEvent(freight_homeorder_fancheng_pop_ck, null);
    }

    /**
     * Both qmpopup helpers report the same three ids under the same keys and differ only in event
     * name.
     */
    public static void trackQmPopup(int activityId, long did, int auditDetailId) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("did", did);
        attr.put("activityId", activityId);
        attr.put("auditDetailId", auditDetailId);
        HMXOmega.trackEvent(freight_dri_qmpopup_ck, attr);
    }

    public static void trackQmPopupSw(int activityId, long did, int auditDetailId) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("did", did);
        attr.put("activityId", activityId);
        attr.put("auditDetailId", auditDetailId);
        HMXOmega.trackEvent(freight_dri_qmpopup_sw, attr);
    }

    /**
     * The six detection helpers share one shape: online plus the driver id, which goes under the
     * key UID. Only the event constant differs across account, car and network success or failure.
     */
    public static void trackAccountSucceed(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_account_success, attr);
    }

    public static void trackAccountFail(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_account_fail, attr);
    }

    public static void trackCarSucceed(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_car_success, attr);
    }

    public static void trackCarFail(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_car_fail, attr);
    }

    public static void trackNetworkOn(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_network_on, attr);
    }

    public static void trackNetworkOff(boolean online, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("online", online);
        attr.put("UID", did);
        HMXOmega.trackEvent(freight_dri_dete_network_off, attr);
    }

    /**
     * @param did 司机id
     * @param code 错误码
     */
    public static void trackForceKickOff(long did, int code) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("did", did);
        attr.put("err_code", code);
        HMXOmega.trackEvent(tech_dri_force_kick_off, attr);
    }

    public static void trackBackgroundAlive(boolean alive, long did, int surviveDriver) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("succeed", alive);
        attr.put("time", did);
        attr.put("driver_status", surviveDriver);
        HMXOmega.trackEvent(TECH_BACKGROUND_ALIVE, attr);
    }

    /**
     * Only the error code is sent; no URL or driver id goes with it.
     */
    public static void trackGiftUrlFail(int code) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("err_code", code);
        HMXOmega.trackEvent(TECH_GET_GIFT_URL_FAIL, attr);
    }

    /**
     * No attributes are sent, so separate occurrences cannot be told apart by order.
     */
    public static void trackOrderPushDestroy() {
        HMXOmega.trackEvent(tech_order_push_destroy, null);
    }

    /**
     * result and the driver id are reported as given. The two audio helpers below add order
     * context through oid.
     */
    public static void trackAudioPermission(int result, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("result", result);
        attr.put("driver_id", did);
        HMXOmega.trackEvent(tech_audio_permission_result, attr);
    }

    public static void trackAudioRecordNoPermission(String orderId, int orderState, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("oid", orderId);
        attr.put("driver_state", orderState);
        attr.put("driver_id", did);
        HMXOmega.trackEvent(tech_audio_record_no_permission, attr);
    }

    public static void trackNoRecordWhenRunningOrder(String orderId, long did) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("oid", orderId);
        attr.put("driver_id", did);
        HMXOmega.trackEvent(tech_no_record_when_running_order, attr);
    }

    /**
     * Reports any event name with no attributes, for events that need no parameters and have no
     * dedicated helper.
     */
    public static void trackByName(String omegaName) {
        HMXOmega.trackEvent(omegaName, null);
    }

    /**
     * srvDuration goes under time in whatever unit the caller measured, and the event name is the
     * one held in TECH_WORK_TIME.
     */
    public static void trackPageExit(long srvDuration) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("time", srvDuration);
        HMXOmega.trackEvent(TECH_WORK_TIME, attr);
    }

    /**
     * Only the spoken content goes into the event. oid reaches OrderBlameTracker.reportPlay
     * together with the same content, so the play is linked to the order only on the tracker side.
     */
    public static void trackTts(String oid, String content) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("tts", content);
        HMXOmega.trackEvent(tech_freight_driver_play_tts, attr);
        OrderBlameTracker.getInstance().reportPlay(oid, content);
    }

    /**
     * The driver id is the only attribute; nothing here checks that it is set.
     */
    public static void trackStartOrder(long did) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("did", did);
        HMXOmega.trackEvent(tech_dri_start_order, attr);
    }

    public static void trackLoginError(long did) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("did", did);
        HMXOmega.trackEvent(tech_dri_login_error, attr);
    }

    /**
     * No attributes are sent, so the event records only that a location failure happened.
     */
    public static void trackLocationFailed() {
        HMXOmega.trackEvent(tech_freight_location_faild, null);
    }

    public static void trackInfoShow(int type, int id) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("id", id);
        attr.put("type", type);
        HMXOmega.trackEvent(TECH_FREIGHT_INFO_SHOW, attr);
    }

    /**
     * All timing values are reported raw with no arithmetic here, so now, receiveTime, delay and
     * delta must already be in the units the caller uses.
     */
    public static void trackPendingOrderTimeout(long now, long receiveTime, long delay, int delta, boolean repush) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("now", now);
        attr.put("delay", delay);
        attr.put("display", delta);
        attr.put("receive", receiveTime);
        attr.put("carpool", repush);
        HMXOmega.trackEvent(TECH_PENDING_ORDER_DISPLAY_TIMEOUT, attr);
    }

    /**
     * The tab and navigation helpers from here send only an event name, no attributes.
     */
    public static void trackHomeCk() {
        HMXOmega.trackEvent(FREIGHT_TAB_HOME_CK, null);
    }

    public static void trackHomeNavigation() {
        HMXOmega.trackEvent(FREIGHT_TAB_DRIVER_CK, null);
    }

    public static void trackOrderNoMainAct() {
        HMXOmega.trackEvent(tech_dri_order_no_mainact, null);
    }

    public static void trackHeadImgClick() {
        HMXOmega.trackEvent(TECH_HEAD_IMG, null);
    }

    public static void trackMessageNavigation() {
        HMXOmega.trackEvent(FREIGHT_TAB_MESSAGE_CK, null);
    }

    public static void trackRewardNavigation() {
        HMXOmega.trackEvent(FREIGHT_TAB_REWARD_CK, null);
    }

    /**
     * Delegates with a null scene, which trackUnipayStartWithScene treats as empty and leaves out.
     */
    public static void trackUnipayStart() {
        trackUnipayStartWithScene(null);
    }

    /**
     * The start and end of a payment share one event name and are told apart by ac: start here,
     * end in trackUnipayResult. scene is added only when non-empty.
     */
    public static void trackUnipayStartWithScene(String scene) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("ac", "start");
        if (!TextUtils.isEmpty(scene)) {
            attr.put("scene", scene);
        }
        HMXOmega.trackEvent(TECH_FREIGHT_UNIPAY_RESULT, attr);
    }

    /**
     * result is reported as given, next to ac end, pairing with the start event sent by the helper
     * above.
     */
    public static void trackUnipayResult(String result) {
        Map<String, Object> params = new HashMap<>();
        params.put("ac", "end");
        params.put("result", result);
        HMXOmega.trackEvent(TECH_FREIGHT_UNIPAY_RESULT, params);
    }

    /**
     * Passing null as orderId means huoyun_base_oid is left out of the click event.
     */
    public static void trackSuspension(int orderType, int isTipsOrder, int isNew, String price) {
        trackSuspensionWithOrder(orderType, isTipsOrder, isNew, price, null);
    }

    /**
     * Builds the shared attributes for the suspension click and window events and returns a fresh
     * HashMap, so callers may add entries. scene is always 0. order_num depends on orderType: 0
     * copies isTipsOrder, -1 and 3 give 0, and any other type gives 1. Example: orderType 2 with
     * isTipsOrder 5 gives order_num 1, and orderType 0 with isTipsOrder 5 gives 5.
     */
    public static Map<String, Object> buildOrderParams(int orderType, int isTipsOrder, int isNew, String price) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("scene", 0);
        attr.put("order_type", orderType);
        if (orderType == 0) {
            attr.put("order_num", isTipsOrder);
        } else if (orderType == -1 || orderType == 3) {
            attr.put("order_num", 0);
        } else {
            attr.put("order_num", 1);
        }
        attr.put("order_new", isNew);
        // A null or empty price is reported as the string 0, so order_reward always holds a value.
        attr.put("order_reward", TextUtils.isEmpty(price) ? "0" : price);
        return attr;
    }

    /**
     * huoyun_base_oid is added only for a non-null, non-empty orderId. The window variant below
     * applies the same rule.
     */
    public static void trackSuspensionWithOrder(int orderType, int isTipsOrder, int isNew, String price, String orderId) {
        Map<String, Object> attr = buildOrderParams(orderType, isTipsOrder, isNew, price);
        if (orderId != null && !orderId.isEmpty()) {
            attr.put("huoyun_base_oid", orderId);
        }
        HMXOmega.trackEvent(freight_dri_suspension_ck, attr);
    }

    /**
     * Same null-orderId shortcut as trackSuspension, for the window show event.
     */
    public static void trackSuspensionWindow(int orderType, int isTipsOrder, int isNew, String price) {
        trackSuspensionWindowWithOrder(orderType, isTipsOrder, isNew, price, null);
    }

    public static void trackSuspensionWindowWithOrder(int orderType, int isTipsOrder, int isNew, String price, String orderId) {
        Map<String, Object> attr = buildOrderParams(orderType, isTipsOrder, isNew, price);
        if (orderId != null && !orderId.isEmpty()) {
            attr.put("huoyun_base_oid", orderId);
        }
        HMXOmega.trackEvent(freight_dri_suspension_window_sw, attr);
    }

    /**
     * mait_version is a literal reported with every result, independent of the arguments.
     */
    public static void trackMaitRemoteInstall(int resultCode, String result) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("hummer_version", result);
        attr.put("error_code", resultCode);
        attr.put("mait_version", "0.2.1");
        HMXOmega.trackEvent(tech_mait_remote_install_result, attr);
    }

    /**
     * Goes straight to Omega.trackEvent with only a name, bypassing HMXOmega, unlike the other
     * listen-order helpers.
     */
    public static void trackListenOrderSw() {
        Omega.trackEvent("freight_driver_check_listen_order_sw");
    }

    /**
     * The listen-order exception and click helpers both report their int under answer_id.
     */
    public static void trackListenOrderExceptionSwitch(int resourceId) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("answer_id", resourceId);
        HMXOmega.trackEvent("freight_driver_check_listen_order_exception_sw", attr);
    }

    public static void trackListenOrderCheck(int id) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("answer_id", id);
        HMXOmega.trackEvent("freight_driver_check_listen_order_ck", attr);
    }

    /**
     * The boolean goes under has_error as given.
     */
    public static void trackListenOrderAgain(boolean exception) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("has_error", exception);
        HMXOmega.trackEvent("freight_driver_check_listen_order_again_ck", attr);
    }

    /**
     * Reports the ack, then records it with OrderBlameTracker for tn. trackAckTimeout below only
     * reports the delay and does not notify the tracker.
     */
    public static void trackOrderAck(String tn, int orderState) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("order_id", tn);
        attr.put("push_type", orderState);
        HMXOmega.trackEvent(tech_freight_driver_order_ack, attr);
        OrderBlameTracker.getInstance().reportNewOrderAck(tn);
    }

    public static void trackAckTimeout(long delayMillis) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("delay", delayMillis);
        HMXOmega.trackEvent(tech_freight_driver_order_ack_timeout, attr);
    }

    public static void trackHummerDownload(String version, int errorCode, int success) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("download_version", version);
        attr.put("force", errorCode);
        attr.put("success", success);
        HMXOmega.trackEvent(TECH_MAIT_HUMMER_DOWNLOAD, attr);
    }

    /**
     * The choice is sent as 1 for apply and 0 otherwise.
     */
    public static void trackHummerUpdateChoice(boolean apply) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("button", apply ? 1 : 0);
        HMXOmega.trackEvent(tech_hummer_update_choice, attr);
    }

    /**
     * The message string is the only attribute; a null msg is put into the map as null.
     */
    public static void reportSavePhotoError(String msg) {
        Map<String, Object> attr = new HashMap();
        attr.put("msg", msg);
        HMXOmega.trackEvent(TECH_CARSTICKER_SAVEPHOTO_ERROR, attr);
    }

    /**
     * The order event helpers from here take the order id as a long and report it under oid,
     * unlike the String ids other helpers use.
     */
    public static void trackOrderRollResult(long tn) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("oid", tn);
        HMXOmega.trackEvent(freight_drive_order_roll_result, attr);
    }

    /**
     * The upgrade check pair sends no attributes; only the event name separates failure from
     * success.
     */
    public static void trackUpgradeFail() {
        HMXOmega.trackEvent(tech_dri_app_check_upgrade_fail, null);
    }

    public static void trackUpgradeSucceed() {
        HMXOmega.trackEvent(tech_dri_app_check_upgrade_succeed, null);
    }

    public static void trackOrderShow(long tn) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("oid", tn);
        HMXOmega.trackEvent(freight_drive_order_show, attr);
    }

    public static void trackOrderTimeout(long tn) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("oid", tn);
        HMXOmega.trackEvent(freight_drive_order_timeout, attr);
    }

    public static void trackOrderCanceled(long tn) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("oid", tn);
        HMXOmega.trackEvent(freight_drive_order_canceled, attr);
    }

    /**
     * Same oid-only shape as the show, timeout and canceled helpers above.
     */
    public static void trackOrderPush(long tn) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("oid", tn);
        HMXOmega.trackEvent(freight_drive_order_push, attr);
    }

    public static void trackNaviRetryUpload() {
        HMXOmega.trackEvent(TECH_DRI_NAVI_RETRY_UPLOAD_PATH, null);
    }

    /**
     * The framework type is the string drn when isDRN is true and hummer otherwise. The event name
     * is a literal.
     */
    public static void trackMainDestroy(boolean isDRN) {
        Map<String, Object> params = new HashMap<>();
        params.put("pub_framework_type", (isDRN) ? "drn" : "hummer");
        HMXOmega.trackEvent("tech_dri_main_destory", params);
    }

    public static void trackForceOffMsg() {
        HMXOmega.trackEvent(freight_drive_order_forceoff_msg, null);
    }

    public static void reportBaiduRouteError() {
        HMXOmega.trackEvent(TECH_BAIDU_MAP_ROUTE_ERROR, null);
    }

    /**
     * An empty map is sent instead of null.
     */
    public static void reportTcpConnectFailed(){
        HMXOmega.trackEvent(tech_dri_tcp_connect_failed_with_fine_nt, new HashMap<>());
    }

    /**
     * Same did and err_code shape as trackForceKickOff, under the Baidu init error event.
     */
    public static void trackBaiduInitError(long did, int code){
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("did", did);
        attr.put("err_code", code);
        HMXOmega.trackEvent(tech_dri_baidu_init_error, attr);
    }

    /**
     * openscreen 打点替换
     */
    public static void trackOmgResourceEvent(OmgInfo omgInfo, String key) {
        // Rebuilds the event from omgInfo.ext_attrs instead of sending them directly. Example:
        // ext_attrs {resource_id: 7, activity_id: 9} becomes {event_code: 7, activity_id: 9, type:
        // openscreen, page: 1}, while ext_attrs {x: 1} becomes {data: JSON of {x: 1}, type:
        // openscreen, page: 1}. Serialization and reporting errors are caught and logged through
        // LogService.
        try {
            // A null omgInfo or null ext_attrs returns with nothing sent. An empty ext_attrs still
            // reports, with data holding the JSON of an empty map.
            if (omgInfo == null || omgInfo.ext_attrs == null) {
                return;
            }
            Map<String, Object> newAttr = new HashMap<>();
            Map<String, Object> oldAttr = omgInfo.ext_attrs;

            Object resourceIdValue = oldAttr.get(resourceIdKey);
            if (resourceIdValue != null) {
                newAttr.put(eventCodeKey, resourceIdValue);
            } else {
                // Without resource_id, the whole original map is kept as one JSON string, so no
                // ext_attrs entry is lost.
                newAttr.put(dataKey, GsonUtils.toJson(oldAttr));
            }

            Object activityIdValue = oldAttr.get(activityIdKey);
            if (activityIdValue != null) {
                newAttr.put(activityIdKey, activityIdValue);
            }
            newAttr.put(typeKey, openScreenType);
            newAttr.put(pageKey, flagOn);
            HMXOmega.trackEvent(key, newAttr);
        } catch (Exception e) {
            LogService.getInstance().errorWithMessageAndThrowable("trackResourcePosEvent error ", e);
        }
    }

    /**
     * @param omgEvent  事件类型
     * @param omgKey    事件key
     * @param omgInfo   下发的广告信息
     */
    public static void trackOmgEvent(int omgEvent, String omgKey, OmgInfo omgInfo) {
        // Reports only when omgEvent appears in omgInfo.event_type. The loop returns on the first
        // match, so duplicates still give one report. Example: event_type [1, 3] with omgEvent 3
        // reports once, and with omgEvent 2 nothing is sent. A null omgInfo or event_type sends
        // nothing.
        if (omgInfo != null && omgInfo.event_type != null) {
            for (int curEvent : omgInfo.event_type) {
                if (omgEvent == curEvent) {
                    // ext_attrs is copied into a new HashMap, so later changes to the reported map
                    // do not touch omgInfo; a null ext_attrs is passed as null.
                    HMXOmega.trackEvent(omgKey, omgInfo.ext_attrs == null ? null : new HashMap<>(omgInfo.ext_attrs));
                    return;
                }
            }
        }
    }

    /**
     * state goes under code and extra under message, with no checks.
     */
    public static void trackFaceDetect(int state, String extra) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("code", state);
        attr.put("message", extra);
        HMXOmega.trackEvent(TECH_FREIGHT_FACE_DETECT, attr);
    }

    /**
     * Adds the Android API level at call time next to the order id; isShow is reported under
     * fullscreen.
     */
    public static void trackOrderNotification(String orderId, boolean isShow) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("version", Build.VERSION.SDK_INT);
        attr.put("orderid", orderId);
        attr.put("fullscreen", isShow);
        HMXOmega.trackEvent(TECH_FREIGHT_ORDER_NOTIFICATION, attr);
    }

    /**
     * Same three attributes as trackOrderNotification, under the separate show event.
     */
    public static void reportOrderNotificationShow(String orderId, boolean isFullscreen) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("version", Build.VERSION.SDK_INT);
        attr.put("orderid", orderId);
        attr.put("fullscreen", isFullscreen);
        HMXOmega.trackEvent(TECH_FREIGHT_ORDER_NOTIFICATION_SHOW, attr);
    }

    /**
     * type is limited by the MapFailType annotation at compile time; msg is reported unchecked.
     */
    public static void reportMapViewFailed(String msg, @MapFailType int type) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("err_msg", msg);
        attr.put("type", type);
        HMXOmega.trackEvent(TECH_DRI_ORDERPROCESS_MAPVIEW_FAILED, attr);
    }

    /**
     * Code -1000 is dropped. Any other code is reported, with api, msg and trace_id each added
     * only when non-empty. Example: code 500 with an empty api and msg x reports {code: 500, msg:
     * x}.
     */
    public static void reportKopError(int code, String api, String msg, String traceId){
        // -1000 的错误码不上报
        if(code != -1000){
            Map<String, Object> attr = new HashMap<>();
            attr.put("code", code);
            if(!TextUtils.isEmpty(api)){
                attr.put("api", api);
            }
            if(!TextUtils.isEmpty(msg)){
                attr.put("msg", msg);
            }
            if(!TextUtils.isEmpty(traceId)){
                attr.put("trace_id", traceId);
            }
            HMXOmega.trackEvent(tech_dri_kop_error, attr);
        }
    }

    /**
     * The caller supplies the CUID here, unlike trackHotmapSearchPoiFail, which fetches it itself.
     */
    public static void trackUploadBaiduCuid(String cuid) {
        Map<String, Object> attr = new HashMap();
        attr.put("cuid", cuid);
        HMXOmega.trackEvent(TECH_DRI_UPLOAD_BAIDU_MAP_CUID, attr);
    }

    //百度热力图加载失败上报
    public static void trackHotmapSearchPoiFail() {
        Map<String, Object> attr = new HashMap();
        // The CUID is read from the Baidu navigation manager at call time rather than passed in.
        attr.put("cuid", BaiduNaviManagerFactory.getBaiduNaviManager().getCUID());
        HMXOmega.trackEvent("tech_hotmap_search_poi_fail", attr);
    }

    /**
     * module and msg are reported as given under the shared error-report event.
     */
    public static void reportFreightError(String module, String msg) {
        Map<String, Object> attr = new HashMap();
        attr.put("module", module);
        attr.put("msg", msg);
        HMXOmega.trackEvent(TECH_FREIGHT_ERROR_REPORT, attr);
    }

    /**
     * Both strings are reported as given, with no length limit applied here.
     */
    public static void trackUseCameraCaptureFailed(String memoryInfo, String log) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("memory_info", memoryInfo);
        attr.put("system_info", log);
        HMXOmega.trackEvent(TECH_DRI_USE_CAMERA_CAPTURE_FAILED, attr);
    }

    /**
     * Reports the caller's raw map first, then tells CommonBlameTracker the app opened.
     */
    public static void trackMainOpen(Map attr) {
        HMXOmega.trackEvent(tech_freight_driver_main_open, attr);
        CommonBlameTracker.getInstance().reportAppOpen();
    }

    /**
     * An empty map is passed rather than null.
     */
    public static void trackGoHomeCardSw() {
        HMXOmega.trackEvent("freight_dri_home_order_go_home_card_sw", new HashMap<>());
    }

    /**
     * click_type is the string 1 when isAssociate is true and 2 otherwise.
     */
    public static void trackGoHomeCardClick(boolean isAssociate) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("click_type", isAssociate ? "1" : "2");
        HMXOmega.trackEvent("freight_dri_home_order_go_home_card_ck", attr);
    }

    /**
     * Both states are reported raw; no check ensures they differ.
     */
    public static void trackWorkStateChange(int originState, int newState) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("origin_state", originState);
        attr.put("new_state", newState);
        HMXOmega.trackEvent("tech_freight_driver_work_state_change", attr);
    }

    /**
     * The control type is the only attribute.
     */
    public static void trackReceiveAccountControl(int type) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("type", type);
        HMXOmega.trackEvent(tech_freight_receive_account_control, attr);
    }

    /**
     * reportPageBlank forwards the caller's map unchanged. trackPageBlank below reports the same
     * event with only page_null set to true.
     */
    public static void reportPageBlank(HashMap<String, Object> attr) {
        HMXOmega.trackEvent(TECH_DRI_PAGE_BLANK, attr);
    }

    public static void trackPageBlank() {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("page_null", true);
        HMXOmega.trackEvent(TECH_DRI_PAGE_BLANK, attr);
    }

    /**
     * position is reported under source.
     */
    public static void trackOpenMarketGuide(int position) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("source", position);
        HMXOmega.trackEvent(TECH_OPEN_MARKET, attr);
    }

    /**
     * The target switch and call helpers both carry market_id; switch also adds type.
     */
    public static void trackTargetSwitch(String marketId, int type) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("market_id", marketId);
        attr.put("type", type);
        HMXOmega.trackEvent(TECH_TARGET_SWITCH_CK, attr);
    }

    public static void trackStorePictureClick() {
        HMXOmega.trackEvent(TECH_STORE_PICTURE_CK, null);
    }

    /**
     * seconds goes under time as given; no conversion happens here.
     */
    public static void trackGuideDuration(long seconds) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("time", seconds);
        HMXOmega.trackEvent(TECH_MARKET_GUIDE_DURATION, attr);
    }

    public static void trackTargetCall(String marketId) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("market_id", marketId);
        HMXOmega.trackEvent(TECH_TARGET_CALL_CK, attr);
    }

    /**
     * Six values go into fixed keys without checks, and error, being an Object, is reported as
     * given.
     */
    public static void trackHummerPageRender(String page, String uri, long renderTime, Object error, String uid, String version) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("ac", page);
        attr.put("cost", renderTime);
        attr.put("moduleid", error);
        attr.put("result", uid);
        attr.put("pageid", uri);
        attr.put("jsversion", version);
        HMXOmega.trackEvent(TECH_FREIGHT_HUMMER_PAGE_RENDER, attr);
    }

    public static void trackHummerCheck(String realVersion, String afterSettingVersion, int pageId, int isNewResp) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("current_version", realVersion);
        attr.put("remote_version", afterSettingVersion);
        attr.put("force", pageId);
        attr.put("upgrade", isNewResp);
        HMXOmega.trackEvent(TECH_MAIT_HUMMER_CHECK, attr);
    }

    /**
     * The click variant adds content under url; the show variant below carries only the three ids.
     */
    public static void trackCoverMsgCk(long driverId, int cityId, String phone, String content) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("uid", driverId);
        attr.put("city_id", cityId);
        attr.put("sid", phone);
        attr.put("url", content);
        HMXOmega.trackEvent(TECH_DRI_COVER_MSG_CK, attr);
    }

    public static void trackCoverMsgSw(long driverId, int cityId, String phone) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("uid", driverId);
        attr.put("city_id", cityId);
        attr.put("sid", phone);
        HMXOmega.trackEvent(TECH_DRI_COVER_MSG_SW, attr);
    }

    /**
     * jsException true becomes is_native 1, and false becomes 0.
     */
    public static void trackHummerException(String error, boolean jsException) {
        Map<String, Object> attr = new HashMap<String, Object>();
        attr.put("err_info", error);
        attr.put("is_native", jsException ? 1 : 0);
        HMXOmega.trackEvent(TECH_DESD_D_HUMMER_EXCEPTION, attr);
    }

    public static void trackEndOutsidePush(int orderId, int msgState, String address) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("scene", orderId);
        attr.put("role_id", msgState);
        attr.put("role_name", address);
        HMXOmega.trackEvent(FREIGHT_DRI_END_OUTSIDE_PUSH_CK, attr);
    }

    /**
     * scene, roleId and roleName go straight into the matching keys.
     */
    public static void trackHotMapPush(int scene, int roleId, String roleName) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("scene", scene);
        attr.put("role_id", roleId);
        attr.put("role_name", roleName);
        HMXOmega.trackEvent(FREIGHT_DRI_HOTMAP_MARK_SW, attr);
    }

    public static void trackEndOutsidePushSw(int orderId, int msgState, String address) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("scene", orderId);
        attr.put("role_id", msgState);
        attr.put("role_name", address);
        HMXOmega.trackEvent(FREIGHT_DRI_END_OUTSIDE_PUSH_SW, attr);
    }

    /**
     * The exception code is reported under sense.
     */
    public static void trackHeartBeatException(int exception) {
        Map<String, Object> attr = new HashMap<>();
        attr.put("sense", exception);
        HMXOmega.trackEvent(TECH_DRIVER_HEART_BEAT_EXCEPTION, attr);
    }

    public static void trackRoadChoose(long did, String orderId, String orderState, int strategy, String selectRoad,
            String allRoads, int navi, int carRouteType) {
        // Each of the eight values maps onto one road-choice key, and none is checked.
        Map<String, Object> attr = new HashMap<>();
        attr.put("oid", orderId);
        attr.put("did", did);
        attr.put("state", orderState);
        attr.put("preferences", strategy);
        attr.put("select_road", selectRoad);
        attr.put("show_roads", allRoads);
        attr.put("road_type", navi);
        attr.put("car_route_type", carRouteType);
        HMXOmega.trackEvent(freight_dri_roadchoose_ck, attr);
    }

    /**
     * A null event is ignored. Before sending, the running order id from OrderManager is attached
     * as pub_base_oid when non-empty, so events built with createOmegaEvent pick up the active
     * order without the caller passing it. The event goes straight to Omega, not HMXOmega.
     */
    public static void trackOmegaEvent(Event rnEvent) {
        if (rnEvent != null) {
            String tn = OrderManager.getInstance().getRunningOrderId();
            if (!TextUtils.isEmpty(tn)) {
                rnEvent.putAttr("pub_base_oid", tn);
            }
            Omega.trackEvent(rnEvent);
        }
    }

}
