/*
 * Stand-in for the wireless security SDK (device risk signature): a security service that can't
 * be had, so it gives no environment signature.
 */
package com.didi.security.wireless.adapter;

public final class SecurityWrapper {
    private SecurityWrapper() {
    }

    /** The signed environment for a request URL; none here (the caller then sends no wsgenv header). */
    public static String getWsgEnv(String url) {
        return "";
    }
}
