/*
 * Declares the NativeFloatingButtonService contract. Two blocking boolean queries return directly
 * to JavaScript. The other calls are asynchronous fire-and-forget commands that start the service
 * or push order and custom content with parameter maps.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeFloatingButtonServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeFloatingButtonService";
  public NativeFloatingButtonServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Blocking, so JavaScript receives the boolean immediately, and the JavaScript thread waits on
   * the implementation. isAnimationClosed behaves the same way.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean checkPermission(
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isAnimationClosed(
);

  /**
   * action is a double because JavaScript numbers arrive as doubles, so an implementation
   * comparing it to integer codes must convert it. order_id and params are passed through
   * unchanged.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void orderPush(
      double action,
      String order_id,
      ReadableMap params
);

  @DoNotStrip
  @ReactMethod
  public abstract void orderPushNormal(
      ReadableMap params
);

  @DoNotStrip
  @ReactMethod
  public abstract void orderPushRestore(
);

  /**
   * Takes two separate maps, so callers must keep their content and settings in the map each one
   * expects.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void pushCustom(
      ReadableMap params,
      ReadableMap options
);

  @DoNotStrip
  @ReactMethod
  public abstract void startService(
);

}
