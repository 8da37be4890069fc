/*
 * Declares the NativeMediaService contract, three asynchronous commands for playback and vibration
 * that return nothing to JavaScript.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeMediaServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeMediaService";
  public NativeMediaServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * name and the params map are forwarded as given, and JavaScript receives no signal when
   * playback starts or fails.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void play(
      String name,
      ReadableMap params
);

  /**
   * Takes no argument, so nothing in the contract ties this call to a particular play request.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void stop(
);

  @DoNotStrip
  @ReactMethod
  public abstract void vibrate(
);

}
