/*
 * Declares the NativeBlameTracker contract, a single fire-and-forget call that forwards a tracking
 * record from JavaScript to native code.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeBlameTrackerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeBlameTracker";
  public NativeBlameTrackerSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * The three strings and the extra map are passed through as sent. The call returns nothing, so
   * JavaScript cannot tell whether the record was handled.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void track(
      String action,
      String category,
      String label,
      ReadableMap extra
);

}
