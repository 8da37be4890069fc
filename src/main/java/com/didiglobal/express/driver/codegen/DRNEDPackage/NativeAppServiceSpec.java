/*
 * Declares the NativeAppService bridge contract, which mixes three kinds of call. Blocking
 * synchronous getters hand app, bundle, environment, page and URL data straight back to
 * JavaScript. Promise-based queries report device state such as foreground, screen lock and screen
 * on. Fire-and-forget commands drive exit, status bar colours and message display.
 * suspendMessageShow and resumeMessageShow form a pair, but nothing in this contract enforces how
 * they are ordered or paired.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public abstract class NativeAppServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeAppService";
  public NativeAppServiceSpec(ReactApplicationContext context) {
    super(context);
  }

  @DoNotStrip
  @ReactMethod
  public abstract void exitApp(
);

  /**
   * The return type is double because JavaScript numbers cross the bridge as doubles, so an
   * integer id arrives in JavaScript as a number.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract double getAppId(
);

  /**
   * The returned WritableMap becomes a plain JavaScript object, and the implementation decides
   * which keys it contains.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getBundleInfo(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getCustomerService(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract WritableMap getEnvInfo(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getLawUrl(
      String name
);

  @Override
  @Nonnull
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract String getPrivacyLawUrl(
);

  /**
   * Marked nullable, so JavaScript may receive null here and must check for it, and the same
   * applies to getTopPageName.
   */
  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public abstract String getTopPageId(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  @Nullable
  public abstract String getTopPageName(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isInNaviPage(
);

  @DoNotStrip
  @ReactMethod(isBlockingSynchronousMethod = true)
  public abstract boolean isRestDRNAllowed(
);

  /**
   * The answer only reaches JavaScript when the implementation resolves or rejects the promise,
   * and leaving the promise unsettled keeps the caller's await pending. isScreenLocked and
   * isScreenOn follow the same pattern.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void isRunningInForeground(
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void isScreenLocked(
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void isScreenOn(
      Promise promise
);

  @DoNotStrip
  @ReactMethod
  public abstract void requestBatteryOptimizationExemption(
);

  @DoNotStrip
  @ReactMethod
  public abstract void resumeMessageShow(
);

  /**
   * Both colours are passed as strings exactly as JavaScript sent them, and this contract does not
   * define or check their format.
   */
  @DoNotStrip
  @ReactMethod
  public abstract void setCustomStatusBarColor(
      String statusBarColor,
      String statusBarItemColor
);

  @DoNotStrip
  @ReactMethod
  public abstract void setStatusBarContentColor(
      String color
);

  @DoNotStrip
  @ReactMethod
  public abstract void suspendMessageShow(
);

}
