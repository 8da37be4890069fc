/*
 * Abstract bridge module for checking and requesting system permissions from JavaScript.
 * isInBatteryWhiteList is blocking synchronous and returns a boolean directly, while the two
 * location checks and the two type-based calls answer through a promise. getPermissionStatus and
 * checkPermission take the permission type as a double, since JavaScript numbers cross the bridge
 * as doubles, so a type of 1 arrives as 1.0 and must be narrowed before any integer comparison.
 */
package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import javax.annotation.Nonnull;

/**
 * 由react-native生成，请勿修改
 */
public abstract class NativeSystemPermissionServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Same string that getName returns.
   */
  public static final String NAME = "NativeSystemPermissionService";

  public NativeSystemPermissionServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeSystemPermissionService";
  }

  /**
   * 检查本app是否在电池管理的白名单中
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean isInBatteryWhiteList();

  /**
   * 检查定位是否开启
   */
  @ReactMethod
  @DoNotStrip
  public abstract void isLocationEnabled(Promise promise);

  /**
   * 检查定位是否为始终允许
   */
  @ReactMethod
  @DoNotStrip
  public abstract void isLocationAuthorizedAlways(Promise promise);

  /**
   * 获取权限状态
   *
   * @param type 权限类型
   */
  @ReactMethod
  @DoNotStrip
  public abstract void getPermissionStatus(double type, Promise promise);

  /**
   * 根据权限类型申请相应的权限
   *
   * @param type 权限类型
   */
  @ReactMethod
  @DoNotStrip
  public abstract void checkPermission(double type, Promise promise);
}
