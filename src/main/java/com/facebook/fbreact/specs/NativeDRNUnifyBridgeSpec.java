/*
 * Declares the JS-facing contract of the "RTNUnifyBridge" turbo module. React Native finds the
 * module by the name getName returns and calls the four abstract methods, which answer through
 * their Promise instead of a return value. A subclass supplies the bodies, and the spec holds no
 * state beyond the context given to the base class.
 */
package com.facebook.fbreact.specs;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import org.json.JSONException;

import javax.annotation.Nonnull;

/**
 * Spec of the unify bridge turbo module (JS name "RTNUnifyBridge"), in the form React Native's
 * codegen gives a module spec. {@link com.didi.drn.turbo.UnifyBridgeModule} implements it.
 */
@SuppressWarnings("ALL")
public abstract class NativeDRNUnifyBridgeSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JS looks the module up by this exact string, so renaming it breaks every JS caller.
   */
  public static final String NAME = "RTNUnifyBridge";

  public NativeDRNUnifyBridgeSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void loadAllMethods(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void callFusion(String func, ReadableMap param, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void callNative(String func, ReadableMap param, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void postDRNMessage(String message, ReadableMap params, Promise promise) throws JSONException;
}
