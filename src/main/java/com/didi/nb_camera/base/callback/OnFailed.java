/*
 * Callback with no arguments that signals a failed operation through onFailure.
 */
package com.didi.nb_camera.base.callback;

/**
 * 失败时的callback
 */
public interface OnFailed {
  void onFailure();
}
