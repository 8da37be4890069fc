// Stand-in for the POI SDK (its server is not available): its parameter helpers.
package com.sdk.poibase.util;

import com.sdk.poibase.AddressParam;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.scene.SceneInfoParam;

public class ParamUtil {

    public static BatchUpdateParam fromCommon(CommonParam param, int addressType) {
        BatchUpdateParam batch = new BatchUpdateParam();
        if (param != null) {
            batch.userId = param.userId;
            batch.token = param.token;
            batch.productid = param.productid;
            batch.accKey = param.accKey;
            batch.mapType = param.mapType;
            batch.coordinateType = param.coordinateType;
            batch.requesterType = param.requesterType;
            batch.callerId = param.callerId;
            batch.lang = param.lang;
        }
        batch.addressType = addressType;
        return batch;
    }

    public static BatchUpdateParam fromSelectParam(PoiSelectParam param) {
        BatchUpdateParam batch = fromCommon(param, param == null ? 0 : param.addressType);
        if (param != null && param.getUserInfoCallback != null) {
            batch.userId = param.getUid();
        }
        return batch;
    }

    public static BatchUpdateParam toBatchUpdateParam(PoiSelectParam param) {
        return fromSelectParam(param);
    }

    public static BatchUpdateParam fromAddressParam(AddressParam param) {
        BatchUpdateParam batch = fromCommon(param, param == null ? 0 : param.addressType);
        if (param != null) {
            batch.userId = param.getUid();
        }
        return batch;
    }

    public static BatchUpdateParam fromSceneParam(SceneInfoParam param) {
        return fromCommon(param, 0);
    }

    /**
     * The destination of a way-point request: a copy, so the caller's POI is left as it is.
     */
    public static RpcPoiBaseInfo getDestPoiInfo(RpcPoiBaseInfo info) {
        if (info == null) {
            return null;
        }
        RpcPoiBaseInfo copy = new RpcPoiBaseInfo();
        copy.poi_id = info.poi_id;
        copy.displayname = info.displayname;
        copy.address = info.address;
        copy.lat = info.lat;
        copy.lng = info.lng;
        copy.coordinate_type = info.coordinate_type;
        copy.city_id = info.city_id;
        copy.srctag = info.srctag;
        return copy;
    }
}
