/*
 * Listener that receives any Throwable raised during camera work through onCameraException.
 */
package com.didi.nb_camera.base.callback;

public interface CameraExceptionListener {
  void onCameraException(Throwable exception);
}
