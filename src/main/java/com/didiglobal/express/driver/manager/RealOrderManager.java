/*
 * Holds the latest OrderInfosMsg in one lazily created shared instance. setOrderInfos replaces it,
 * clear sets it back to null, and getOrderInfos returns it or null.
 */
package com.didiglobal.express.driver.manager;

import com.didiglobal.express.driver.msg.recv.OrderInfosMsg;

/**
 * 运单管理，当前运单的获取、设置
 */
public class RealOrderManager {

  public static RealOrderManager instance;

  public OrderInfosMsg orderInfos;

  public static final String TAG = "ExpressDriver_RealOrderManager";

  public static synchronized RealOrderManager getInstance() {
    if (instance == null) {
      instance = new RealOrderManager();
    }
    return instance;
  }

  public void clear() {
    if (orderInfos != null) {
      orderInfos = null;
    }
  }

  public void setOrderInfos(OrderInfosMsg orderInfos) {
    this.orderInfos = orderInfos;
  }

  public OrderInfosMsg getOrderInfos() {
    return orderInfos == null ? null : orderInfos;
  }
}
