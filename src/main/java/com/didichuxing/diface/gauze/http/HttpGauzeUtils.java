/*
 * Builds gateway URLs, choosing the intranet or the public base each time from
 * `DiFaceGauze.isIntranetEnv()`.
 */
package com.didichuxing.diface.gauze.http;

import com.didichuxing.diface.gauze.DiFaceGauze;

public final class HttpGauzeUtils {

    public static final String PUBLIC_BASE_URL = "https://security.example/sec/risk-gateway/common/";

    public static final String INTRANET_BASE_URL = "http://api-sec.intra.example/sec/risk-gateway/common/";

    public static String buildUrl(String path) {
        // The base already ends with '/', so a path that starts with '/' would produce a double
        // slash.
        return getHost() + path;
    }

    public static String getHost() {
        if (DiFaceGauze.isIntranetEnv()) {
            return INTRANET_BASE_URL;
        } else {
            return PUBLIC_BASE_URL;
        }
    }

    public static final String maskReportUrl() {
        // Report endpoint with a fixed query string appended.
        return getHost() + "dd_mask_report_sdk_data?apiVersion=1.0.0&appKey=APP_KEY";
    }

}
