/*
 * Callback with no arguments and no result, fired through invoke.
 */
package com.didi.nb_camera.base.callback;

public interface CallBack {
  void invoke();
}
