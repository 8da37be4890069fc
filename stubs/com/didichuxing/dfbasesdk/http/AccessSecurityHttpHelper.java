// Stand-in for the face SDK's HTTP helper (dfbasesdk.http.AccessSecurityHttpHelper): the names
// under which requests are tracked, taken from the request URL.
package com.didichuxing.dfbasesdk.http;

import android.net.Uri;
import android.text.TextUtils;

public final class AccessSecurityHttpHelper {

    private AccessSecurityHttpHelper() {
    }

    /** Path of the URL without host and query, e.g. "/sec/risk-gateway/common/x_init". */
    public static String getApiPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path != null ? path : "";
    }

    public static String extractPath(String url) {
        return getApiPath(url);
    }

    /** Last segment of the URL's path, e.g. "x_init". */
    public static String getApiName(String url) {
        String path = getApiPath(url);
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    public static String getUrlTag(String url) {
        return getApiName(url);
    }
}
