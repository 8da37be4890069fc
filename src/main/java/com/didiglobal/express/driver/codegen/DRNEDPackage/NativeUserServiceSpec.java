/*
 * Declares the NativeUserService module contract under NAME, for reading, saving and syncing user
 * data from JavaScript. It mixes calling styles: a blocking read that returns a map directly,
 * fire-and-forget void calls, and one Promise-based call.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeUserServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeUserService";

  public NativeUserServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  /**
   * This blocking call hands the WritableMap straight back to the JavaScript caller, so the
   * implementation runs while JavaScript waits.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract WritableMap getUserInfo();

  @ReactMethod
  @DoNotStrip
  public abstract void saveUserInfo(ReadableMap message);

  /**
   * This variant returns nothing to JavaScript; use syncUserStatusWithCallback when the caller
   * needs to know when syncing ends.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void syncUserStatus();

  /**
   * The implementation must resolve or reject this Promise exactly once; otherwise the JavaScript
   * side awaiting it never settles.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void syncUserStatusWithCallback(Promise resolve);
}
