/*
 * Abstract bridge module that lets JavaScript pass a data string to one native payment call and
 * await the outcome.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativePayServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Kept equal to the getName literal so the JavaScript lookup keeps working.
   */
  public static final String NAME = "NativePayService";

  public NativePayServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativePayService";
  }

  /**
   * The promise is the only path back to JavaScript, so every outcome must resolve or reject it.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openUniPay(String dataStr, Promise promise);
}
