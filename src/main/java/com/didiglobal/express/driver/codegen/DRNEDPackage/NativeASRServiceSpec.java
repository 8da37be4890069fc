/*
 * Defines the JavaScript-facing contract of the NativeASRService module as abstract methods that a
 * concrete subclass must implement. Every method is an asynchronous, fire-and-forget bridge call
 * with no return value or promise, so JavaScript learns nothing back through these signatures.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeASRServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * React Native registers the module under this string, and JavaScript looks it up by the same
   * value, so renaming it breaks that lookup.
   */
  public static final String NAME = "NativeASRService";
  public NativeASRServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod
  public abstract void cancel(
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void initSDK(
);

  @DoNotStrip
  @ReactMethod
  public abstract void releaseResources(
);

  /**
   * options arrives as a ReadableMap converted from the JavaScript object argument, and its keys
   * are whatever the caller and the subclass agree on.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void startAsr(
      ReadableMap options
);

  @DoNotStrip
  @ReactMethod
  public abstract void stop(
);

  @DoNotStrip
  @ReactMethod
  public abstract void stopAsr(
);

}
