/*
 * Abstract bridge module for sound and vibration driven by JavaScript. play takes a sound type and
 * a loop count, and playUrl takes a url, an id and a loop count. Numbers arrive as double because
 * that is how JavaScript numbers cross the bridge, so a loop of 2 arrives as 2.0. stop, haptic and
 * vibrate take no arguments, and no method returns anything to JavaScript.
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
public abstract class NativeSoundServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must equal the literal that getName returns.
   */
  public static final String NAME = "NativeSoundService";

  public NativeSoundServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeSoundService";
  }

  /**
   * 停止播放
   */
  @ReactMethod
  @DoNotStrip
  public abstract void stop();

  /**
   * 播放url
   */
  @ReactMethod
  @DoNotStrip
  public abstract void playUrl(String url, String id, double loop);

  /**
   * 播放
   */
  @ReactMethod
  @DoNotStrip
  public abstract void play(double soundType, double loop);

  /**
   * 触感反馈
   */
  @ReactMethod
  @DoNotStrip
  public abstract void haptic();

  /**
   * 震动马达
   */
  @ReactMethod
  @DoNotStrip
  public abstract void vibrate();
}
