/*
 * Abstract bridge module that gives JavaScript one synchronous read of performance data as a map.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativePerformanceToolSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Matches getName; JavaScript looks the module up by this string.
   */
  public static final String NAME = "NativePerformanceTool";

  public NativePerformanceToolSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativePerformanceTool";
  }

  /**
   * Blocking synchronous: the JavaScript thread waits for the returned map, so the implementation
   * should not do slow work here.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract WritableMap getDRNFCPPerformanceData();
}
