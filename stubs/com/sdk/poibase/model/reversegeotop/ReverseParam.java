// Stand-in for the POI SDK (its server is not available): a reverse-geocoding request.
package com.sdk.poibase.model.reversegeotop;

import com.sdk.poibase.CommonParam;

/**
 * The "top" reverse geocoding of a point (reverseLng/Lat) near the user (userLng/Lat).
 */
public class ReverseParam extends CommonParam {
    public double reverseLng;
    public double reverseLat;
    public double userLng;
    public double userLat;
    public String isPassenger;
    public boolean isHistory;
    public boolean isFilterRecom;
    public boolean isFence;
    public String passengerId;
    public int strategy;
    public String mapSdkType;
    public float accuracy;
    public String provider;
    public String maplevel;
}
