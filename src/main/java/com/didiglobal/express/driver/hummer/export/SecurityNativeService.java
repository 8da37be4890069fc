/*
 * Bridges a security tracking SDK to JS, with the methods matching its lifecycle: configuring it
 * with a driver id and token, starting and stopping the tracker, marking journey start and stop by
 * order id, and feeding location updates. Every method is static and goes through
 * SecurityTracker.getInstance(). Only startService reports an outcome; it and stopService log
 * exceptions as warnings instead of throwing.
 */
package com.didiglobal.express.driver.hummer.export;

import android.app.Application;
import android.util.Log;

import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didichuxing.tracklib.AppSource;
import com.didichuxing.tracklib.Country;
import com.didichuxing.tracklib.GPSCoordinate;
import com.didichuxing.tracklib.ILocation;
import com.didichuxing.tracklib.ITrackerContext;
import com.didichuxing.tracklib.SecurityTracker;
import com.didiglobal.express.driver.service.log.LogService;

@Component("SecurityNativeService")
public class SecurityNativeService {

    private static final String SECURITY_SDK_KEY = "YOUR_SECURITY_SDK_KEY";

    private static final String SECURITY_SDK_SECRET = "YOUR_SECURITY_SDK_SECRET";

    @JsMethod("init")
    public static void init(long did, String token) {
        // The application context is cast to Application, which throws ClassCastException if it is
        // any other Context. Each call passes a new context object that captures this call's did
        // and token.
        SecurityTracker.getInstance().init((Application) HummerSDK.appContext, new ITrackerContext() {
            @Override
            public String getAppKey() {
                return SECURITY_SDK_KEY;
            }

            @Override
            public String getAppSecret() {
                return SECURITY_SDK_SECRET;
            }

            @Override
            public GPSCoordinate getGPSCoordinate() {
                return GPSCoordinate.GCJ02;
            }

            @Override
            public String getDriverId() {
                // String concatenation turns the numeric id into decimal text, so 42 becomes "42".
                return "" + did;
            }

            @Override
            public AppSource getAppSource() {
                return AppSource.DIDI_DRIVER;
            }

            @Override
            public int getDataSourceType() {
                return 1;
            }

            @Override
            public int getBizType() {
                return 612;
            }

            @Override
            public Country getCountry() {
                return Country.CHINA;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }

    @JsMethod("journeyStart")
    public static void journeyStart(String orderID) {
        // The order id is passed through unchanged; no null or empty check is made here.
        SecurityTracker.getInstance().onJourneyStart(orderID);
    }

    @JsMethod("journeyStop")
    public static void journeyStop(String orderID) {
        SecurityTracker.getInstance().onJourneyStop(orderID);
    }

    @JsMethod("reportLocation")
    public static void reportLocation(DDLatLng latLng) {
        // The getters read latLng when the tracker calls them, not when this method runs. Later
        // changes to that object are therefore seen, and a null latLng fails only at that point.
        // Accuracy, speed, bearing and timestamp are reported as 0 and the provider as null.
        SecurityTracker.getInstance().onLocationUpdate(new ILocation() {
            @Override
            public double getLatitude() {
                return latLng.lat;
            }

            @Override
            public double getLongitude() {
                return latLng.lng;
            }

            @Override
            public double getAccuracy() {
                return 0;
            }

            @Override
            public float getSpeed() {
                return 0;
            }

            @Override
            public float getBearing() {
                return 0;
            }

            @Override
            public long getTimeStamp() {
                return 0;
            }

            @Override
            public String getProvider() {
                return null;
            }
        });
    }

    @JsMethod("startService")
    public static SecurityServiceStartResult startService() {
        // result is true only if start() returns without throwing. Any Exception is logged with
        // its stack trace and yields false, while Errors still propagate.
        try {
            SecurityTracker.getInstance().start();
            SecurityServiceStartResult result = new SecurityServiceStartResult();
            result.result = true;
            return result;
        } catch (Exception e) {
            LogService.getInstance().warn("[startService] " + Log.getStackTraceString(e));
        }

        SecurityServiceStartResult result = new SecurityServiceStartResult();
        result.result = false;
        return result;
    }

    @JsMethod("stopService")
    public static void stopService() {
        // Exceptions from stop() are logged and swallowed, so the JS caller never sees a failure.
        try {
            SecurityTracker.getInstance().stop();
        } catch (Exception e) {
            LogService.getInstance().warn("[stopService] " + Log.getStackTraceString(e));
        }
    }

    /**
     * Plain holder returned to JS, carrying whether startService completed without an exception.
     */
    public static class SecurityServiceStartResult {
        public boolean result;
    }
}
