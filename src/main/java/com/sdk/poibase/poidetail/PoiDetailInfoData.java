/*
 * A serializable holder of one RpcPoiBaseInfo.
 */
package com.sdk.poibase.poidetail;

import java.io.Serializable;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class PoiDetailInfoData implements Serializable {
    public RpcPoiBaseInfo poiDetailBaseInfo;
}
