package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** The bill of an order, with the outside pay channels it offers. */
public class DetailBill implements Serializable {
    public UniversalPayChannelResponse[] externalChannels;
}
