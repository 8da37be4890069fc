/*
 * Abstract React Native module spec that exposes router operations to JS under the module name
 * DRNCommonRouter. Subclasses implement the navigation methods; each receives a ReadableMap of
 * parameters and, except getCurrentPages, reports its outcome through a Promise.
 */
package com.didi.drn.codegen.DRNCommonRouterPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * RN通用路由
 */
@SuppressWarnings("ALL")
public abstract class NativeDRNCommonRouterSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JS finds the module by this string, which getName returns.
   */
  public static final String NAME = "DRNCommonRouter";

  public NativeDRNCommonRouterSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void popToPage(ReadableMap params, Promise promise);

  @ReactMethod

  @DoNotStrip
  public abstract void pop(ReadableMap params, Promise promise);

  @ReactMethod

  @DoNotStrip
  public abstract void navigateTo(ReadableMap params, Promise promise);

  @ReactMethod

  @DoNotStrip
  public abstract void redirectTo(ReadableMap params, Promise promise);

  /**
   * Marked as a blocking synchronous method, so the JS caller waits for the returned map instead
   * of a Promise; it may throw InterruptedException.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)

  @DoNotStrip
  public abstract WritableMap getCurrentPages(ReadableMap params) throws InterruptedException;

  @ReactMethod

  @DoNotStrip
  public abstract void disableSwipeBack(ReadableMap params, Promise promise);
}
