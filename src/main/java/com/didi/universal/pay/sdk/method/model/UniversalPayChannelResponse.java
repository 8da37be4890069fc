package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/** One pay channel of a bill; extraInfo is the channel's JSON text. */
public class UniversalPayChannelResponse implements Serializable {
    public int channel_id;
    public String extraInfo;
}
