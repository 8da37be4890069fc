/*
 * Declares the NativeBackgroundTimer contract, whose single promise-based method lets JavaScript
 * ask native code to time an interval. The result flows back only through the promise.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBackgroundTimerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeBackgroundTimer";
  public NativeBackgroundTimerSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * ms is a double because JavaScript numbers arrive as doubles. The promise is the only way back
   * to the caller, so each call needs exactly one resolve or reject.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void setTimeout(
      String event,
      double ms,
      Promise promise
);

}
