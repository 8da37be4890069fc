package com.sdk.poibase.homecompany;

import com.sdk.poibase.model.RpcPoi;

/**
 * Home and company of a user and whether the home/company switch is on.
 */
public class AddressModel {
    public RpcPoi homePoi;
    public RpcPoi companyPoi;
    public boolean switchOn;

    public AddressModel() {
    }

    public AddressModel(RpcPoi homePoi, RpcPoi companyPoi, boolean switchOn) {
        this.homePoi = homePoi;
        this.companyPoi = companyPoi;
        this.switchOn = switchOn;
    }
}
