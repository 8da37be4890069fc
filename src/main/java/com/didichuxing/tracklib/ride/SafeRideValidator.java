/*
 * Buffers accurate enough locations between analysis passes and judges whether the buffered ride
 * is plausible, keeping the verdict for later isValid calls.
 */
package com.didichuxing.tracklib.ride;

import androidx.annotation.NonNull;

import com.didichuxing.tracklib.ILocation;

import java.util.ArrayList;
import java.util.List;

public class SafeRideValidator {

    public List<ILocation> locations = new ArrayList<>(10);
    public boolean valid;

    /**
     * valid ends false when the buffer is empty, any sample exceeds the max speed, or the average
     * is below the min speed. Only the last case returns a new empty list; otherwise the buffer
     * itself is returned. Example: 5 and 7 m/s are 18 and 25.2 km/h, average 21.6, valid with the
     * defaults.
     */
    @NonNull
    public List<ILocation> validate() {
        valid = true;
        if (locations.isEmpty()) {
            valid = false;
        } else {
            double totalSpeed = 0.0d;
            for (ILocation location : locations) {
                if (location.getSpeed() * 3.6 > SafeRideConfig.getInstance().getSpeedMaxKmh()) {
                    valid = false;
                }
                totalSpeed += location.getSpeed() * 3.6;
            }
            if (totalSpeed / locations.size() < SafeRideConfig.getInstance().getSpeedMinKmh()) {
                valid = false;
                return new ArrayList<>();
            }
        }
        return locations;
    }

    public boolean isValid() {
        return valid;
    }

    public void clear() {
        locations.clear();
    }

    public void addLocation(ILocation location) {
        // Null locations and those with accuracy above locAccuracy (default 25) are dropped.
        if (location != null && location.getAccuracy() <= SafeRideConfig.getInstance().getLocAccuracy()) {
            locations.add(location);
        }
    }
}
