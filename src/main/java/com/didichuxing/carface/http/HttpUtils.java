/*
 * Builds gateway URLs. getBaseUrl picks the debug URL, then the host URL, then BASE_URL, forces a
 * trailing slash and appends the common gateway path. The other helpers append an API name and
 * fixed query parameters. params is a shared mutable map that is returned as is.
 */
package com.didichuxing.carface.http;

import android.text.TextUtils;

import com.didichuxing.carface.DiCarFace;

import java.util.HashMap;
import java.util.Map;

public final class HttpUtils {

    public static final String BASE_URL = "https://security.gateway.example";
    private static final String SDK_DATA_PATH = "dd_carface_report_sdk_data";

    /**
     * 获取基地址
     */
    public static String getBaseUrl() {
        String url;
        // The debug URL counts only when debug mode is on. An empty host URL falls through to the
        // default.
        if (DiCarFace.isDebug() && !TextUtils.isEmpty(DiCarFace.getDebugEnv())) {
            url = DiCarFace.getDebugEnv();
        } else if (!TextUtils.isEmpty(DiCarFace.getHostEnv())) {
            url = DiCarFace.getHostEnv();
        } else {
            url = BASE_URL;
        }

        // charAt would throw on an empty string; the isEmpty checks and the non-empty constant
        // rule that out. A URL without a trailing slash gets one, so the gateway path joins
        // cleanly.
        final char lastChar = url.charAt(url.length() - 1); // 尾部一定要有 '/'
        if (lastChar != '/') {
            url += "/";
        }

        return url + "sec/risk-gateway/common/";
    }

    /**
     * 获取接口完整地址
     *
     * @param path 接口path
     * @return 完整地址
     */
    public static String getGatewayUrl(String path) {
        return getBaseUrl() + path;
    }

    /**
     * 获取数据上报地址
     *
     * @return 上报地址
     */
    public static final String getReportUrl() {
        return getBaseUrl() + SDK_DATA_PATH + "?apiVersion=1.0.0&appKey=190001";
    }

    /**
     * 获取带版本参数的接口地址
     *
     * @return 接口地址
     */
    public static final String getVersionedUrl(String apiName) {
        return getBaseUrl() + apiName + "?apiVersion=1.0.0&appKey=190001";
    }

    /**
     * 公共参数
     */
    public static Map<String, Object> params = new HashMap<>();

    public static Map<String, Object> getParams() {
        return params;
    }
}
