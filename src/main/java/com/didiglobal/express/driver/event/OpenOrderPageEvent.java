/*
 * Request to open the order page, holding either the order infos or the business order message.
 * MainActivity subscribes to it as a sticky event.
 */
package com.didiglobal.express.driver.event;

import com.didiglobal.express.driver.msg.recv.OrderInfos;
import com.didiglobal.express.driver.msg.recv.OrderMsg;

public class OpenOrderPageEvent {
    public OrderInfos orderInfos;
    public OrderMsg orderMsg;//业务消息订单信息

    /**
     * Leaves orderMsg null until setOrderMsg is called.
     */
    public OpenOrderPageEvent(OrderInfos orderInfos) {
        this.orderInfos = orderInfos;
    }

    public OrderInfos getOrderInfos() {
        return orderInfos;
    }

    /**
     * Leaves orderInfos null, so handlers must check which of the two fields is set.
     */
    public OpenOrderPageEvent(OrderMsg orderMsg) {
        this.orderMsg = orderMsg;
    }

    public void setOrderMsg(OrderMsg orderMsg) {
        this.orderMsg = orderMsg;
    }

    public OrderMsg getOrderMsg() {
        return orderMsg;
    }
}
