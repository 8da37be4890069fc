/*
 * Exposes native actions to hybrid web pages as methods the page calls by the names given in
 * @JsInterface, built on the hybrid container passed to the constructor. closePage works on the
 * container's activity, callNativeLogin clears the global preferences before routing to the login
 * page, and the three query methods fill a JSONObject and hand it to the page's callback.
 * launchNav passes the page's parameters on to native routing as a single string.
 */
package com.didiglobal.express.driver.ui.webview;

import android.app.Activity;

import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.container.IWebContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.support.device.DeviceUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.app.SpServiceProvider;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.CommonUtils;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc: 提供页面 JSBridge 实现
 */
public class EDFusionBridge extends BaseHybridModule {

    /**
     * Used only as the log tag in launchNav.
     */
    private static final String TAG = "ExpressDriver_EDFusionBridge";

    public EDFusionBridge(HybridableContainer hybridableContainer) {
        super(hybridableContainer);
    }

    @JsInterface("closePage")
    public void closePage() {
        // mHybridContainer comes from BaseHybridModule; with no container or no activity the call
        // does nothing.
        IWebContainer webContainer = mHybridContainer;
        if (webContainer == null) {
            return;
        }
        Activity activity = webContainer.getActivity();
        if (activity == null) {
            return;
        }
        // The main activity first tries to pop its own current page, and only when popCurrentPage
        // returns false is the whole activity finished; any other activity is finished at once.
        if (activity instanceof EDMainActivity) {
            boolean canFlip = ((EDMainActivity) activity).popCurrentPage(true);
            if (canFlip) {
                return;
            }
        }
        activity.finish();
    }

    @JsInterface("callNativeLogin")
    public void callNativeLogin() {
        // With no application instance the method returns before clearing anything, so preferences
        // stay as they were.
        DriverApplication mainApplication = DriverApplication.getInstance();
        if (mainApplication == null) {
            return;
        }
        // Preferences are cleared before navigating, so the login page starts with an empty global
        // store.
        SpServiceProvider.Preferences preferences = SpService.getInstance().global();
        if (preferences != null) {
            preferences.clear();
        }
        DriverManager.getInstance().navigateToLoginPage(mainApplication);
    }


    @JsInterface("getLocationInfo")
    public void getLocationInfo(JSONObject obj, CallbackFunction callbackFunction) {
        // Without a location both stay 0.0, so the page gets {"lng":0.0,"lat":0.0} rather than
        // missing keys.
        double lng = 0.0;
        double lat = 0.0;
        Location location = LocationService.getInstance().getLocation();
        if (location != null) {
            lng = location.longtitude;
            lat = location.latitude;
        }
        JSONObject jsonObject = new JSONObject();
        // org.json rejects NaN or infinite doubles with JSONException; the callback still gets
        // whatever was put before the throw.
        try {
            jsonObject.put("lng", lng);
            jsonObject.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackFunction.call(jsonObject);
    }


    @JsInterface("getSystemInfo")
    public void getSystemInfo(JSONObject obj, CallbackFunction callbackFunction) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Values go under the keys "imei" and "appid"; if a put throws, the callback still
            // fires with the partial object.
            jsonObject.put("imei", DeviceUtils.d());
            jsonObject.put("appid", CommonUtils.getAppId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackFunction.call(jsonObject);
    }


    @JsInterface("getUserInfo")
    public JSONObject getUserInfo(JSONObject obj, CallbackFunction callbackFunction) {
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a missing token or phone means
            // the page gets no such key.
            jsonObject.put("ticket", OneLoginFacade.getStore().getToken());
            jsonObject.put("phone", OneLoginFacade.getStore().getPhone());
            jsonObject.put("country_calling_code", OneLoginFacade.getStore().getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackFunction.call(jsonObject);
        return jsonObject;
    }

    @JsInterface("launchNav")
    public void launchNav(JSONObject param, CallbackFunction callback) {
        LogService.getInstance().infoWithTag(TAG, "DidiBridgeAdapter#launchNav invoked, params=" + param);
        Map<String, Object> data = new HashMap<>();
        // A null param still puts the key with a null value; otherwise the whole JSON text is
        // passed, e.g. {"a":1} becomes the string "{\"a\":1}".
        data.put("naviConfigs", param == null ? null : param.toString());
        OPRouteJsBridge.INSTANCE.navigateToNative(DriverApplication.getInstance(), "navigation", data);
        // The page always gets an empty object back, whatever the navigation did; a null callback
        // is simply skipped.
        if (callback != null) {
            callback.call(new JSONObject());
        }
    }


}
