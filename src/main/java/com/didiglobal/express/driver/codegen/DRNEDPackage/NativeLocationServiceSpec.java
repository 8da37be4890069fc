/*
 * Declares the NativeLocationService contract. getCity and getPoiInfo are blocking reads that
 * return straight to JavaScript. requestLocation answers through a callback. startLocation and
 * stopLocation are asynchronous commands with no reply.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeLocationServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeLocationService";
  public NativeLocationServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getCity(
);

  /**
   * The WritableMap becomes a JavaScript object, and which keys it holds is up to the
   * implementation.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getPoiInfo(
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * A React Native Callback may be invoked only once, so the result of each request has to be
   * delivered in a single call.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void requestLocation(
      Callback callback
);

  @DoNotStrip
  @ReactMethod
  public abstract void startLocation(
);

  @DoNotStrip
  @ReactMethod
  public abstract void stopLocation(
);

}
