/* Stand-in for the wallet SDK's converters (outside code): JSON page requests into page parameters, JSON into string
 * maps and into a URL query. */
package com.didi.didipay.pay.util;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.didipay.pay.model.pay.DDPSDKPageParams;
import com.didi.didipay.pay.model.pay.PageType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DidipayTransUtil {
    /** pageType (a PageType or its name; ROUTE if absent), token, url and extInfo; other top-level values join extInfo. */
    public static DDPSDKPageParams getPageParams(JSONObject json) {
        DDPSDKPageParams params = new DDPSDKPageParams();
        if (json == null) {
            return params;
        }
        Object type = json.opt("pageType");
        if (type instanceof PageType) {
            params.pageType = (PageType) type;
        } else if (type != null) {
            params.pageType = PageType.valueOf(String.valueOf(type));
        } else {
            params.pageType = PageType.ROUTE;
        }
        params.token = json.optString("token", null);
        params.url = json.optString("url", null);
        Map<String, String> extInfo = getExtInfo(json.optJSONObject("extInfo"));
        if (extInfo == null) {
            extInfo = new HashMap<>();
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"pageType".equals(key) && !"token".equals(key) && !"url".equals(key) && !"extInfo".equals(key)
                    && !extInfo.containsKey(key)) {
                extInfo.put(key, String.valueOf(json.opt(key)));
            }
        }
        params.extInfo = extInfo;
        return params;
    }

    public static Map<String, String> getExtInfo(JSONObject json) {
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, json.optString(key));
        }
        return map;
    }

    public static Map<String, String> getExtInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return getExtInfo(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** "&k=v&..." with the values encoded, so that it can follow a URL with or without a query. */
    public static String getQueryParam(JSONObject json) {
        if (json == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            builder.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(json.optString(key)));
        }
        return builder.toString();
    }
}
