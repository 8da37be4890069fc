/*
 * Declares the NativeUpgradeService module contract that JavaScript calls by the name in NAME. A
 * subclass implements both update-related entry points.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

public abstract class NativeUpgradeServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "NativeUpgradeService";

  public NativeUpgradeServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @Nonnull String getName() {
    return NAME;
  }

  /**
   * This method is asynchronous and returns void, with no callback or Promise, so JavaScript gets
   * no result or completion signal from it.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void checkForUpdates(boolean manual, boolean force);

  @ReactMethod
  @DoNotStrip
  public abstract void openAppStore();
}
