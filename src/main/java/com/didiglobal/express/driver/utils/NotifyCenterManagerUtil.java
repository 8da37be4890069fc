/*
 * Turns app events into JSON payloads and hands them to NotifyCenterManager.dispatch under fixed
 * event keys. The floating-button and phone-call events may go to NotifyCenter.n as a raw string
 * instead, depending on a RestDRNManager check. Pop-to-main requests first go to EDDRNRouter, and
 * an event is sent only when the router does not handle them. Reach-message expose and click
 * events pass an Apollo degrade check and a msgId check, and only msgId plus action are
 * dispatched. Audio exposes also drop a msgId equal to the last one posted, using the shared
 * lastMsgId under the class lock.
 */
package com.didiglobal.express.driver.utils;

import android.text.TextUtils;

import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didiglobal.express.driver.db.entity.InfoEntity;
import com.didiglobal.express.driver.drn.RestDRNManager;
import com.didiglobal.express.driver.event.MainTab;
import com.didiglobal.express.driver.event.OrderTabKey;
import com.didiglobal.express.driver.msg.recv.OrderIdData;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderMsg;
import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.info.InfoWrapper;
import com.didiglobal.express.driver.v2.router.EDDRNRouter;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterManagerUtil {

    public static final String TAG = "NotifyCenterManagerUtil";
    public static final String NOTIFY_PRO_NAVI_SHOW_ORDER_CARD = "notify_pro_navi_show_order_card";

    public static final String NOTIFY_PRO_NAVI_OPEN_ACCEPT_ORDER_PAGE = "notify_pro_navi_open_accept_order_page";

    public static final String NOTIFY_IS_ONLINE_CHANGE = "isOnline_change";

    public static final String NOTIFY_POP_TO_MAIN_PAGE_EVENT = "notify_pop_to_main_page_event";

    public static final String NOTIFY_FLOATING_BTN_STATUS_CHANGE = "notify_floating_btn_status_change";

    public static final String NOTIFY_PHONE_CALL_FROM_PRO_NAVI = "notify_phone_call_from_pro_navi";

    /**
     * 新订单（派单推送）与新订单信息（订单列表推送），载荷为订单的 JSON
     */
    public static final String NOTIFY_NEW_ORDER = "notify_new_order";

    public static final String NOTIFY_NEW_ORDER_INFOS = "notify_new_order_infos";

    /**
     * 新触达消息列自定义事件（expose：可见埋点，click：点击埋点；携带 msgId 与 action）
     */
    public static final String NOTIFY_NEW_REACH_CENTER_MSG_EVENT = "notify_new_reach_center_msg_event";

    /**
     * 消息列触达埋点日志 Tag
     */
    public static final String REACH_LOG = "ReachCenterMsg";

    /**
     * 触达消息列降级开关 Apollo key（读取标准 Apollo SDK）
     */
    public static final String DEGRADE_TOGGLE_KEY = "freight_new_reach_center_msg_degrade";

    /**
     * expose 埋点 action
     */
    public static final String EXPOSE_ACTION = "expose";

    /**
     * click 埋点 action
     */
    public static final String CLICK_ACTION = "click";

    /**
     * 音频消息可见埋点去重，记录最近一条已上报的 msgId（相邻并发幂等）
     */
    public static volatile String lastMsgId = "";

    /**
     * Passing OrderTabKey.NONE as the tab key means no tabKey is put in the event.
     */
    public static void notifyPopToMainPage(@MainTab int index) {
        notifyPopToMainPageWithTab(index, OrderTabKey.NONE);
    }

    public static void notifyPopToMainPageWithTab(@MainTab int index, @OrderTabKey int tabKey) {
        // A true result means the router handled the navigation, so the method returns and no
        // event is sent; only a false result falls through to the event.
        if (EDDRNRouter.popToMainPage(index, tabKey)) {
            LogService.getInstance().info(TAG, "notifyPopToMainPage handledByHost index=" + index + " tabKey=" + tabKey);
            return;
        }
        sendPopToMainPageEvent(index, tabKey);
    }



    public static void notifyReachMsgClick(InfoEntity entity) {
        notifyReachMsg(CLICK_ACTION, entity);
    }

    public static void notifyFloatingBtnStatusChange(Object info) {
        // A null info sends nothing on either channel.
        if (info == null) {
            return;
        }
        Gson gson =  new Gson();
        String stringJson = null;
        try {
            stringJson = gson.toJson(info);
            // When canRenderRest is true, the string is parsed and dispatched as a JSONObject;
            // otherwise it goes to NotifyCenter.n unparsed.
            if (RestDRNManager.getInstance().canRenderRest()){
                notifyWithJson(NOTIFY_FLOATING_BTN_STATUS_CHANGE, stringJson);
            }else{
                NotifyCenter.n(NOTIFY_FLOATING_BTN_STATUS_CHANGE, stringJson);
            }

        } catch (Exception e) {
            // The catch covers both Gson serialization and dispatch, so a failure is only logged
            // and the caller is never told.
            LogService.getInstance().warn(TAG, "notifyFloatingBtnStatusChange jsonObject error: " + e.getMessage());
        }

    }
    public static void notifyPhoneCallFromProNavi(Object info) {
        Gson gson =  new Gson();
        String stringJson = null;
        try {
            stringJson = gson.toJson(info);
            // This method branches on canNavigate, not the canRenderRest check used for the
            // floating-button event.
            if (RestDRNManager.getInstance().canNavigate()){
                notifyWithJson(NOTIFY_PHONE_CALL_FROM_PRO_NAVI, stringJson);
            }else{
                NotifyCenter.n(NOTIFY_PHONE_CALL_FROM_PRO_NAVI, stringJson);
            }

        } catch (Exception e) {
            LogService.getInstance().warn(TAG, "notifyPhoneCallFromProNavi jsonObject error: " + e.getMessage());
        }

    }

    public static void notifyProNaviShowOrderCard(String orderId) {
        try {
            // Wrapping the id in OrderIdData makes the payload an object with the id as a field;
            // default Gson omits null fields, so a null orderId dispatches an empty object.
            OrderIdData orderIdData = new OrderIdData();
            orderIdData.orderId = orderId;
            notifyWithJson(NOTIFY_PRO_NAVI_SHOW_ORDER_CARD, new Gson().toJson(orderIdData));
        } catch (Exception e) {
            LogService.getInstance().warn(TAG, "notifyProNaviShowOrderCard error: " + e.getMessage());
        }

    }

    public static void notifyReachMsgExpose(InfoEntity entity) {
        notifyReachMsg(EXPOSE_ACTION, entity);
    }

    /**
     * 上报消息列任务的自定义事件（新触达消息列），bidLog 取自 InfoWrapper.getBidLog()。
     * action 由调用方指定：expose（可见）或 click（点击）。
     */
    public static void notifyReachMsg(String action, InfoEntity entity) {
        // A null entity or empty msg is skipped before InfoWrapper is built, so getBidLog is never
        // called without message content.
        if (entity == null || TextUtils.isEmpty(entity.msg)) {
            LogService.getInstance().info(REACH_LOG, "notifyReachMsg skip: entity/msg null action=" + action);
            return;
        }
        LogService.getInstance().info(REACH_LOG, "notifyReachMsg enter action=" + action + " sid=" + entity.sid + " viewType=" + entity.viewType);
        // This path does not consult lastMsgId, so repeated clicks or exposes of the same message
        // are each posted if the degrade check allows.
        Map<String, Object> bidLogMap = new InfoWrapper(entity).getBidLog();
        postReachMsgEvent(action, bidLogMap);
    }

    public static void sendPopToMainPageEvent(@MainTab int index, @OrderTabKey int tabKey) {
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        // tabKey is added only when it is zero or more, e.g. index 2 with tabKey -1 gives
        // {"index":2}, while tabKey 0 gives {"index":2,"tabKey":0}.
        if (tabKey >= 0) {
            params.put("tabKey", tabKey);
        }
        notifyWithParams(NOTIFY_POP_TO_MAIN_PAGE_EVENT, params);
    }

    public static void notifyNewOrder(OrderMsg orderMsg) {
        // The whole OrderMsg is serialized with the shared GsonConverter instance and then
        // re-parsed into a JSONObject by notifyWithJson.
        notifyWithJson(NOTIFY_NEW_ORDER, GsonConverter.getGson().toJson(orderMsg));
    }

    public static void notifyNewOrderInfos(OrderInfos orderInfos) {
        notifyWithJson(NOTIFY_NEW_ORDER_INFOS, GsonConverter.getGson().toJson(orderInfos));
    }

    public static void notifyWithJson(String notifyKey, String json) {
        JSONObject jsonObject = null;
        // Null, empty or unparsable JSON leaves jsonObject null, yet dispatch still runs, so
        // listeners receive the event with a null payload; for example "[1]" fails as an object
        // and is dispatched as null.
        if (json != null && !json.isEmpty()) {
            try {
                jsonObject = new JSONObject(json);
            } catch (JSONException e) {
                LogService.getInstance().error(TAG, "notify json error: " + e.getMessage());
            }
        }
        NotifyCenterManager.dispatch(notifyKey, jsonObject);
    }


    public static void notifyWithValue(String notifyKey, String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty key or null value leaves the object empty, so the event is still dispatched
            // with {} rather than skipped.
            if (!TextUtils.isEmpty(key) && value != null) {
                jsonObject.put(key, value);
            }
        } catch (JSONException e) {
            LogService.getInstance().warn(TAG, "notify jsonObject.put error");
        }
        NotifyCenterManager.dispatch(notifyKey, jsonObject);
    }

    public static void notifyWithParams(String notifyKey, Map<String, Object> params) {
        JSONObject jsonObject = new JSONObject();
        if (params != null) {
            // Each entry is put separately, so an entry that put rejects is logged and dropped
            // while the other entries are still sent.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    LogService.getInstance().warn(TAG, "notify jsonObject.put error: " + e.getMessage());
                }
            }
        }
        NotifyCenterManager.dispatch(notifyKey, jsonObject);
    }

    /**
     * Apollo 降级判断（读取标准 Apollo SDK）：degraded == true 时降级，即不下发事件。
     * 读取失败/未命中时默认降级（安全）。
     */
    public static boolean isReachMsgDegraded() {
        // Starting at true means a missing toggle or a read exception both count as degraded, so
        // no reach event is sent in those cases.
        boolean degraded = true;
        try {
            IToggle toggle = Apollo.n(DEGRADE_TOGGLE_KEY);
            if (toggle != null) {
                // With a toggle present, its a() result is returned as is.
                degraded = toggle.a();
            }
        } catch (Exception e) {
            LogService.getInstance().warn(REACH_LOG, DEGRADE_TOGGLE_KEY + " read error: " + e.getMessage());
        }
        // This logs on every call, because postReachMsgEvent reads the toggle each time it posts.
        LogService.getInstance().info(REACH_LOG, DEGRADE_TOGGLE_KEY + " degraded=" + degraded);
        return degraded;
    }

    /**
     * 音频消息可见埋点：相邻重复 msgId 去重 + 总开关降级，走新触达 notify_new_reach_center_msg_event 可见链路。
     */
    public static synchronized boolean postAudioExpose(Map<String, Object> bidLog, String source) {
        // The class lock makes the compare of msgId with lastMsgId and the later update one step,
        // so two threads cannot both post the same id.
        try {
            if (bidLog == null || bidLog.isEmpty()) {
                LogService.getInstance().info(REACH_LOG, "audio expose skip: bidLog empty source=" + source);
                return false;
            }
            Object msgObj = bidLog.get("msgId");
            if (msgObj == null) {
                LogService.getInstance().info(REACH_LOG, "audio expose skip: no msgId source=" + source);
                return false;
            }
            // String.valueOf lets a numeric and a text id match, e.g. Long 123 and "123" both
            // become "123".
            String msgId = String.valueOf(msgObj);
            if (TextUtils.isEmpty(msgId)) {
                LogService.getInstance().info(REACH_LOG, "audio expose skip: msgId empty source=" + source);
                return false;
            }
            // Only the most recent posted id is compared: A then A skips the second, but A, B, A
            // posts all three.
            if (msgId.equals(lastMsgId)) {
                LogService.getInstance().info(REACH_LOG, "audio expose skip adjacent duplicate source=" + source + " msgId=" + msgId);
                return false;
            }
            boolean posted = postReachMsgEvent(EXPOSE_ACTION, bidLog);
            // lastMsgId is not updated when the post fails or is degraded, so the same msgId can
            // be tried again on the next call.
            if (!posted) {
                return false;
            }
            lastMsgId = msgId;
            LogService.getInstance().info(REACH_LOG, "audio expose posted source=" + source + " msgId=" + msgId);
            return true;
        } catch (Exception e) {
            LogService.getInstance().error(REACH_LOG, "audio expose error source=" + source + " msg=" + e.getMessage());
            return false;
        }
    }

    /**
     * The degrade check runs first, so a degraded toggle stops the event even when bidLog is
     * valid.
     */
    public static boolean postReachMsgEvent(String action, Map<String, Object> bidLog) {
        if (isReachMsgDegraded()) {
            LogService.getInstance().info(REACH_LOG, "notifyReachMsgEvent skip: apollo degrade action=" + action);
            return false;
        }
        if (bidLog == null || bidLog.isEmpty()) {
            LogService.getInstance().info(REACH_LOG, "notifyReachMsgEvent skip: bidLog empty action=" + action);
            return false;
        }
        try {
            Object msgObj = bidLog.get("msgId");
            // The msgId check is repeated here because notifyReachMsg calls this method without
            // the checks postAudioExpose makes.
            if (msgObj == null || TextUtils.isEmpty(String.valueOf(msgObj))) {
                LogService.getInstance().info(REACH_LOG, "notifyReachMsgEvent skip: msgId empty action=" + action);
                return false;
            }
            JSONObject payload = new JSONObject();
            // The msgId is always sent as a string whatever its type in bidLog, and all other
            // bidLog entries are left out of the payload.
            payload.put("msgId", String.valueOf(msgObj));
            payload.put("action", action);
            // 只下发 msgId+action
            NotifyCenterManager.dispatch(NOTIFY_NEW_REACH_CENTER_MSG_EVENT, payload);
            LogService.getInstance().info(REACH_LOG, "notify_new_reach_center_msg_event posted payload=" + payload);
            return true;
        } catch (Exception e) {
            // JSONException from put or an exception from dispatch ends here as false, which also
            // keeps postAudioExpose from recording the msgId.
            LogService.getInstance().warn(REACH_LOG, "notifyReachMsgEvent error: " + e.getMessage());
            return false;
        }
    }

}
