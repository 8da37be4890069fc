package com.didi.pay.model;

import java.io.Serializable;

/** A WeChat pay or pay-score order as the cashier hands it to the WeChat channel. */
public class WXPayModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageName;
    public String sign;
    public String sign_type;
    public String mch_id;
    public String miniprogram_businesstype;
}
