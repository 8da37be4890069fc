/*
 * A single check that decides from link properties, which may be null, whether a network is
 * IPv6-only.
 */
package com.didiglobal.teemo.ipstack;

import android.net.LinkProperties;

import org.jetbrains.annotations.Nullable;

public interface IPv6OnlyWorker {

    boolean isIPv6Only(@Nullable LinkProperties lp);
}
