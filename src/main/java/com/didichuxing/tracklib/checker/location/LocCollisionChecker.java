/*
 * Feeds location samples to a collision-detection singleton. It holds no state, ignores listeners,
 * stop and reset, is always enabled and reports category 4.
 */
package com.didichuxing.tracklib.checker.location;

import com.didichuxing.tracklib.checker.OnCheckerListener;
import com.didichuxing.tracklib.checker.RiskDrivingChecker;
import com.didichuxing.tracklib.model.Location;

public class LocCollisionChecker implements RiskDrivingChecker {

    @Override
    public boolean isSupported(int flag) {
        // Tests bit 1 of the flag. For example, flag 3 (binary 11) AND 2 gives 2, so it is
        // supported, while flag 1 gives 0.
        return (flag & getRiskLevel()) != 0;
    }

    @Override
    public int getRiskLevel() {
        return 1 << 1;
    }

    @Override
    public void setListener(OnCheckerListener listener) {

    }

    @Override
    public int getCategory() {
        return 4;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void check(Object data) {
        // The cast throws ClassCastException if the data is not a Location.
        pushGps((Location)data);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void reset() {

    }

    public void pushGps(Location loc) {
        com.didi.idr.Collision.getInstance().pushGps(loc.getLatitude(), loc.getLongitude(), loc.getTimeStamp());
    }
}
