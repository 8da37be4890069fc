/*
 * Declares the NativeWebViewService module contract under NAME, with one asynchronous handler call
 * that JavaScript makes with an id, a data string and optional extra fields.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeWebViewServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeWebViewService";

  public NativeWebViewServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void callHandler(String id, String data, @Nullable ReadableMap extend);
}
