/*
 * Declares the JavaScript-facing contract of the NativeUIService module. getName returns NAME, the
 * key the bridge uses to look the module up, and a concrete subclass must supply the annotated
 * method.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeUIServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeUIService";

  public NativeUIServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  /**
   * This is a blocking synchronous method: the JavaScript caller waits for the returned String, so
   * a slow implementation stalls the JavaScript thread.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String getLabelWidthWithParams(ReadableMap data);
}
