/*
 * Abstract bridge module for audio recording controlled from JavaScript; none of its calls returns
 * a result, so errors cannot reach JavaScript through them.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeRecorderServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Equal to the return value of getName.
   */
  public static final String NAME = "NativeRecorderService";

  public NativeRecorderServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeRecorderService";
  }

  /**
   * The only call here that takes settings; start, stop and sliceAudioFile take none.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void setup(ReadableMap config);

  @ReactMethod
  @DoNotStrip
  public abstract void sliceAudioFile();

  /**
   * Returns nothing, so JavaScript cannot tell from this call whether recording began.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void start();

  @ReactMethod
  @DoNotStrip
  public abstract void stop();
}
