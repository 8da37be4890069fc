package com.didiglobal.express.driver.common;

/**
 * 定位状态
 */

public interface EDLocationStatus {
  /**
   * 手机关闭定位
   */
  int StatusDisabled = 0;
  /**
   * 定位能力已开启
   */
  int StatusEnabled = 1;
  /**
   * 未检测
   */
  int Undetected = -1;

}
