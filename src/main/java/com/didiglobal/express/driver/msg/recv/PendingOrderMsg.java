/*
 * Holds a received order until it is handled, bundling the receive time, the order message and its
 * infos; the constructor stores all three as given, nulls included.
 */
package com.didiglobal.express.driver.msg.recv;

import java.io.Serializable;

/**
 * 待处理的配单：收到的时间、订单与订单信息
 */
public class PendingOrderMsg implements Serializable {

    /**
     * 接收到消息的时间
     */
    public long receiveTime;
    public OrderMsg orderMsg;
    public OrderInfos orderInfos;

    public PendingOrderMsg(long receiveTime, OrderMsg orderMsg, OrderInfos orderInfos) {
        this.receiveTime = receiveTime;
        this.orderMsg = orderMsg;
        this.orderInfos = orderInfos;
    }
}
