/*
 * Abstract bridge module for camera, album, compression and upload work requested from JavaScript.
 * Every method except syncCarStickerCheckState answers through a promise that JavaScript awaits,
 * so an implementation must settle it on success, failure or cancel. Counts such as maxCount and
 * maxNum arrive as double, because JavaScript numbers cross the bridge that way: a limit of 3
 * arrives as 3.0 and has to be narrowed to the int 3 before use. Compression and upload take their
 * settings in a config map.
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
public abstract class NativePhotoServiceSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Must stay identical to the getName literal.
   */
  public static final String NAME = "NativePhotoService";

  /**
   * The base class keeps this context, giving the subclass access to the app and its current
   * activity.
   */
  public NativePhotoServiceSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  @Nonnull
  public String getName() {
    return "NativePhotoService";
  }

  /**
   * 同步车贴检查状态
   */
  @ReactMethod
  @DoNotStrip
  public abstract void syncCarStickerCheckState(double type);

  /**
   * 选图片集接口
   */
  @ReactMethod
  @DoNotStrip
  public abstract void selectMultiFromAlbum(double maxCount, Promise promise);

  /**
   * 图片采集
   */
  @ReactMethod
  @DoNotStrip
  public abstract void photoAcquisition(double maxNum, Promise promise);

  /**
   * 打开车贴拍照
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openCarStickerCamera(ReadableMap config, Promise promise);

  /**
   * 连拍
   */
  @ReactMethod
  @DoNotStrip
  public abstract void openContinuousCamera(ReadableMap config, Promise promise);

  /**
   * 拍照
   */
  @ReactMethod
  @DoNotStrip
  public abstract void takePhoto(Promise promise);

  /**
   * 从相册选择图片
   */
  @ReactMethod
  @DoNotStrip
  public abstract void selectFromAlbum(Promise promise);

  /**
   * 压缩图片
   */
  @ReactMethod
  @DoNotStrip
  public abstract void compressPhoto(ReadableMap config, Promise promise);

  /**
   * 上传图片
   */
  @ReactMethod
  @DoNotStrip
  public abstract void uploadPhoto(ReadableMap config, Promise promise);
}
