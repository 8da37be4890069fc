/*
 * Lists the three camera backends the library can tell apart.
 */
package com.didi.nb_camera.base.model;

public enum CameraType {
  /**
   * 调用系统相机
   */
  SYSTEM,
  /**
   * camera1版本自定义相机
   */
  CAMERA_ONE,
  /**
   * camera2版本相机
   */
  CAMERA_TWO
}
