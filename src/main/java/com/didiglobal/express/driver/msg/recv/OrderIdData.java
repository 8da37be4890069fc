/*
 * Wraps a single order id as a serializable message payload.
 */
package com.didiglobal.express.driver.msg.recv;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class OrderIdData implements Serializable{
    public String orderId;
}
