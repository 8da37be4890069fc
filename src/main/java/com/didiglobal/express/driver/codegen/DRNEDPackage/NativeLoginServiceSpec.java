/*
 * Declares the NativeLoginService contract, a set of fire-and-forget commands for login and logout
 * flows. None of them returns a value or promise, so JavaScript gets no completion signal from any
 * call.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeLoginServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeLoginService";
  public NativeLoginServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod
  public abstract void goToLogin(
);

  @DoNotStrip
  @ReactMethod
  public abstract void logout(
);

  /**
   * url is the only argument among these commands and is passed through as sent.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void logoutToPassport(
      String url
);

  @DoNotStrip
  @ReactMethod
  public abstract void notifyQueryGroupCityId(
);

  @DoNotStrip
  @ReactMethod
  public abstract void relogin(
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

}
