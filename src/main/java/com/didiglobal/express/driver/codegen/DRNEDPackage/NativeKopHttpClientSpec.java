/*
 * Declares the NativeKopHttpClient contract, a single asynchronous post whose response travels
 * back to JavaScript through a promise.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeKopHttpClientSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeKopHttpClient";
  public NativeKopHttpClientSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * params carries the whole request as a map, and the implementation must resolve or reject the
   * promise once so the JavaScript await completes.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void post(
      ReadableMap params,
      Promise promise
);

}
