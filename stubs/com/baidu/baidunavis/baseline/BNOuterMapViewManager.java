/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.baidunavis.baseline;

import com.baidu.mapapi.map.MapView;

/** Holds the map view shared by the navigation pages; callers reset its static fields by reflection. */
public class BNOuterMapViewManager {
    private static MapView mapView;
    private static boolean isInitialized;
}
