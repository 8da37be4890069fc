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
 * Spec of the engine turbo module (JS name "DRNEngineTurboModule"), in the form React Native's
 * codegen gives a module spec. {@link com.didi.drn.turbo.DRNEngineTurboModule} implements it: JS
 * sends a command name and its params, and the matching ITurboModuleCommand answers the promise.
 */
@SuppressWarnings("ALL")
public abstract class NativeDRNEngineTurboModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "DRNEngineTurboModule";

  public NativeDRNEngineTurboModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void executeCommand(String cmd, ReadableMap params, Promise promise) throws JSONException;
}
