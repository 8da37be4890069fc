/*
 * Three integer fee amounts: tip, platform subsidy and total.
 */
package com.didiglobal.express.driver.bean;

import java.io.Serializable;

public class OrderFeeInfo implements Serializable {
    public int tipFee;
    public int platformSubsidy;
    public int totalFee;
}
