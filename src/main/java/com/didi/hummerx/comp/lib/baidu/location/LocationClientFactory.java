/*
 * Builds one Baidu LocationClient set up for high-accuracy GCJ-02 positioning and shares it
 * through a lazily created singleton. The constructor does all the setup, while getInstance and
 * getClient only hand out what it built.
 */
package com.didi.hummerx.comp.lib.baidu.location;

import android.util.Log;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.service.log.LogService;

public class LocationClientFactory {

    public volatile LocationClient client;

    public LocationClientFactory() {
        // Privacy consent is granted first so it is already in place when the client below is
        // constructed.
        LocationClient.setAgreePrivacy(true);

        try {
            client = new LocationClient(DriverApplication.getAppContext());
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setCoorType("gcj02");
            // Asks for a new fix on a span of 1000, and wifi results are cached for up to 10000,
            // both in the SDK's millisecond unit.
            option.setScanSpan(1000);
            option.setWifiCacheTimeOut(10000);
            option.setIsNeedAddress(true);
            option.setIsNeedAltitude(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            client.setLocOption(option);
        } catch (Exception e) {
            LogService.getInstance().errorWithTag("LocationClientFactory", Log.getStackTraceString(e));
        }
    }

    /**
     * The JVM initializes this holder once, on first access, so the single instance is built
     * lazily without explicit locking.
     */
    public static class SingletonHolder {
        public static final LocationClientFactory instance = new LocationClientFactory();

        public static LocationClientFactory getInstance() {
            return instance;
        }
    }

    public static LocationClientFactory getInstance() {
        return LocationClientFactory.SingletonHolder.getInstance();
    }

    public LocationClient getClient() {
        return client;
    }
}
