/*
 * Holds an order id, state, business type, nested OrderDetail, ETA time and distance.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

/**
 * 该对象以后不使用了
 */
@Deprecated
public class Order implements Serializable{
    public String orderId;
    public int state;
    public int bizType;
    /**
     * Typed as OrderDetail, not DriverOrderDetail, despite the field name.
     */
    public OrderDetail driverOrderDetail;
    public long etaTime;
    public double distance;
    /**
     * Static nested, with the same two fields as DriverViewTag.
     */
    public static class Label implements Serializable {
        public String label;
        public int type;
    }
}
