package com.didichuxing.tracklib.component.http.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's clock, in milliseconds.
 */
public class KopTimeResponse {

    @SerializedName("time")
    public long time;
}
