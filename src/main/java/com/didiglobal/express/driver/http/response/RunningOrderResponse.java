/*
 * Serializable holder for a list of OrderDetail entries in one public field.
 */
package com.didiglobal.express.driver.http.response;

import com.didiglobal.express.driver.bean.OrderDetail;

import java.io.Serializable;
import java.util.List;

public class RunningOrderResponse implements Serializable{
    public List<OrderDetail> orderList;
}
