/*
 * Abstract bridge module for phone calls started from JavaScript. updateContactInfo and
 * initNumberSecurity pass contact and number-security settings as maps and return nothing.
 * preCallWithNumberSecurity does the preparation its own comment describes and reports back
 * through a promise, and makeCallWithNumberSecurity takes no arguments, so it depends on that
 * earlier preparation. makeCall dials a plain number string.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativePhoneServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Same string as getName returns.
   */
  public static final String NAME = "NativePhoneService";

  public NativePhoneServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativePhoneService";
  }

  /**
   * 更新隐私号呼叫中心业务方ID和联系方式
   */
  @ReactMethod
  @DoNotStrip
  public abstract void updateContactInfo(ReadableMap contactInfo);

  /**
   * 使用隐私号通话前的准备
   */
  @ReactMethod
  @DoNotStrip
  public abstract void preCallWithNumberSecurity(ReadableMap params, Promise promise);

  /**
   * 使用隐私号通话
   */
  @ReactMethod
  @DoNotStrip
  public abstract void makeCallWithNumberSecurity();

  /**
   * 初始化隐私号
   */
  @ReactMethod
  @DoNotStrip
  public abstract void initNumberSecurity(ReadableMap params);

  /**
   * 使用即时通讯拨打电话
   */
  @ReactMethod
  @DoNotStrip
  public abstract void makeCallIMWithNumberSecurity(ReadableMap params);

  /**
   * The JavaScript caller learns how the call attempt went only when this promise is resolved or
   * rejected.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void makeCall(String phoneNumber, Promise promise);
}
