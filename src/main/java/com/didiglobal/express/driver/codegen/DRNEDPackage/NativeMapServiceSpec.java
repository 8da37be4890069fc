/*
 * Declares the NativeMapService contract, one fire-and-forget call that hands a setting string to
 * native code.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeMapServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeMapService";
  public NativeMapServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * setting is a single string, so any structured options must be encoded by the caller.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void launchNavi(
      String setting
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

}
