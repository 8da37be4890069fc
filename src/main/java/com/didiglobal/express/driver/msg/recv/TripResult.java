/*
 * Holds a trip summary: button text, top tips, total fee, order count and award entries, all
 * private.
 */
package com.didiglobal.express.driver.msg.recv;

import java.io.Serializable;
import java.util.List;

public class TripResult implements Serializable {

    private String buttonText;

    private String topTips;

    private String totalFee;
    private String orderCount;
    private List<Object> awardInfo;
}
