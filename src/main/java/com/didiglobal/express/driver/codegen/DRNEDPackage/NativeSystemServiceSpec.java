/*
 * Abstract bridge module that exposes device and system controls to JavaScript. The methods marked
 * blocking synchronous return their value directly while the calling JavaScript thread waits: a
 * boolean for network, power-saving and do-not-disturb state, and a double for volume.
 * getFloatModeOn is the only method that answers through a promise. The remaining asynchronous
 * methods return nothing, so failures in them cannot reach JavaScript. setVolume takes a double
 * and getVolume returns one, so both sides must agree on the same scale.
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
public abstract class NativeSystemServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must match the getName literal, since JavaScript resolves the module by this name.
   */
  public static final String NAME = "NativeSystemService";

  /**
   * The context goes to the base class, which keeps it so the subclass can reach the app and its
   * current activity.
   */
  public NativeSystemServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativeSystemService";
  }

  /**
   * 获取浮窗开关状态
   */
  @ReactMethod
  @DoNotStrip
  public abstract void getFloatModeOn(Promise promise);

  /**
   * 拉起浮窗开关
   */
  @ReactMethod
  @DoNotStrip
  public abstract void startFloatingButtonService();

  /**
   * 获取网络是否连接
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean getNetworkReachable();

  /**
   * 获取设备省电模式是否开启
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean getPowerSavingModeOn();

  /**
   * 获取设备免打扰模式是否开启
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean getNotDisturbModeOn();

  /**
   * 隐藏键盘
   */
  @ReactMethod
  @DoNotStrip
  public abstract void hideKeyboard();

  /**
   * 复制信息
   */
  @ReactMethod
  @DoNotStrip
  public abstract void copyText(String text);

  /**
   * 打开系统设置页面
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openSystemSettingPage();

  /**
   * 设置屏幕是否不可锁屏
   */
  @ReactMethod
  @DoNotStrip
  public abstract void setIdleTimerDisabled(boolean bIdleTimerDisabled);

  /**
   * 设置当前设备音量
   */
  @ReactMethod
  @DoNotStrip
  public abstract void setVolume(double volume);

  /**
   * 获取当前设备音量
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract double getVolume();

  /**
   * 跳转到系统设置主页面
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openSystemSettingMainPage();

  /**
   * 打开系统定位设置页面
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openLocationSettings();
}
