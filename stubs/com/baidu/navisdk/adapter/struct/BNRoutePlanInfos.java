/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter.struct;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

/** The result of the last route plan: one tab per route, with each route's point segments. */
public class BNRoutePlanInfos {
    private final ArrayList<BNRoutePlanItem> routeTabInfos;
    private final ArrayList<ArrayList<ArrayList<LatLng>>> routeInfoLatLngLists;
    private final ArrayList<String> limitInfo;

    public BNRoutePlanInfos(ArrayList<BNRoutePlanItem> routeTabInfos, ArrayList<ArrayList<ArrayList<LatLng>>> routeInfoLatLngLists,
                            ArrayList<String> limitInfo) {
        this.routeTabInfos = routeTabInfos;
        this.routeInfoLatLngLists = routeInfoLatLngLists;
        this.limitInfo = limitInfo;
    }

    public ArrayList<BNRoutePlanItem> getRouteTabInfos() {
        return routeTabInfos;
    }

    public ArrayList<ArrayList<ArrayList<LatLng>>> getRouteInfoLatLngLists() {
        return routeInfoLatLngLists;
    }

    public ArrayList<String> getLimitInfo() {
        return limitInfo;
    }
}
