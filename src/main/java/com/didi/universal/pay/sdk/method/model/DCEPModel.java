package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The parameters of a payment with the digital currency (channel 303). */
public class DCEPModel implements Serializable {
    public String payTicket;
    public String merchantId;
    public String orderNo;
    public String cityId;
    public String lat;
    public String lng;
}
