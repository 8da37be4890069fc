/*
 * Reports app-wide events under the Common module. Each method builds a BlameEvent tagged with the
 * running order's id, adds its own attributes and reports it. Constructing the instance registers
 * it with the default EventBus, so TCP connection failures and network configuration changes
 * posted there are reported on the main thread. That subscription starts only when SingletonHolder
 * is first touched, for example by getInstance or BlameTracker.reportAppInit.
 */
package com.didiglobal.express.driver.quark.blame;

import com.didiglobal.express.comp.msggate.msg.ConnectTcpFailEvent;
import com.didiglobal.express.driver.event.NetworkConfigEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonBlameTracker {

    public static final String MODULE_COMMON = "Common";

    /**
     * Every construction registers the new object as an EventBus subscriber. Any instance built
     * outside SingletonHolder therefore also receives and reports the bus events.
     */
    public CommonBlameTracker() {
        EventBus.getDefault().register(this);
    }

    public static class SingletonHolder {
        public static CommonBlameTracker INSTANCE = new CommonBlameTracker();
    }

    public static CommonBlameTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Original and New carry the caller's state codes before and after the change, and Desc
     * carries its text.
     */
    public void reportDriverStateChanged(int original, int newState, String desc) {
        BlameEvent.create(MODULE_COMMON, "onDriverStateChanged")
                .putAttr("Original", original)
                .putAttr("New", newState)
                .putAttr("Desc", desc)
                .report();
    }

    public void reportSendTcpMsgFail(String message) {
        BlameEvent.create(MODULE_COMMON, "onSendTcpMsgFail")
                .putAttr("message", message)
                .report();
    }

    /**
     * Attribute values are stored as given, so a null trace or error string becomes a null
     * attribute rather than being dropped.
     */
    public void reportHttpError(String api, int errorCode, String trace, String error) {
        BlameEvent.create(MODULE_COMMON, "onHttpError")
                .putAttr("Api", api)
                .putAttr("ErrorCode", errorCode)
                .putAttr("TraceId", trace)
                .putAttr("Exception", error)
                .report();
    }

    /**
     * The event's order id comes from the running order through BlameEvent.create. A null attrs
     * map adds no attributes.
     */
    public void reportEvent(String event, String orderId, Map attrs) {
        BlameEvent.create(MODULE_COMMON, event).putAttrs(attrs).report();
    }

    public void reportAppInit() {
        BlameEvent.create(MODULE_COMMON, "onAppInit").report();
    }

    public void reportAppOpen() {
        BlameEvent.create(MODULE_COMMON, "onAppOpen").report();
    }

    public void reportEnterBackground() {
        BlameEvent.create(MODULE_COMMON, "onEnterBackground").report();
    }

    public void reportEnterForeground() {
        BlameEvent.create(MODULE_COMMON, "onEnterForeground").report();
    }

    public void reportScreenOff() {
        BlameEvent.create(MODULE_COMMON, "onScreenOff").report();
    }

    public void reportScreenOn() {
        BlameEvent.create(MODULE_COMMON, "onScreenOn").report();
    }

    public void reportUserPresent() {
        BlameEvent.create(MODULE_COMMON, "onUserPresent").report();
    }

    /**
     * EventBus delivers this on the main thread. The failure's code and subcode are copied into
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectTcpFail(ConnectTcpFailEvent event) {
        BlameEvent.create(CommonBlameTracker.MODULE_COMMON, "onConnectTcpFail")
                .putAttr("code", event.code)
                .putAttr("subcode", event.subcode)
                .report();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkConfig(NetworkConfigEvent event) {
        BlameEvent.create(CommonBlameTracker.MODULE_COMMON, "onNetworkStateChanged")
                .putAttr("Connected", event.isConnected)
                .putAttr("AirplaneModeOn", event.isAirplaneModeOn)
                .putAttr("SimReady", event.isSimReady)
                .putAttr("Wifi", event.wifi)
                .putAttr("Type", event.type)
                .putAttr("DataOn", event.isDataOn)
                .report();
    }
}
