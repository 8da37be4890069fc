/*
 * Static bridge helpers for driver account state. The setters and actions forward single values or
 * events to DriverManager, EventService and the login facade. getDriverInfoMap gathers privacy
 * data, basic driver info, preferences and DriverManager state into one map, and the class keeps
 * no state of its own.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule;

import android.app.Activity;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.bean.VehicleGaodeConfig;
import com.didiglobal.express.driver.event.ApiLoginProcessEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.response.DriverBasicInfoResponse;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.manager.DriverStateManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.utils.GsonConverter;

import java.util.HashMap;
import java.util.Map;

public class NativeExpressContextUser {

    /**
     * Opens the password change flow from the application context. Both listener callbacks have
     * empty bodies, so the outcome is not passed on from here.
     */
    public static void goToModifyPassword() {
        OneLoginFacade.getAction().go2ModifyPassword(
                DriverApplication.getInstance(),
                new LoginListeners.ModifyPasswordListener() {
                    @Override
                    public void onSuccess(Activity activity) { }

                    @Override
                    public void onCancel() { }
                }
        );
    }

    public static void setWorkState(int workState) {
        DriverManager.getInstance().setWorkState(workState);
    }

    public static void postLoginProcessEvent() {
        EventService.postEvent(new ApiLoginProcessEvent());
    }

    public static void setCarType(final int type) {
        DriverManager.getInstance().setCarType(type);
    }

    /**
     * Only asks DriverManager to sync its status; nothing is cleared in this method.
     */
    public static void resetDriver() {
        DriverManager.getInstance().syncStatus();
    }

    /**
     * The city id is stored on DriverManager before Apollo.c() runs.
     */
    public static void setCityId(int cityId) {
        DriverManager.getInstance().setCityId(cityId);

        Apollo.c();
    }

    /**
     * Builds a new map on each call. "token" and "ticket" hold the same getTicket() value, and uid
     * is the long uid as a decimal string. Keys taken from basic info, including isCorporateFleet,
     * are added only when basic info exists, so without it they are absent rather than null.
     * sessionId is "" when unset and absent when there are no preferences.
     */
    public static Map<String, Object> getDriverInfoMap() {
        HashMap<String, Object> params = new HashMap<>();

        PrivacyService privacyService = PrivacyService.getInstance();
        params.put("phone", privacyService.getPhone());
        params.put("token", privacyService.getTicket());
        params.put("ticket", privacyService.getTicket());
        params.put("uid", Long.toString(privacyService.getLongUid()));

        DriverBasicInfoResponse basicInfoResponse = DriverManager.getInstance().getBasicInfo();
        if (basicInfoResponse != null) {
            params.put("cityId", basicInfoResponse.cityId);
            params.put("carType", basicInfoResponse.carType);
            params.put("vehicleBizType", basicInfoResponse.vehicleBizType);
            params.put("driverName", basicInfoResponse.driverName);
            params.put("driverType", basicInfoResponse.driverType);
            params.put("carRouteType", basicInfoResponse.carRouteType);
            params.put("carTypeName", basicInfoResponse.carTypeName);
            params.put("openCId", basicInfoResponse.openCId);
            params.put("probationPeriod", basicInfoResponse.probationPeriod);
            params.put("isCorporateFleet", DriverManager.getInstance().isSpecialDriver());
        }

        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            params.put("sessionId", preferences.getString("sessionId", ""));
        }

        params.put("workState", DriverManager.getInstance().getWorkState());

        params.put("isOnline", DriverStateManager.INSTANCE.getOnlineState());
        params.put("isBusy", DriverManager.getInstance().isBusy());

        VehicleGaodeConfig vehicleConfig = DriverManager.getInstance().getVehicleGaodeConfig();
        if (vehicleConfig != null) {
            // The vehicle config goes through a Gson JSON round trip into a plain Map, so nested
            // objects become maps and numbers become Double. Without a config the key is still
            // present with a null value.
            Map<String, Object> vehicleConfigMap = GsonConverter.getGson().fromJson(
                    GsonConverter.getGson().toJson(vehicleConfig), Map.class);
            params.put("vehicleGaodeConfig", vehicleConfigMap);
        } else {
            params.put("vehicleGaodeConfig", null);
        }

        params.put("balanceState", DriverManager.getInstance().getBalanceState());
        params.put("accountState", DriverManager.getInstance().getAccountState());
        params.put("hitNewDriverAssure", DriverManager.getInstance().isHitNewDriverAssure());

        return params;
    }

}
