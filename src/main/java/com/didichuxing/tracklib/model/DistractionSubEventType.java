package com.didichuxing.tracklib.model;

import com.google.gson.annotations.SerializedName;

/**
 * A phone-use sub-event inside a distraction event, with its server time.
 */
public class DistractionSubEventType {

    @SerializedName("type")
    public int type;

    @SerializedName("ts")
    public long ts;
}
