/*
 * Callback with no arguments whose onNext signals that work is starting.
 */
package com.didi.nb_camera.base.callback;

/**
 * 开始执行的callback
 */
public interface OnStart {
  void onNext();
}
