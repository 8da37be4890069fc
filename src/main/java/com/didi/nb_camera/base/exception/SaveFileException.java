/*
 * Checked exception carrying only a message; SystemCameraActivity treats it apart from other save
 * errors.
 */
package com.didi.nb_camera.base.exception;

public class SaveFileException extends Exception {
  public SaveFileException(String message) {
    super(message);
  }
}
