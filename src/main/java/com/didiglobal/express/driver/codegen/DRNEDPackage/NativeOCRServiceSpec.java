/*
 * Abstract bridge module that lets JavaScript start an OCR collection and await its result; a
 * subclass implements startCollect.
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

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeOCRServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Kept equal to what getName returns, since JavaScript resolves the module by this name.
   */
  public static final String NAME = "NativeOCRService";

  public NativeOCRServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeOCRService";
  }

  /**
   * The JavaScript caller awaits the promise, so the implementation has to resolve or reject it or
   * that call never completes.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void startCollect(ReadableMap options, Promise promise);
}
