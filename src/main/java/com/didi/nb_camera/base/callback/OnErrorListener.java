package com.didi.nb_camera.base.callback;

/**
 * Both values are plain strings, and type is not limited to fixed constants.
 */
public interface OnErrorListener {
  /**
   * @param type 错误类型
   * @param message 错误详细信息
   */
  void onError(String type, String message);
}
