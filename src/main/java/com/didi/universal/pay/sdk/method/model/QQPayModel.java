package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The parameters of a payment through the QQ wallet. */
public class QQPayModel implements Serializable {
    public String appId;
    public String tokenId;
    public String bargainorId;
    public String sign;
    public String nonce;
}
