/*
 * Holds the library's settings: uid source, on/off switch, error and info listeners, upload URL
 * template and upload strategy. Values are set on the nested Builder through chained setters, then
 * build copies them into final fields. Getters only read those fields, so a built CameraConfig
 * never changes. Every field except enabled stays null unless its setter was called; enabled
 * defaults to true.
 */
package com.didi.nb_camera.base.model;

import com.didi.nb_camera.base.callback.OnErrorListener;
import com.didi.nb_camera.base.callback.OnInfoEventListener;
import com.didi.nb_camera.upload.UploadStrategy;

public class CameraConfig {

  public final UidProvider uidProvider;

  public final boolean enabled;

  public final OnErrorListener errorListener;

  public final OnInfoEventListener infoListener;

  // 上传地址，"#" 处替换为文件 key
  public final String uploadUrl;

  public final UploadStrategy uploadStrategy;

  /**
   * Copies each Builder field once, so setter calls made on the same Builder after construction do
   * not reach this instance.
   */
  public CameraConfig(Builder builder) {
    uidProvider = builder.uidProvider;
    enabled = builder.enabled;
    errorListener = builder.errorListener;
    infoListener = builder.infoListener;
    uploadUrl = builder.uploadUrl;
    uploadStrategy = builder.uploadStrategy;
  }

  public static Builder builder() {
    return new Builder();
  }

  public OnErrorListener getErrorListener() {
    return errorListener;
  }

  public OnInfoEventListener getInfoListener() {
    return infoListener;
  }

  public UidProvider getUidProvider() {
    return uidProvider;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public String getUploadUrl() {
    return uploadUrl;
  }

  public UploadStrategy getUploadStrategy() {
    return uploadStrategy;
  }

  /**
   * 方便构造CameraConfig参数的构造器
   */
  public static class Builder {
    // 用户id
    public UidProvider uidProvider;
    // 默认为true
    public boolean enabled = true;
    public OnErrorListener errorListener;
    public OnInfoEventListener infoListener;
    public String uploadUrl;
    public UploadStrategy uploadStrategy;

    public Builder setUploadUrl(String uploadUrl) {
      this.uploadUrl = uploadUrl;
      return this;
    }

    public Builder setUploadStrategy(UploadStrategy uploadStrategy) {
      this.uploadStrategy = uploadStrategy;
      return this;
    }

    public Builder setUidProvider(UidProvider uidProvider) {
      this.uidProvider = uidProvider;
      return this;
    }

    public Builder setEnabled(boolean enabled) {
      this.enabled = enabled;
      return this;
    }

    public Builder setErrorListener(OnErrorListener errorListener) {
      this.errorListener = errorListener;
      return this;
    }

    public Builder setInfoListener(OnInfoEventListener infoListener) {
      this.infoListener = infoListener;
      return this;
    }

    /**
     * Each call makes a new CameraConfig from the Builder's current values, so one Builder can
     * produce several configs.
     */
    public CameraConfig build() {
      return new CameraConfig(this);
    }
  }

  /**
   * Supplies the user id on request through getUid rather than as a fixed string.
   */
  public interface UidProvider {

    String getUid();
  }
}
