/*
 * Deprecated serializable grouping of child OrderDetail entries under one service order id and
 * mode.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class OrderInfo implements Serializable {
    public String serviceOrderId;
    public int serviceMode;
    public List<OrderDetail> childOrderDetailInfoList;
}
