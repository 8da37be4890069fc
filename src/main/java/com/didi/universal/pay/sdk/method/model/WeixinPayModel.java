package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The parameters of a payment through the messenger app's pay channel. */
public class WeixinPayModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timestamp;
    public String packageName;
    public String sign;
}
