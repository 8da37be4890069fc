package com.didiglobal.express.driver.manager;

/**
 * 司机注册时进行定位权限检查
 */
public interface RegisterCheckLocCallback {

  /**
   * 回调定位检查结果
   */
  void onCheckLocResult(Integer... result);
}
