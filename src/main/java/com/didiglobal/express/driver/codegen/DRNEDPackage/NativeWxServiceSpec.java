/*
 * Declares the NativeWxService module contract under NAME. It has one blocking availability check
 * that returns a boolean directly, plus two fire-and-forget share calls that take a ReadableMap.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeWxServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeWxService";

  public NativeWxServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  /**
   * Because this call is synchronous, JavaScript receives the boolean immediately and can decide
   * before it calls the share methods.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean hasWeChat();

  /**
   * This call is asynchronous and void, so share success or failure does not reach JavaScript
   * through this method.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void wxShare(ReadableMap data);

  @ReactMethod
  @DoNotStrip
  public abstract void wxShareMiniProgram(ReadableMap data);
}
