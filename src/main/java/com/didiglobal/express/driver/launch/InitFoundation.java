/*
 * Builds a FoundationSDK configuration and initializes the SDK with it as a launch task. The
 * version and app ID are fixed when the configuration is built. User ID, city, phone, coordinates,
 * extra params and token are passed as callbacks, so they are read whenever the SDK invokes them.
 * In visitor-privacy mode the app ID is empty and the coordinates are zero. Caching is enabled
 * with a five-minute window (5 * 60 * 1000 = 300000 ms).
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.ph.foundation.sdk.FoundationConfig;
import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.app.SpService;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.config.AppMetaLoader;
import com.didiglobal.express.driver.drn.DrnUtils;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.util.AppUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public final class InitFoundation extends Task {

    public InitFoundation() {
        super("InitFoundation");
    }

    @Override public void run() {
        // If the package lookup throws, the version stays empty and is sent as "".
        String version = "";
        try {
            version = DriverApplication.getInstance().getPackageManager()
                    .getPackageInfo(DriverApplication.getInstance().getPackageName(), 0).versionName;
        } catch (Exception ignore) {
        }

        FoundationConfig foundationConfig = new FoundationConfig.Builder()
                .setVersion(version)
                .setAppId(AccountManager.INSTANCE.isVisitorShowPrivacy() ? "" : "ex_driver")
                .setUserId(() -> {
                    // The numeric uid is sent as a decimal string, for example 0 becomes "0".
                    long uid = PrivacyService.getInstance().getLongUid();
                    return String.valueOf(uid);
                })
                .setCityId(() -> SpService.getInstance().global().getInt("group_city_id", 0))
                .setPhone(InitFoundation::getEmptyString)
                .setLatitude(InitFoundation::getCurrentLatitude)
                .setLongitude(InitFoundation::getCurrentLongitude)
                .setExtraParams(InitFoundation::buildExtraParams)
                .setCache(true, 5 * 60 * 1000L)
                .setToken(() -> PrivacyService.getInstance().getTicket())
                .build();
        FoundationSDK.init(DriverApplication.getInstance(), foundationConfig);

    }

    /**
     * Supplies the phone callback, which always returns an empty string.
     */
    private static String getEmptyString() {
        return "";
    }

    /**
     * In visitor-privacy mode this returns 0.0 (the float literal 0f is widened to double) instead
     * of a real location.
     */
    private static double getCurrentLatitude() {
        if (AccountManager.INSTANCE.isVisitorShowPrivacy()) {
            return 0f;
        }
        return LocationService.getInstance().getLatitude();
    }

    /**
     * Follows the same visitor-privacy rule as the latitude callback.
     */
    private static double getCurrentLongitude() {
        if (AccountManager.INSTANCE.isVisitorShowPrivacy()) {
            return 0f;
        }
        return LocationService.getInstance().getLongitude();
    }

    /**
     * Builds a new LinkedHashMap on each call, so keys keep insertion order. The register city
     * comes from "cityId", not from the "group_city_id" key that the city callback reads.
     */
    private static Map buildExtraParams() {
        int cityId = SpService.getInstance().global().getInt("cityId", 0);
        int mDriverType = DriverManager.getInstance().getDriverType();

        Map<String,String> map = new LinkedHashMap<>();
        map.put("register_city", String.valueOf(cityId));
        // The integer passport app ID from the app metadata is sent as a string.
        map.put("app_id", String.valueOf(new AppMetaLoader().getIntValue("passport_app_id")));
        map.put("brand", AppUtil.getImei(DriverApplication.getInstance()));
        map.put("model", AppUtil.getDeviceSn(DriverApplication.getInstance()));
        map.put("driver_type", String.valueOf(mDriverType));
        String bundleVersion = DrnUtils.getCurrentBundleVersion();
        // The bundle version is added only when it is non-null and non-empty. An empty string is
        // turned into null, so the key is omitted.
        if (bundleVersion != null) {
            if (bundleVersion.length() > 0) {
            } else {
                bundleVersion = null;
            }
            if (bundleVersion != null) {
                map.put("drn_bundle_version", bundleVersion);
            }
        }
        return map;
    }
}
