/*
 * Fee status reply with the driver id, a real status code, a double amount and an isGray int.
 */
package com.didiglobal.express.driver.http.response;

import java.io.Serializable;

public class QueryFeeResponse implements Serializable {
    public long driverId;
    public int realStatus;
    public double amount;
    public int isGray;
}
