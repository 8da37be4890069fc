package com.sdk.poibase;

import com.sdk.poibase.model.HttpResultBase;

/**
 * Extra data for a pickup point (parking, guidance).
 */
public class PickupAdditionInfo extends HttpResultBase {
    public String data;
}
