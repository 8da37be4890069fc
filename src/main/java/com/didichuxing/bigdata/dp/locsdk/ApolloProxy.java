/*
 * Reads the location SDK's remote switches and parameters from Apollo toggles. Nothing is cached,
 * so each call asks Apollo again and reflects its current state. The boolean switches return the
 * toggle's allow state directly. The parameter getters start from built-in defaults and overwrite
 * them from the toggle's experiment only when the toggle is allowed.
 */
package com.didichuxing.bigdata.dp.locsdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Remote switches of the location SDK, read from Apollo.
 */
public class ApolloProxy {

    /**
     * These defaults of 5 are what callers get while the toggle is off.
     */
    public static class UnionNetworkParams {
        public double xy_threshold = 5;
        public double speed_threshold = 5;
        public int from_system_loc_num = 5;

        @Override
        public String toString() {
            return "UnionNetworkParams{xy_threshold=" + xy_threshold + ", speed_threshold=" + speed_threshold
                    + ", from_system_loc_num=" + from_system_loc_num + "}";
        }
    }

    /**
     * Holds no state; the singleton only reaches the instance methods, while allow and the static
     * getters work without it.
     */
    public static volatile ApolloProxy instance;

    public static ApolloProxy getInstance() {
        if (instance == null) {
            synchronized (ApolloProxy.class) {
                if (instance == null) {
                    instance = new ApolloProxy();
                }
            }
        }
        return instance;
    }

    public static boolean allow(String name) {
        return Apollo.getToggle(name).allow();
    }

    public boolean isTraceEnabled() {
        return allow("locsdk_wifi_trace");
    }

    public boolean isBluetoothTransferEnabled() {
        return allow("locsdk_bluetooth_transfer");
    }

    public boolean isBluetoothTransferAtUserOffEnabled() {
        return allow("locsdk_bluetooth_transfer_at_user_off");
    }

    public boolean isGpsStuckStatEnabled() {
        return allow("locsdk_gps_stuck_stat");
    }

    /**
     * {distance m, time s, save to local, use non-GPS fixes, track city changes, city-change
     * distance m}.
     */
    public int[] getGeoAddressConfig() {
        IToggle toggle = Apollo.getToggle("locsdk_geo_address_config");
        // With the toggle off these defaults come back unchanged; with it on, each slot is read
        // from its experiment parameter, passing the current value as fallback.
        int[] config = {500, 300, 1, 0, 0, 50000};
        if (toggle.allow()) {
            IExperiment e = toggle.getExperiment();
            config[0] = e.getParam("distance", config[0]);
            config[1] = e.getParam("time", config[1]);
            config[2] = e.getParam("save_local", config[2]);
            config[3] = e.getParam("use_none_gps", config[3]);
            config[4] = e.getParam("track_diff_city", config[4]);
            config[5] = e.getParam("diff_city_distance", config[5]);
        }
        return config;
    }

    public UnionNetworkParams getUnionNetworkParams() {
        UnionNetworkParams params = new UnionNetworkParams();
        IToggle toggle = Apollo.getToggle("locsdk_union_network_params");
        if (toggle.allow()) {
            IExperiment e = toggle.getExperiment();
            params.xy_threshold = e.getParam("xy_threshold", 5);
            params.speed_threshold = e.getParam("speed_threshold", 5);
            params.from_system_loc_num = e.getParam("from_system_loc_num", 5);
        }
        return params;
    }

    public static ChinaAreaManager.RestrictLatLngArea getRestrictLatLngArea() {
        ChinaAreaManager.RestrictLatLngArea area = new ChinaAreaManager.RestrictLatLngArea();
        IToggle toggle = Apollo.getToggle("locsdk_restrict_china_area");
        if (toggle.allow()) {
            IExperiment e = toggle.getExperiment();
            // Integer parameters become booleans by comparing with 1, so any other value reads as
            // false. The "omega_percent" parameter fills the omage_percent field. With the toggle
            // off, the area keeps the defaults its own class sets.
            area.allow_none_china_loc = e.getParam("allow_none_china_loc", 1) == 1;
            area.omage_percent = e.getParam("omega_percent", 0);
            area.exclude_t = e.getParam("exclude_t", 0) == 1;
        }
        return area;
    }

    public static boolean isWifiInfoEnabled() {
        return allow("locsdk_wifi_info");
    }
}
