/*
 * Abstract React Native module that lets JavaScript pass a parameter map to one native
 * notification call; a concrete subclass implements that call and is registered under the name
 * below.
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
public abstract class NativeNotificationServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must match the literal that getName returns, because JavaScript finds the module by that
   * string.
   */
  public static final String NAME = "NativeNotificationService";

  public NativeNotificationServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeNotificationService";
  }

  /**
   * Fire-and-forget: there is no callback or promise, so JavaScript gets no result or error back.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void apnsRequestInAppBackground(ReadableMap params);
}
