package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** A deduction applied to the bill; type 1 is a coupon. */
public class DeductionInfo implements Serializable {
    public int type;
    public String couponId;
}
