package com.sdk.poibase.model.minibus;

import com.sdk.poibase.model.HttpResultBase;

/**
 * The mini-bus stations of a ride.
 */
public class MiniBusStationInfoResult extends HttpResultBase {
    public String data;
}
