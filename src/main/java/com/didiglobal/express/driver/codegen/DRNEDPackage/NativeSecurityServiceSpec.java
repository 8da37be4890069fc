/*
 * Abstract bridge module for encryption requested from JavaScript. init receives an app key and a
 * secret key. The encrypt and decrypt variants are blocking synchronous calls that return a string
 * directly, so JavaScript waits on each one. startService also returns a map synchronously, while
 * stopService returns nothing.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeSecurityServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Equal to the getName literal.
   */
  public static final String NAME = "NativeSecurityService";

  public NativeSecurityServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeSecurityService";
  }

  /**
   * Returns nothing, so a failed init cannot be reported to JavaScript from here.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void init(String appKey, String secretKey);

  /**
   * This method and each of the three that follow take one string and return one string.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String encrypt2DRN(String waitEncryptString);

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String encrypt(String srcData);

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String decrypt2DRN(String waitDecryptString);

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract String decrypt(String destData);

  @ReactMethod
  @DoNotStrip
  public abstract void stopService();

  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract WritableMap startService();
}
