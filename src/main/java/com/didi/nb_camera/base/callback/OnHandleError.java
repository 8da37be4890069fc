/*
 * Handler with one method that takes a Throwable so the caller can deal with it.
 */
package com.didi.nb_camera.base.callback;

/**
 * 异常捕捉回调
 *
 */
public interface OnHandleError {
  void handle(Throwable throwable);
}
