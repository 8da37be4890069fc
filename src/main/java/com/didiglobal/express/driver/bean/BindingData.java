/*
 * Serializable holder pairing an order id with a list of point index strings.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;
import java.util.List;

public class BindingData implements Serializable {

    public String orderId;

    public List<String> pointIndexList;
}
