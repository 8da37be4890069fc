package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;
import java.util.List;

/** The bill detail of an order: its lines. */
public class PayBillDetail implements Serializable {
    public String title;
    public List<FeeDetail> feeDetails;
}
