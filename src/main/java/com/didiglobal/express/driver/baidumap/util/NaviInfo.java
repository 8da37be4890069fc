/*
 * Mutable holder for a navigation target's latitude, longitude and optional POI name;
 * BackToNaviMonitor reads the name to label its bubble.
 */
package com.didiglobal.express.driver.baidumap.util;

import org.jetbrains.annotations.Nullable;

/**
 * 导航时一些关键参数的持有类
 *
 */
public final class NaviInfo {

    /**
     * Both coordinates stay at -1 until their setters run; poiName may stay null.
     */
    public double latitude = -1;
    public double longitude = -1;
    @Nullable
    public String poiName;

    public final double getLatitude() {
        return this.latitude;
    }

    public final void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public final void setPoiName(@Nullable String poiName) {
        this.poiName = poiName;
    }

    public final double getLongitude() {
        return this.longitude;
    }

    public final void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Nullable
    public final String getPoiName() {
        return this.poiName;
    }
}
