/*
 * Abstract bridge module that lets JavaScript ask native code to plan a navigation route again and
 * await the result.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeRoutePlanServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Kept equal to the getName literal.
   */
  public static final String NAME = "NativeRoutePlanService";

  public NativeRoutePlanServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeRoutePlanService";
  }

  /**
   * Latitude and longitude come in as separate doubles next to an array of parameters, and the
   * promise carries the outcome back to JavaScript.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void restartNaviRoutePlan(ReadableArray params, double curLat, double curLon, Promise promise);
}
