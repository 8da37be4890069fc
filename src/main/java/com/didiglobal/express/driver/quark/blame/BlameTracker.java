/*
 * Turns a blame event into a JSON record. On the main thread it copies the caller's attributes and
 * adds fixed context keys: module, event, server and phone times, app version, driver city, push
 * connection, order id, driver state, screen lock and background flag. It logs the JSON under the
 * blame tag and sends it as one attribute of an omega event. runOnMainThread runs inline when
 * already on the main looper and otherwise posts to a shared main handler, so reports from worker
 * threads arrive later, in post order.
 */
package com.didiglobal.express.driver.quark.blame;

import android.os.Handler;
import android.os.Looper;

import com.didi.sdk.push.manager.DPushManager;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.quark.utils.TimeUtils;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class BlameTracker {

    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final String MODULE_BLAME = "blame";

    public static void reportAppInit() {
        CommonBlameTracker.getInstance().reportAppInit();
    }

    /**
     * Comparing the main looper with the current thread's looper decides between an inline run and
     * a post. A thread without a looper gets null, so its runnable is posted.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static void report(final String module, final String event, final String orderId, final Map<String, Object> attrs) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A fresh map keeps the context keys out of the caller's map. For a posted run,
                // attrs is copied only when the runnable executes, so changes made to it before
                // then are included.
                Map<String, Object> attributes = new HashMap<>();

                if (attrs != null) {
                    attributes.putAll(attrs);
                }

                // Context keys are written after the caller's attributes, so a caller key of the
                // same name, such as _OrderId, is replaced.
                attributes.put("_Module", module);
                attributes.put("_Event", event);
                attributes.put("_ServerTime", TimeUtils.getServerTime());
                attributes.put("_PhoneTime", System.currentTimeMillis());
                attributes.put("_AppVersion", DriverApplication.getInstance().getVersionName());
                attributes.put("_OS", "android");

                // _DriverCityId is left out when no basic driver info is loaded.
                if (DriverManager.getInstance().getBasicInfo() != null) {
                    attributes.put("_DriverCityId", DriverManager.getInstance().getBasicInfo().cityId);
                }

                attributes.put("_TcpConnected", DPushManager.getInstance().isConnected());
                attributes.put("_OrderId", orderId);
                attributes.put("_DriverState", DriverManager.getInstance().getWorkState());
                attributes.put("_ScLock", CommonUtils.isScreenLocked(DriverApplication.getInstance().getApplicationContext()));
                attributes.put("_AppBack", !DriverApplication.getInstance().isInForeground());

                Gson gson = new Gson();
                // The whole attribute map is serialised to one JSON string, and the same string
                // goes to the log and to the omega event.
                String json = gson.toJson(attributes);
                LogService.getInstance().infoWithTag(MODULE_BLAME, json);

                Event omegaEvent = TraceHelper.createOmegaEvent("freight_driver_d_x_blame_ck");
                omegaEvent.putAttr(MODULE_BLAME, json);
                TraceHelper.trackOmegaEvent(omegaEvent);
            }
        });
    }
}
