/*
 * Abstract bridge module through which JavaScript reports tracking events: trackEvent takes an
 * event id and an optional map of extra properties, which may be null, and returns nothing to the
 * caller.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeOmegaSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Same string that getName returns; both must change together so JavaScript still finds the
   * module.
   */
  public static final String NAME = "NativeOmega";

  public NativeOmegaSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeOmega";
  }

  /**
   * 事件上报
   * @param ev 事件id
   * @param params 其余属性
   */
  @ReactMethod
  @DoNotStrip
  public abstract void trackEvent(String ev, @Nullable ReadableMap params);
}
