package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The cashier's pay parameters as the channel methods read them. */
public class PayParamObject implements Serializable {
    public String wxAppId;
}
