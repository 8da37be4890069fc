/*
 * Abstract bridge module that returns screen information to JavaScript as a map.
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
public abstract class NativeScreenServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Same string that getName returns; JavaScript finds the module by it.
   */
  public static final String NAME = "NativeScreenService";

  public NativeScreenServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeScreenService";
  }

  /**
   * Blocking synchronous, so JavaScript gets the map as a direct return value and its thread waits
   * until the subclass builds it.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract WritableMap getScreenInfo();
}
