// Stand-in for the location SDK's coordinate helper: CoordinateConverter.
package com.amap.api.location;

import android.content.Context;

public class CoordinateConverter {
    private final Context context;

    public CoordinateConverter(Context context) {
        this.context = context;
    }

    /**
     * True inside the rough bounding box of mainland China, where the map data is.
     */
    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.55 && longitude >= 73.66 && longitude <= 135.05;
    }
}

