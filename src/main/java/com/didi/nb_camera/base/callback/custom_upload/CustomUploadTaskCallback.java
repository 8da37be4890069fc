package com.didi.nb_camera.base.callback.custom_upload;

/**
 * Receives the outcome of CustomUploadTask.upload for the paths it was given.
 */
public interface CustomUploadTaskCallback {
  /**
   * 上传结果回调该方法
   * @param result 上传结果
   */
  void onUploadResult(CustomUploadResult result);
}
