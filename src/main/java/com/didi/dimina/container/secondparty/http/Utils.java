package com.didi.dimina.container.secondparty.http;

import android.net.Uri;

import java.util.Map;

/** Query building for requests. */
public class Utils {

    /** Appends params to the url's query, encoded; null or empty params leave it as it is. */
    public static String appendQueryParams(String url, Map<String, Object> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return appendQueryString(url, query.toString());
    }

    /** Appends a ready query string, before any #fragment. */
    public static String appendQueryString(String url, String query) {
        if (query == null || query.isEmpty()) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        return url + (url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?") + query + fragment;
    }
}
