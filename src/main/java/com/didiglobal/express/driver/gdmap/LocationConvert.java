/*
 * Copies a BDLocation into the library's common Location type, mapping radius to accuracy and
 * direction to bearing.
 */
package com.didiglobal.express.driver.gdmap;

import androidx.annotation.NonNull;

import com.baidu.location.BDLocation;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didiglobal.express.driver.utils.TimeUtils;

public class LocationConvert {
    @NonNull
    public static Location convertToLocation(@NonNull BDLocation bdLocation) {
        Location commonLocation = new Location();
        commonLocation.latitude = bdLocation.getLatitude();
        commonLocation.longtitude = bdLocation.getLongitude();
        commonLocation.altitude = bdLocation.getAltitude();
        commonLocation.speed = bdLocation.getSpeed();
        commonLocation.accuracy = bdLocation.getRadius();
        commonLocation.bearing = bdLocation.getDirection();
        commonLocation.locType = bdLocation.getLocType();
        // The fix's own time string is parsed when present; with no time string the current time
        // at conversion is used as locationTime.
        if (bdLocation.getTime() != null) {
            commonLocation.locationTime = TimeUtils.parseDateTime(bdLocation.getTime());
        } else {
            commonLocation.locationTime = System.currentTimeMillis();
        }

        return commonLocation;
    }
}
