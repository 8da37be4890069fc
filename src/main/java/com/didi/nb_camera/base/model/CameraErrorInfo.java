/*
 * Serializable record of an error type, how many times it occurred and a timestamp, all in public
 * mutable fields.
 */
package com.didi.nb_camera.base.model;

import java.io.Serializable;

public class CameraErrorInfo implements Serializable {
  // 错误的类型
  public String type;
  // 出错的次数
  public int count;
  // 时间戳
  public long timeStamp;
}
