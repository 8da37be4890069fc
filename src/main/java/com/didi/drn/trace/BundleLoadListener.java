/*
 * Callback for bundle-load events, carrying a React marker, a bundle name, a root tag and one
 * numeric value.
 */
package com.didi.drn.trace;

import com.facebook.react.bridge.ReactMarkerConstants;

import org.jetbrains.annotations.Nullable;

public interface BundleLoadListener {
  void onBundleLoad(@Nullable ReactMarkerConstants action, @Nullable String bundleName, int rootTag, long param);
}
