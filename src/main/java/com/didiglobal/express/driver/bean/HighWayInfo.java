/*
 * Holds an estimated highway fee and a highway flag, both stored as double.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class HighWayInfo implements Serializable {

    public double estimateHighwayFee;
    public double highWayFlag;

}
