/*
 * Carries a cancel fee change notice for an order: its ids, mode, and a title and message text.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class CancelFeeChange implements Serializable {
    public String orderId;
    /**
     * carpoolOrderId and modeType are boxed, so either can be null when absent, and toString then
     * prints null for it.
     */
    public Long carpoolOrderId;
    public Integer modeType;
    public String title;
    public String msg;

    @Override
    public String toString() {
        return "CancelFeeChange{" +
                "orderId='" + orderId + '\'' +
                ", carpoolOrderId=" + carpoolOrderId +
                ", modeType=" + modeType +
                ", title='" + title + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
