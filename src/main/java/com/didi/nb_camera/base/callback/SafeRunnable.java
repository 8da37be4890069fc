/*
 * Runnable-like task whose run may throw any checked Exception to its caller.
 */
package com.didi.nb_camera.base.callback;

public interface SafeRunnable {
  void run() throws Exception;
}
