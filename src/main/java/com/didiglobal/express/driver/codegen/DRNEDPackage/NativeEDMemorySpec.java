/*
 * Declares the NativeEDMemory contract, a string-keyed store of string values. It can be read
 * synchronously through exist and getValue, or asynchronously through getValueByPromise. setValue
 * and remove return immediately without waiting, so JavaScript cannot assume a write or removal
 * has finished when the call returns.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeEDMemorySpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeEDMemory";
  public NativeEDMemorySpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean exist(
      String key
);

  /**
   * Nullable, so a blocking read can hand JavaScript null, and callers must handle it.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public abstract String getValue(
      String key
);

  /**
   * Takes the same key as getValue but answers through the promise, so the read does not block the
   * JavaScript thread.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void getValueByPromise(
      String key,
      Promise promise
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
   * Both key and value are strings, so JavaScript must serialise any non-string data itself before
   * storing it.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void setValue(
      String key,
      String value
);

}
