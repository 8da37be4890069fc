package com.didi.pay.model;

import java.io.Serializable;

/** A QQ wallet order as the cashier hands it to the QQ channel. */
public class QQPayModel implements Serializable {
    public String appId;
    public String bargainorId;
    public String tokenId;
    public String nonce;
    public String sig;
}
