// Stand-in for the capture SDK's host helper: a host origin ("host", "https://host" or
// "https://host/") as a base URL ending in "/"; null for none.
package com.didi.safety.onesdk.util;

public final class HostUtils {
    private HostUtils() {
    }

    public static String toBaseUrl(String hostOrigin) {
        if (hostOrigin == null || hostOrigin.trim().isEmpty()) {
            return null;
        }
        String url = hostOrigin.trim();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        return url.endsWith("/") ? url : url + "/";
    }
}
