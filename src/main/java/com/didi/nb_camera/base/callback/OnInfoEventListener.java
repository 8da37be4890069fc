package com.didi.nb_camera.base.callback;

/**
 * Non-error counterpart of OnErrorListener, with the same two-string shape.
 */
public interface OnInfoEventListener {
  /**
   * @param event 事件名称
   * @param message 事件详情
   */
  void onInfoEvent(String event, String message);
}
