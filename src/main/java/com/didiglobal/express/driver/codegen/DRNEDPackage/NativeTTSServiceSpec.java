/*
 * Abstract bridge module that lets JavaScript speak text aloud and stop speech.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeTTSServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Equal to the getName literal.
   */
  public static final String NAME = "NativeTTSService";

  public NativeTTSServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeTTSService";
  }

  /**
   * priority arrives as a double because JavaScript numbers cross the bridge that way; nothing is
   * returned to the caller.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void speak(String text, double priority);

  /**
   * Takes no arguments, so it cannot pick which utterance to stop.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void stop();
}
