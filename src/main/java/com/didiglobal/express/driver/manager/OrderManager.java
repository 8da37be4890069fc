/*
 * Holds the driver's order state in one lazily created shared instance: the running-order list,
 * its raw JSON, the service mode and service order id, and a pending dispatch message.
 * addOrUpdateOrder fills the list, and getRunningOrder and getRunningOrderId read its first entry.
 * clearOrders wipes the list, the JSON, the mode and the id together. A pending order is stored by
 * setPendingOrder and read through getPendingOrderInfos, which drops it once its display time has
 * run out; each set or clear is also reported to TraceHelper.
 */
package com.didiglobal.express.driver.manager;

import android.text.TextUtils;

import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.PendingOrderMsg;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.ArrayList;
import java.util.List;

/**
 * 运单管理，当前运单的获取、设置
 */
public class OrderManager {

  public static OrderManager instance;

  public List<OrderDetail> orderDetails = null;
  public String orderJson = null;

  public static final String TAG = "ExpressDriver_OrderManager";

  /**
   * Synchronized so that concurrent first calls create a single instance.
   */
  public static synchronized OrderManager getInstance() {
    if (instance == null) {
      instance = new OrderManager();
    }
    return instance;
  }

  public int serviceMode;
  public String serviceOrderId;

  /**
   * Resets only the mode and the order id; the order list, the JSON and the pending order stay as
   * they are.
   */
  public void reset(){
    serviceMode = 0;
    serviceOrderId = null;
  }

  public void addOrUpdateOrder(OrderDetail orderDetail) {
    if (orderDetail == null) {
      return;
    }
    // Replaces the last element instead of appending. When the list holds one entry, this is also
    // the entry that getRunningOrder returns. An emptied list is replaced by a fresh one.
    if (orderDetails != null && !orderDetails.isEmpty()) {
      orderDetails.set(orderDetails.size() - 1, orderDetail);
    } else {
      orderDetails = new ArrayList<OrderDetail>();
      orderDetails.add(orderDetail);
    }
  }

  public PendingOrderMsg pendingOrder = null;

  /**
   * 存配单订单
   */
  public void setPendingOrder(PendingOrderMsg pendingOrder) {
    // A null message, or one without orderMsg, is logged and traced with an empty id, and it still
    // overwrites the stored pending order.
    String orderId = "";
    if (pendingOrder != null && pendingOrder.orderMsg != null) {
      orderId = pendingOrder.orderMsg.orderId;
    }
    LogService.getInstance().debugWithTag(TAG, "setPendingOrder: " + orderId);

    TraceHelper.setPendingOrder(orderId);
    this.pendingOrder = pendingOrder;
  }

  public void setOrderJson(String orderJson){
    this.orderJson = orderJson;
  }

  public boolean isSpecialServiceMode(int serviceMode){
    // Modes 5 and 6 count as special; isCurrentServiceModeSpecial repeats this test on the stored
    // mode, so the two must change together.
    return serviceMode == 6 || serviceMode == 5;
  }

  public void clearOrders(){
    if (orderDetails != null) {
      orderDetails.clear();
    }
    orderJson = null;
    reset();
  }

  public void setServiceMode(int mode){
    serviceMode = mode;
  }

  public void setServiceOrderId(String serviceOrderId){
    this.serviceOrderId = serviceOrderId;
  }

  /**
   * 清理配单订单
   */
  public void clearPendingOrder() {
    LogService.getInstance().debugWithTag(TAG, "clearPendingOrder");

    TraceHelper.clearPendingOrder(pendingOrder);
    pendingOrder = null;
  }

  /**
   * 获取配单订单信息，展示时间已过则清理配单订单
   */
  public OrderInfos getPendingOrderInfos() {
    if (pendingOrder == null) {
      LogService.getInstance().debugWithTag(TAG, "getPendingOrder is null");
      return null;
    }

    OrderDetail orderMsg = pendingOrder.orderMsg;
    OrderInfos orderInfos = pendingOrder.orderInfos;

    if (orderMsg == null || orderInfos == null) {
      LogService.getInstance().debugWithTag(TAG, "getPendingOrder is null");
      return null;
    }

    //如果是直接进入接单的，不需要量订单的展示时间
    if (orderMsg.directIntoDoOrderFlow) {
      return orderInfos;
    }
    LogService.getInstance().debugWithTag(TAG, "getPendingOrder, orderid: " + orderMsg.orderId);

    long now = System.currentTimeMillis();
    // The cast applies before the division, so elapsed seconds are truncated. For example,
    // received 12,500 ms ago with driverDisplayTime 30 gives showTime 12, leaving 18 seconds.
    // receiveTime then moves forward by 12,000 ms, so the remaining 500 ms carries into the next
    // call.
    int showTime = (int) (now - pendingOrder.receiveTime) / 1000;

    LogService.getInstance().debugWithTag(TAG, "[getPendingOrder] now: " + now
            + " receive: " + pendingOrder.receiveTime
            + " delay: " + showTime
            + " display: " + orderMsg.driverDisplayTime);
    if (showTime < orderMsg.driverDisplayTime) {
      orderMsg.driverDisplayTime = orderMsg.driverDisplayTime - showTime;
      pendingOrder.receiveTime += showTime * 1000L;
      return orderInfos;
    } else {
      TraceHelper.trackPendingOrderTimeout(now, pendingOrder.receiveTime, showTime, orderMsg.driverDisplayTime, false);
      clearPendingOrder();
      return null;
    }
  }

  public OrderDetail getRunningOrder() {
    if (orderDetails == null || orderDetails.isEmpty()) {
      return null;
    }
    LogService.getInstance().debugWithTag(TAG, "[getRunningOrder] order size: " + orderDetails.size());
    // The running order is the first element, while addOrUpdateOrder writes to the last.
    return orderDetails.get(0);
  }

  public String getRunningOrderId(){
    try {
      OrderDetail orderDetail = getRunningOrder();
      if (orderDetail == null) {
        return "";
      }
      String orderId = orderDetail.orderId;
      if (!TextUtils.isEmpty(orderId)) {
        return orderId;
      }

      // Falls back to the "orderId" map entry, turned into a string; any exception yields an empty
      // string.
      if (orderDetail.driverOrderDetail != null && orderDetail.driverOrderDetail.containsKey("orderId")){
        return String.valueOf(orderDetail.driverOrderDetail.get("orderId"));
      }
      return "";
    }catch (Exception e) {

    }

    return "";
  }

  public String getOrderJson(){
    return orderJson;
  }

  public int getServiceMode(){
    return serviceMode;
  }

  public String getServiceOrderId(){
    return serviceOrderId;
  }

  public boolean isCurrentServiceModeSpecial(){
    return serviceMode == 6 || serviceMode == 5;
  }
}
