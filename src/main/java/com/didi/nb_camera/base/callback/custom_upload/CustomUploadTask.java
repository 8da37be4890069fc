package com.didi.nb_camera.base.callback.custom_upload;

import java.util.List;

/**
 * Results come through callback rather than a return value, which allows asynchronous uploads.
 */
public interface CustomUploadTask {
  /**
   * 上传图片
   * @param paths 需要上传图片路径数组
   * @param callback 回调
   */
  void upload(List<String> paths, CustomUploadTaskCallback callback);
}
