/*
 * Holds process-wide mutable settings in static fields: a debug override that isDebugEnabled ORs
 * with the build's debug flag, and a bundle source string that starts empty.
 */
package com.facebook.drn.api;

import com.facebook.react.common.build.ReactBuildConfig;

public class GlobalData {
  public static boolean debugOverride = false;
  public static String bundleSource = "";

  public static boolean isDebugEnabled() {
    return ReactBuildConfig.DEBUG || debugOverride;
  }

  public static void setDebugOverride(boolean override) {
    GlobalData.debugOverride = override;
  }

  public static String getBundleSource() {
    return GlobalData.bundleSource;
  }

  public static void setBundleSource(String bundleSource) {
    GlobalData.bundleSource = bundleSource;
  }
}
