/*
 * Reads the location provider's remote switches and parameters from Apollo. Every getter looks the
 * toggle up by name at call time, so each result reflects the current remote configuration and
 * nothing is cached here. allow and param are the shared helpers. The array getters read several
 * parameters of one experiment and return null or fixed defaults when the toggle is off.
 * getInstance is a lazy double-checked singleton, and the static getters need no instance.
 */
package com.didi.flp.utils;

import android.text.TextUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Remote switches of the fusion provider, read from Apollo on each call. Defaults apply when a
 * toggle is off.
 */
public class ApolloProxy {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object.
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

    public static int param(String name, String key, int def) {
        IToggle toggle = Apollo.getToggle(name);
        // Parameters are read only when the toggle is on; otherwise def is returned, e.g.
        // param(name, key, 300) gives 300 when the toggle is off.
        return toggle.allow() ? toggle.getExperiment().getParam(key, def) : def;
    }

    public boolean isUseBtAbsoluteLoc() {
        return allow("flpsdk_use_bt_absolute_loc");
    }

    public boolean isUseLocInTunnel() {
        // Inverted: the toggle turns the feature off, so with the toggle off, tunnel locations are
        // used.
        return !allow("flpsdk_drop_bt_loc_in_tunnel");
    }

    public boolean isUseLocExitingTunnel() {
        // Inverted the same way: locations while exiting a tunnel are used unless the toggle is
        // on.
        return !allow("flpsdk_drop_bt_loc_exiting_tunnel");
    }

    public boolean isUploadBtLocation() {
        return allow("flpsdk_upload_bt_location");
    }

    public long getBtRelativeTimeMs() {
        // Widened to long. Gives 300 ms when the toggle is off, or when the key falls back to its
        // default.
        return param("flpsdk_bt_relative_time", "time_ms", 300);
    }

    public boolean isUpdateTunnelEnabled() {
        return allow("flpsdk_update_tunnel_by_estimate");
    }

    public boolean isGpsOutTunnelEnabled() {
        return allow("flpsdk_filter_gps_out_tunnel");
    }

    public boolean isNewestGpsReportEnabled() {
        return allow("flpsdk_report_newest_gps");
    }

    public boolean isElevatedRoadDetectionEnabled() {
        return allow("flpsdk_elevated_road_detection");
    }

    /**
     * {count, speed, hdop, line angle, line count, angle}; null when off.
     */
    public int[] getFilterGpsUsingBtLocParams() {
        IToggle toggle = Apollo.getToggle("flpsdk_filter_gps_using_bt_loc");
        if (!toggle.allow()) {
            // Null means the filter is off, so callers must check for it.
            return null;
        }
        IExperiment e = toggle.getExperiment();
        // Any key that falls back to its default reads as 0.
        return new int[]{e.getParam("filter_count_max", 0), e.getParam("filter_speed_max", 0), e.getParam("filter_hdop_max", 0),
                e.getParam("loc_line_angle_changed_max", 0), e.getParam("loc_line_count", 0), e.getParam("filter_angle_max", 0)};
    }

    /**
     * {normal min, normal max, fusion min, fusion max} in ms; null when off.
     */
    public long[] getNlpIntervals() {
        IToggle toggle = Apollo.getToggle("flpsdk_nlp_intervals");
        if (!toggle.allow()) {
            return null;
        }
        IExperiment e = toggle.getExperiment();
        // Each interval that falls back to its default is 1000 ms.
        return new long[]{e.getParam("normal_min", 1000), e.getParam("normal_max", 1000), e.getParam("fusion_min", 1000), e.getParam("fusion_max", 1000)};
    }

    /**
     * The trace id: the device info, unless a fixed one is configured.
     */
    public String getTraceId(String deviceInfo) {
        IToggle toggle = Apollo.getToggle("flpsdk_trace_id");
        String id = toggle.allow() ? toggle.getExperiment().getParam("trace_id", "") : "";
        // An enabled toggle with an empty trace_id still falls back to the device info. A null
        // device info gives an empty string.
        return TextUtils.isEmpty(id) ? (deviceInfo == null ? "" : deviceInfo) : id;
    }

    /**
     * {enabled, accuracy limit, distance limit}.
     */
    public static long[] getLongDistGpsFilterParams() {
        IToggle toggle = Apollo.getToggle("flpsdk_filter_long_dist_gps_in_tunnel");
        if (!toggle.allow()) {
            // A first element of 0 marks the filter as off. Accuracy 30 and distance 50 are also
            // the defaults when it is on.
            return new long[]{0, 30, 50};
        }
        IExperiment e = toggle.getExperiment();
        return new long[]{1, e.getParam("accuracy", 30), e.getParam("dist", 50)};
    }

    /**
     * {enabled, min satellites, min average CNR, min satellites in a continuous tunnel}.
     */
    public static long[] getNoSatelliteFilterParams() {
        IToggle toggle = Apollo.getToggle("flpsdk_filter_no_satellites_gps");
        if (!toggle.allow()) {
            // When off, returns all zeros rather than null.
            return new long[]{0, 0, 0, 0};
        }
        IExperiment e = toggle.getExperiment();
        // Defaults when on: 4 satellites, CNR 15, and 0 satellites in a tunnel.
        return new long[]{1, e.getParam("min_satellites", 4), e.getParam("min_cnr", 15), e.getParam("min_satellites_in_tunnel", 0)};
    }

    public static boolean useGnssWhenEskfLost() {
        return allow("flpsdk_use_gnss_when_eskf_lost");
    }
}
