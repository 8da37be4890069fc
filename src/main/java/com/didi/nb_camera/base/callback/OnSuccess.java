/*
 * Callback with no arguments whose onNext signals that work has succeeded.
 */
package com.didi.nb_camera.base.callback;

/**
 * 成功时的callback
 */
public interface OnSuccess {
  void onNext();
}
