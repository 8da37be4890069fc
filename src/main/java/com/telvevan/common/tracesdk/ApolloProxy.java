/*
 * Reads remote toggles through Apollo and turns them into booleans, intervals and thresholds for
 * the trace and location code, from one lazily created shared instance. Each getter looks up a
 * toggle by key with Apollo.n. When its a() returns true, the getter reads values by name through
 * c().b; otherwise it returns hard-coded values.
 */
package com.telvevan.common.tracesdk;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloProxy {
    public boolean enabled = false;
    public static ApolloProxy instance;


    public static synchronized ApolloProxy getInstance() {
        if (instance == null) {
            instance = new ApolloProxy();
        }
        return instance;
    }

    /**
     * @return 如果不可用则返回0
     */
    public long[] getCellAndGpsIntervals() {
        IToggle t = Apollo.n("tracesdk_use_get_all_cell_interval");
        if (t.a()) {
            // Int values are widened into the long array: index 0 holds get_cell_interval and
            // index 1 holds gps_available_interval.
            return new long[]{t.c().b("get_cell_interval", 0).intValue(),
                    t.c().b("gps_available_interval", 0).intValue()};
        }
        return new long[]{0, 0};
    }

    public boolean isAddGpsStatusInHuawei() {
        IToggle t = Apollo.n("locsdk_add_gps_status_in_huawei");
        return t.a();
    }

    /**
     * @return 是否开启cell rssi优化
     */
    public boolean isCellRssiOptimized() {
        IToggle t = Apollo.n("locsdk_cell_rssi_optm");
        return t.a();
    }

    /**
     *
     * @return 是否采集定位数据的全局开关开
     */
    public boolean isCollectEnabled() {
        IToggle t = Apollo.n("collectsdk_global_enabled");
        return t.a();
    }

    /**
     *
     * @return 定位是否使用仅用gps的provider
     */
    public boolean isGpsLimitProvider() {
        IToggle t = Apollo.n("tracesdk_gps_limit_provider");
        return t.a();
    }

    public int getGpsMinDistance() {
        IToggle t = Apollo.n("locsdk_trace_gps_satellite");
        if (t.a()) {
            return t.c().b("min_distance", 10).intValue();
        }
        return 10;
    }

    public int getGpsSatelliteCount() {
        // Uses the same toggle key as getGpsMinDistance, so both values come from one toggle.
        IToggle t = Apollo.n("locsdk_trace_gps_satellite");
        if (t.a()) {
            return t.c().b("count", 0).intValue();
        }
        return 0;
    }

    public long[] getUploadParams() {
        // 0 间隔, 1 记录数, 2 每日数目
        long[] params = new long[]{60 * 60 * 24 * 1000, 1000, 1000000};
        IToggle t = Apollo.n("collectsdk_upload_params");
        if (t.a()) {
            IExperiment e = t.c();
            // An exception keeps the values already written and leaves the later ones at their
            // initial values.
            try {
                params[0] = e.b("upload_threshold_interval", 24 * 60 * 60 * 1000).intValue();
                params[1] = e.b("upload_threshold_record_amount", 1000L).longValue();
                params[2] = e.b("upload_threshold_count_per_day", 1000000L).longValue();
            } catch (Exception ex) {
            }
        }
        // Logs the values actually returned, whether they came from the toggle or from the initial
        // array.
        LogHelper.log("requestUploadParams interval=" + params[0] + " amount=" + params[1] + " daycount=" + params[2]);
        return params;
    }
}
