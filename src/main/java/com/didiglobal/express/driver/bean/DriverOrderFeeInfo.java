/*
 * Holds three order fee amounts as long values.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class DriverOrderFeeInfo implements Serializable{

    public long platformSubsidy;
    public long totalFee;
    public long tipFee;

}
