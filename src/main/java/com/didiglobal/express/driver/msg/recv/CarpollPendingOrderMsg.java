/*
 * Pairs a received OrderInfosMsg with the time it arrived, both set through the only constructor.
 */
package com.didiglobal.express.driver.msg.recv;

import java.io.Serializable;

public class CarpollPendingOrderMsg implements Serializable {

    /**
     * 接收到消息的时间
     */
    public long receiveTime;
    public OrderInfosMsg orderInfosMsg;

    public CarpollPendingOrderMsg(long receiveTime, OrderInfosMsg orderInfosMsg) {
        this.receiveTime = receiveTime;
        this.orderInfosMsg = orderInfosMsg;
    }
}
