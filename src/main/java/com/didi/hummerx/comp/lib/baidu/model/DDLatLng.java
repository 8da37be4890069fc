/*
 * A coordinate pair with an optional place name, kept in the two fields poiName and posName.
 */
package com.didi.hummerx.comp.lib.baidu.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class DDLatLng implements Serializable {
    public double lat;
    public double lng;
    public String poiName;  //地址
    public String posName;

    /**
     * Falls back to posName when poiName is null or empty; after the two-argument constructor both
     * are null, so this returns null.
     */
    public String getPoiName() {
        return TextUtils.isEmpty(poiName) ? posName : poiName;
    }

    public DDLatLng(double latitude, double longitude, String name) {
        lat = latitude;
        lng = longitude;
        poiName = name == null ? "" : name;
        posName = name == null ? "" : name;
    }

    /**
     * Leaves both name fields null, while the other constructors set them to the empty string when
     * no name is given.
     */
    public DDLatLng(double latitude, double longitude) {
        lat = latitude;
        lng = longitude;
    }

    public DDLatLng() {
        poiName = "";
        posName = "";
    }
}
