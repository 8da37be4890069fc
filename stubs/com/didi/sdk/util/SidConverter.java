// Stand-in for the platform SDK's business-id converter.
package com.didi.sdk.util;

/**
 * Business ids and the access keys the map services expect for them.
 */
public class SidConverter {
    public static final int DACHE_ANYCAR = 666;

    /**
     * The access key of a business id. This stand-in has no key table: the id itself, as text,
     * is the key ("" for no business).
     */
    public static String bizIdToAcckey(int bizId) {
        return bizId <= 0 ? "" : String.valueOf(bizId);
    }
}
