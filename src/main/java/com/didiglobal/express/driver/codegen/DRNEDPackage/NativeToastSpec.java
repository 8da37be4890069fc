/*
 * Abstract bridge module that lets JavaScript show a toast, passing all of its options in one map.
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
public abstract class NativeToastSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must stay equal to what getName returns.
   */
  public static final String NAME = "NativeToast";

  public NativeToastSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeToast";
  }

  /**
   * Returns nothing, so JavaScript gets no signal when or whether the toast was shown.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void show(ReadableMap paramsMap);
}
