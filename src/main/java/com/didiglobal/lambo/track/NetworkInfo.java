/*
 * Holds the details of one network request (error code and message, URL path, HTTP code, server
 * trace id, network type and extra attributes) and serialises them to a JSON object through
 * GsonUtils. The fields are public and mutable. Extra attributes are copied into a map this object
 * creates, so later puts or removals on the caller's map are not seen here.
 */
package com.didiglobal.lambo.track;

import android.text.TextUtils;

import com.didiglobal.lambo.utils.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public final class NetworkInfo {

    /**
     * JSON keys used by toString. They are public so other code can read the same names.
     */
    public static final String NET_ERROR_CODE_ATTR = "errno";

    public static final String NET_ERROR_MSG_ATTR = "errmsg";

    public static final String NET_ERROR_URL_PATH_ATTR = "path";

    public static final String NET_ERROR_HTTP_CODE_ATTR = "http_code";

    public static final String NET_ERROR_SERVER_TRACE_ATTR = "trace_id";

    public static final String NET_TYPE_ATTR = "type";

    public static final String NET_EXTRA_ATTR = "net_attrs";

    public String errorCode;
    public String errorMessage;
    public String path;
    public String httpCode;
    public String traceId;
    public String netType;
    /**
     * Stays null until addAttrs receives a non-empty map.
     */
    public Map<String, Object> extraAttrs;

    public NetworkInfo(String errorCode, String errorMessage, String path, String httpCode, String traceId, String netType, Map<String, Object> extraAttrs) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.path = path;
        this.httpCode = httpCode;
        this.traceId = traceId;
        this.netType = netType;
        addAttrs(extraAttrs);
    }

    /**
     * Merges into the existing extra map, creating it on first use. On duplicate keys the newer
     * value wins. A null or empty map leaves extraAttrs unchanged.
     */
    public void addAttrs(Map<String, Object> extraAttrs) {
        if (extraAttrs == null || extraAttrs.isEmpty()) {
            return;
        }
        if (this.extraAttrs == null) {
            this.extraAttrs = new HashMap<>();
        }
        this.extraAttrs.putAll(extraAttrs);
    }

    /**
     * Adds only fields that are neither null nor empty: with errorCode "500" and every other field
     * null, the result holds only errno. Extra attributes are first turned into a JSON string and
     * stored under net_attrs as that string rather than as a nested map.
     */
    @Override
    public String toString() {
        Map<String, Object> attrs = new HashMap<>();
        if (!TextUtils.isEmpty(errorCode)) {
            attrs.put(NET_ERROR_CODE_ATTR, errorCode);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            attrs.put(NET_ERROR_MSG_ATTR, errorMessage);
        }
        if (!TextUtils.isEmpty(path)) {
            attrs.put(NET_ERROR_URL_PATH_ATTR, path);
        }
        if (!TextUtils.isEmpty(httpCode)) {
            attrs.put(NET_ERROR_HTTP_CODE_ATTR, httpCode);
        }
        if (!TextUtils.isEmpty(traceId)) {
            attrs.put(NET_ERROR_SERVER_TRACE_ATTR, traceId);
        }
        if (!TextUtils.isEmpty(netType)) {
            attrs.put(NET_TYPE_ATTR, netType);
        }
        if (extraAttrs != null && !extraAttrs.isEmpty()) {
            attrs.put(NET_EXTRA_ATTR, GsonUtils.toJson(extraAttrs));
        }
        return GsonUtils.toJson(attrs);
    }
}
