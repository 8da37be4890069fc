/*
 * Splits page urls into parts. getUrlPath cuts off the query and fragment, then any scheme and
 * host. parseUrlQueryJSONObject merges the launch query and the path's own query into one JSON
 * object through putQuery, where a later put overwrites a key that is already there.
 */
package com.didi.dimina.container.util;

import android.net.Uri;

import org.json.JSONObject;

public class HttpUtil {

    /** The path of a page url ("pages/a?x=1" gives "pages/a"); null for null. */
    public static String getUrlPath(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        // Cuts at whichever of '?' or '#' comes first, so "a#b?c" gives "a".
        int cut = indexOfAny(path, '?', '#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        return path;
    }

    /**
     * The parameters of a launch query ("a=1&b=2") and of the query of a page path, as one object;
     * the path's values win.
     */
    public static JSONObject parseUrlQueryJSONObject(String launchQuery, String path) {
        JSONObject result = new JSONObject();
        putQuery(result, launchQuery);
        // The launch query is put first, so a key found in both queries ends up with the path's
        // value.
        if (path != null && path.indexOf('?') >= 0) {
            String query = path.substring(path.indexOf('?') + 1);
            int hash = query.indexOf('#');
            putQuery(result, hash >= 0 ? query.substring(0, hash) : query);
        }
        return result;
    }

    private static void putQuery(JSONObject result, String query) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' keeps its key with an empty value; "a&b=%20" gives a="" and b="
            // ".
            String key = Uri.decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? Uri.decode(pair.substring(eq + 1)) : "";
            JSONUtil.put(result, key, value);
        }
    }

    private static int indexOfAny(String text, char a, char b) {
        int i = text.indexOf(a);
        int j = text.indexOf(b);
        // Gives -1 only when neither character occurs.
        return i < 0 ? j : (j < 0 ? i : Math.min(i, j));
    }
}
