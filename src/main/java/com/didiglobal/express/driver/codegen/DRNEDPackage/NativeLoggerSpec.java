/*
 * Declares the NativeLogger contract, one fire-and-forget call that passes a string from
 * JavaScript to native code.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeLoggerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeLogger";
  public NativeLoggerSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Returns nothing, so JavaScript cannot confirm the string was recorded.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void info(
      String s
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

}
