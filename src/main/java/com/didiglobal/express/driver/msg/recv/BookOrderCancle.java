/*
 * Holds the fields of a received booked-order cancellation: order id, start and end place names
 * and addresses, use time, mode, cancel reason, order real source and source type. The class only
 * carries data, and its toString lists every field in declaration order.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BookOrderCancle implements Serializable {
    public String orderId;
    public String startPosName;
    public String startPosAddress;
    public String endPosName;
    public String endPosAddress;
    public long useTime;
    public int modeType;
    public String cancelReason;//乘客取消原因
    public String orderRealSource;
    public int orderSourceType;

    @Override
    public String toString() {
        // Each string field, and the long useTime too, is wrapped in single quotes, while the two
        // int fields are not; a null string prints as 'null'.
        return "BookOrderCancle{" +
                "orderId='" + orderId + '\'' +
                ", startPosName='" + startPosName + '\'' +
                ", startPosAddress='" + startPosAddress + '\'' +
                ", endPosName='" + endPosName + '\'' +
                ", endPosAddress='" + endPosAddress + '\'' +
                ", useTime='" + useTime + '\'' +
                ", modeType=" + modeType +
                ", cancelReason='" + cancelReason + '\'' +
                ", orderRealSource='" + orderRealSource + '\'' +
                ", orderSourceType=" + orderSourceType +
                '}';
    }
}
