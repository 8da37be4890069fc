/*
 * Declares the NativeApollo bridge contract, in which every method but checkUpdate is a blocking
 * synchronous read keyed by string. JavaScript gets the value directly instead of a promise, so
 * each read stalls the JavaScript thread until the subclass returns.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeApolloSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeApollo";
  public NativeApolloSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod
  public abstract void checkUpdate(
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  /**
   * Because the call is blocking, JavaScript receives a plain boolean, and a slow implementation
   * freezes the JavaScript thread for that long.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isAllowed(
      String key
);

  /**
   * defaultValue is a nullable Double because JavaScript may pass null, but the return is a
   * primitive double, so an implementation must still produce a number when no default is
   * supplied.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double readNumberValue(
      String key,
      String group,
      @Nullable Double defaultValue
);

  /**
   * Same shape as readNumberValue, and defaultValue can likewise be null.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String readStringValue(
      String key,
      String group,
      @Nullable String defaultValue
);

}
