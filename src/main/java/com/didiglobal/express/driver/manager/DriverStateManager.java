/*
 * Holds the driver's online and working states as static ints using UNKNOWN, FALSE and TRUE,
 * shared by every caller through INSTANCE. The getters collapse every value other than TRUE to
 * FALSE, so UNKNOWN can be seen only through isOnlineStateUnknown. Setting the online state also
 * broadcasts the raw value through NotifyCenterManager under "isOnline_change", while setting the
 * work state broadcasts nothing.
 */
package com.didiglobal.express.driver.manager;

import com.didiglobal.express.driver.service.NotifyCenterManager;
import com.didiglobal.express.driver.service.log.LogService;

import kotlin.ExceptionsKt;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class DriverStateManager {
    public static final int UNKNOWN = -1;
    public static final int FALSE = 0;
    public static final int TRUE = 1;

    @NotNull
    public static final DriverStateManager INSTANCE;
    /**
     * onlineState starts as UNKNOWN from the static block, while workState keeps the Java default
     * of 0, which equals FALSE.
     */
    public static int onlineState;
    public static int workState;

    public final int getWorkState() {
        return workState == TRUE ? TRUE : FALSE;
    }

    public final boolean isNotOnlineValue(int value) {
        return value != TRUE;
    }

    public final int getOnlineState() {
        return onlineState == TRUE ? TRUE : FALSE;
    }

    public final void setWorkState(int value) {
        workState = value;
    }

    /**
     * The payload carries the raw value, so listeners may receive -1 as well as 0 or 1. If put
     * throws, the warning is logged and an empty object is still dispatched.
     */
    public final void setOnlineState(int value) {
        onlineState = value;
        JSONObject object = new JSONObject();
        try {
            object.put("isOnline", value);
        } catch (Exception e) {
            LogService.getInstance().warn(ExceptionsKt.stackTraceToString(e));
        }
        NotifyCenterManager.dispatch("isOnline_change", object);
    }

    public final boolean isWorking() {
        return workState == TRUE;
    }

    /**
     * For example, workState 0 with onlineState 1 gives true, while onlineState UNKNOWN gives
     * false whatever workState is.
     */
    public final boolean isOnlineNotWorking() {
        return workState != TRUE && onlineState == TRUE;
    }

    public final boolean isOffline() {
        return onlineState != TRUE;
    }

    public final boolean isOnline() {
        return onlineState == TRUE;
    }

    public final boolean isOnlineStateUnknown() {
        return onlineState == UNKNOWN;

    }

    static {
        INSTANCE = new DriverStateManager();
        onlineState = UNKNOWN;
    }
}
