/*
 * Holds the debug panel API version constant, set to 3.
 */
package com.didi.drn.debugpanel.core.impl;

public final class GetHostInfoCommandKt {
    public static final int DP_API_VERSION = 3;
}
