/*
 * Holds the single order id of a received booked-order begin message, and toString renders it as
 * BookOrderBegin{orderId='...'}.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BookOrderBegin implements Serializable {
    public String orderId;

    @Override
    public String toString() {
        return "BookOrderBegin{" +
                "orderId='" + orderId + '\'' +
                '}';
    }
}
