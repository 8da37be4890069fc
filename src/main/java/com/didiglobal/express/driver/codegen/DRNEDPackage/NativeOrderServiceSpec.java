/*
 * Abstract bridge module that caches one order on the native side for JavaScript. saveOrder takes
 * the order as a map, cleanOrder clears it, and neither returns anything. getOrder is a blocking
 * synchronous call that returns the map directly while the JavaScript thread waits, so its
 * implementation should stay quick. Because getOrder is marked Nullable, it may return null, and
 * JavaScript then receives null and has to handle it.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeOrderServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must equal the literal returned by getName.
   */
  public static final String NAME = "NativeOrderService";

  public NativeOrderServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeOrderService";
  }

  /**
   * 缓存当前订单
   * @param order 订单信息
   */
  @ReactMethod
  @DoNotStrip
  public abstract void saveOrder(ReadableMap order);

  /**
   * 获取订单
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  @DoNotStrip
  public abstract WritableMap getOrder();

  /**
   * 清除缓存订单
   */
  @ReactMethod
  @DoNotStrip
  public abstract void cleanOrder();
}
