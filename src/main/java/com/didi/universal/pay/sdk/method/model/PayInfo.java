package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** An order's pay information: the order, its product and its bill. */
public class PayInfo implements Serializable {
    public String oid;
    public String product_id;
    public DetailBill billDetail;
}
