/*
 * Declares the NativeEDStorage contract, a string-keyed store of string values. exist and getValue
 * are blocking reads that return directly to JavaScript. setValue and remove are asynchronous and
 * report no completion, so JavaScript cannot know when a write has landed.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeEDStorageSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeEDStorage";
  public NativeEDStorageSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean exist(
      String key
);

  /**
   * Nullable, so JavaScript may receive null and must check before using the value.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public abstract String getValue(
      String key
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void remove(
      String key
);

  /**
   * Accepts only strings, so structured data must be serialised by the caller.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void setValue(
      String key,
      String value
);

}
