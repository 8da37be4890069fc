// Stand-in for the POI SDK (its server is not available): a POI.
package com.sdk.poibase.model;

import java.io.Serializable;

/**
 * A POI as the server returns it: base_info plus extra data.
 */
public class RpcPoi implements Serializable {
    public RpcPoiBaseInfo base_info;
    public RpcPoiExtendInfo extend_info;
    public String searchId;
    public String lang;
    public int curTimeMills;
    /**
     * True for a POI read from the local store rather than the server.
     */
    public boolean isLocal;

    public RpcPoi() {
    }

    public RpcPoi(RpcPoiBaseInfo baseInfo) {
        this.base_info = baseInfo;
    }

    public boolean isBaseInforNotEmpty() {
        return base_info != null && base_info.isBaseInforNotEmpty();
    }

    @Override
    public String toString() {
        return "RpcPoi{" + base_info + "}";
    }
}
