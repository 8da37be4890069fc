package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The choice returned by the ride-fund page: type 5 a deduction by id, type 6 the fund itself. */
public class DachejinModel implements Serializable {
    public boolean canceled;
    public int type;
    public String deduction_id;
}
