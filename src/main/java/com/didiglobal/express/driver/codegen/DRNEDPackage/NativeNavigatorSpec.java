package com.didiglobal.express.driver.codegen.DRNEDPackage;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Callback;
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
public abstract class NativeNavigatorSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JavaScript resolves this module by this exact string, so it must stay equal to the literal
   * returned by getName.
   */
  public static final String NAME = "NativeNavigator";

  /**
   * Subclasses implement every abstract method below. JavaScript numbers such as the tab index and
   * the pop step arrive as double and may carry a fraction.
   */
  public NativeNavigatorSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    // Returned instead of NAME. Changing only one of the two registers the module under a name the
    // script side does not request.
    return "NativeNavigator";
  }

  /**
   * 页面路由
   *
   * @param pageName
   * @param params
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openPage(String pageName, ReadableMap params, Callback callback);

  /**
   * 页面路由
   *
   * @param pageName
   * @param params
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openPage2(String pageName, ReadableMap params, Promise promise);

  /**
   * 跳转tab页
   *
   * @param index
   */
  @ReactMethod
  @DoNotStrip
  public abstract void switchTab(double index);

  /**
   * 退出页面
   *
   * @param animated true:显示转换动画 false:不显示转换动画
   */
  @ReactMethod
  @DoNotStrip
  public abstract void popPage(boolean animated);

  /**
   * 退到指定页面
   *
   * @param pageName 页面name
   * @param animated true:显示转换动画 false:不显示转换动画
   */
  @ReactMethod
  @DoNotStrip
  public abstract void popToPage(String pageName, boolean animated);

  /**
   * 跳转回上一页面
   *
   * @param step 步长
   * @param animated true:显示转换动画 false:不显示转换动画
   */
  @ReactMethod
  @DoNotStrip
  public abstract void popBack(double step, boolean animated);

  /**
   * 回退到根页面
   *
   * @param animated true:显示转换动画 false:不显示转换动画
   */
  @ReactMethod
  @DoNotStrip
  public abstract void popToRootPage(boolean animated);

  /**
   * popPastPage
   * 移除自页面开始到指定页面的路由记录
   */
  @ReactMethod
  @DoNotStrip
  public abstract void popPastPage(String pageName, boolean animated);

  /**
   * 设置上级页面结果
   *
   * @param param 与上级页面的入参对应
   */
  @ReactMethod
  @DoNotStrip
  public abstract void setPageResult(ReadableMap param);
}
