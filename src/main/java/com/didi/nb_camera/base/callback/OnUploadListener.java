package com.didi.nb_camera.base.callback;

import com.didi.nb_camera.upload.UploadType;

/**
 * D is generic, so dataList need not be a List despite its name.
 */
public interface OnUploadListener<D> {

  /**
   * 上传图片/视频回调
   *
   * @param dataList 上传的图片/视频列表
   * @param uploadType 上传类型
   * {@link  UploadType}
   */
  void onUpload(D dataList, UploadType uploadType);
}
