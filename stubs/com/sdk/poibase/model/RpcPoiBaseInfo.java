// Stand-in for the POI SDK (its server is not available): the base data of a POI.
package com.sdk.poibase.model;

import android.text.TextUtils;
import java.io.Serializable;

/**
 * The base data of a POI: id, names and address, position (lat/lng in coordinate_type), city and
 * country, and the tags the server attaches.
 */
public class RpcPoiBaseInfo implements Serializable {
    public String poi_id;
    public String displayname;
    public String address;
    public String addressAll;
    public double lat;
    public double lng;
    public String coordinate_type;
    public int city_id;
    public String city_name;
    public int countryId;
    public String countryCode;
    public String countryName;
    public String canonicalCountryCode;
    public String srctag;
    public String searchId;
    public int addressType;
    public String poiType;
    public String fromBusiness;
    public String recordType;
    public String specialPoiTag;
    public int textType;
    public int walkDistance;
    public int walkTime;
    public int confirmPop;
    public String confirmPopReason;
    public int countDownTime;

    public boolean isBaseInforNotEmpty() {
        return !TextUtils.isEmpty(displayname) || !TextUtils.isEmpty(address) || (lat != 0 && lng != 0);
    }

    @Override
    public String toString() {
        return "RpcPoiBaseInfo{" + poi_id + "," + displayname + "," + lat + "," + lng + "," + coordinate_type + "}";
    }
}
