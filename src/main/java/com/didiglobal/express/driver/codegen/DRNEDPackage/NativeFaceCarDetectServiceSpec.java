/*
 * Declares the NativeFaceCarDetectService contract, two detection requests that each take an
 * options map and deliver their outcome asynchronously through a promise. JavaScript awaits the
 * result and is never blocked.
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

public abstract class NativeFaceCarDetectServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeFaceCarDetectService";
  public NativeFaceCarDetectServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * options is passed through as a ReadableMap whose keys are agreed with the implementation. The
   * promise must be settled exactly once, or the JavaScript await never finishes. detectFace below
   * has the same shape.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void detectCarFace(
      ReadableMap options,
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void detectFace(
      ReadableMap options,
      Promise promise
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

}
