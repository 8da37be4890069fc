/*
 * Listener whose onResult gets one Result object each time it is notified.
 */
package com.didi.nb_camera.base.callback;

public interface OnResultListener {
  void onResult(Result result);
}
