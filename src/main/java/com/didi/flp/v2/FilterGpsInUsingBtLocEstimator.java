/*
 * Decides whether a phone GPS fix should be discarded while a Bluetooth-supplied location is
 * current and the recent track runs straight. Thresholds are static fields loaded from ApolloProxy
 * when the singleton is built. filterIndex counts the fixes dropped so far and caps them at
 * filterCountMax until resetFilterIndex is called. shouldFilter checks, in order, the Bluetooth
 * fix's freshness, the budget, the straightness and time continuity of the history, and then the
 * new fix's bearing, implied speed and hdop. It reports each dropped fix through trackFilterEvent.
 */
package com.didi.flp.v2;

import android.location.Location;
import android.os.SystemClock;

import com.didi.flp.data_structure.FLPLocation;
import com.didi.flp.utils.ApolloProxy;
import com.didi.flp.utils.CoordinateUtils;
import com.didi.flp.utils.StringUtils;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilterGpsInUsingBtLocEstimator {

    /**
     * A value of 0 disables filtering entirely; see the budget check in shouldFilter.
     */
    public static int filterCountMax = 0;
    public static double filterSpeedMax = 0;
    public static double filterAngleMax = 0;
    public static double filterHdopMax = 0;
    public static double locLineAngleChangedMax = 9; // 历史轨迹相邻点线方向的最大角度变化
    /**
     * Number of history points that must form a straight, continuous line; 0 or less skips the
     * history check and its loop.
     */
    public static double locLineCount = 3;
    public static long locTimeGapMax = 2000; // 历史轨迹相邻点时间间隔阈值
    public int filterIndex = 0;

    private FilterGpsInUsingBtLocEstimator() {
        // Array slots map to count, speed, hdop, line angle change, line count and bearing angle.
        // Without params the defaults stay, except filterCountMax, which becomes 0 and turns
        // filtering off. Because these fields are static, building the singleton overwrites them
        // for every caller.
        int[] params = ApolloProxy.getInstance().getFilterGpsUsingBtLocParams();
        if (params == null) {
            filterCountMax = 0;
        } else {
            filterCountMax = params[0];
            filterSpeedMax = params[1];
            filterHdopMax = params[2];
            locLineAngleChangedMax = params[3];
            locLineCount = params[4];
            filterAngleMax = params[5];
        }
        StringUtils.info("flpsdk_filter_gps_using_bt_loc:" + "FILTER_COUNT_MAX = " + filterCountMax
                + " FILTER_SPEED_MAX = " + filterSpeedMax
                + " FILTER_HDOP_MAX = " + filterHdopMax
                + " LOC_LINE_ANGLE_CHANGED_MAX = " + locLineAngleChangedMax
                + " LOC_LINE_COUNT = " + locLineCount
                + " FILTER_ANGLE_MAX = " + filterAngleMax + " ");
    }

    public static FilterGpsInUsingBtLocEstimator getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns true to drop gpsLocation. Every early return keeps the fix; only the final branch
     * drops it and spends one unit of the filterIndex budget.
     */
    public boolean shouldFilter(ArrayList<FLPLocation> historyLocationList, FLPLocation lastLocation, Location gpsLocation, double hdop) {
        if (lastLocation == null) return false;

        // Only a last location from one of the two Bluetooth providers can justify dropping phone
        // GPS.
        if (!lastLocation.getProvider().equals("bluetooth-gps") && !lastLocation.getProvider().equals("bluetooth-flp"))
            return false;

        // Age of the Bluetooth fix in elapsed-realtime milliseconds; anything older than 1300 ms
        // no longer counts as current.
        long time_gap = SystemClock.elapsedRealtime() - lastLocation.getElapsedRealtime();
        if (time_gap > 1300) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter timegap = " + time_gap);
            return false;
        }

        if (filterCountMax == 0 || filterIndex >= filterCountMax) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter mFilterGpsIndex = " + filterIndex);
            return false;
        }

        // With every criterion disabled there is nothing to test, so the fix is kept.
        if (locLineCount <= 0 && filterAngleMax <= 0 && filterSpeedMax <= 0 && filterHdopMax <= 0) return false;

        if (locLineCount > 0 && !(historyLocationList.size() >= locLineCount)) {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] :not filter  history location count  = " + historyLocationList.size());
            return false;
        }

        // Walks back over the newest locLineCount points in adjacent pairs; with locLineCount 3
        // and 5 entries it compares (4,3) and (3,2). A negative line direction means the direction
        // is unknown, and the fix is kept.
        for (int i = historyLocationList.size() - 1; i > historyLocationList.size() - locLineCount; i--) {
            FLPLocation loc0 = historyLocationList.get(i);
            FLPLocation loc1 = historyLocationList.get(i - 1);
            double loc0LineDiection = loc0.getLineDirection();
            double loc1LineDiection = loc1.getLineDirection();
            if (loc0LineDiection < 0 || loc1LineDiection < 0) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location not sure line");
                return false;
            }

            if (locLineAngleChangedMax > 0 && !(CoordinateUtils.angleDiff(loc0LineDiection, loc1LineDiection) <= locLineAngleChangedMax)) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location not line");
                return false;
            }

            // Adjacent history points more than locTimeGapMax (2000 ms) apart break continuity.
            long historyRealTimeGap = loc0.getElapsedRealtime() - loc1.getElapsedRealtime();
            if ((historyRealTimeGap > locTimeGapMax)) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter history location time not continues");
                return false;
            }
        }

        // Despite the names, these are the coordinates of the Bluetooth last location; the bearing
        // and distance below run from it to the new GPS fix.
        double gpsLon = lastLocation.getLongitude();
        double gpsLat = lastLocation.getLatitude();

        double angleDiff = -1;
        if (filterAngleMax > 0) {
            double locAngle = CoordinateUtils.calculateBearing(gpsLon, gpsLat, gpsLocation.getLongitude(), gpsLocation.getLatitude());
            if (lastLocation.getLineDirection() < 0) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter last location line direction <0");
                return false;
            }
            angleDiff = CoordinateUtils.angleDiff(locAngle, lastLocation.getLineDirection());
            // The fix can be dropped only if it departs from the current line direction by at
            // least filterAngleMax. When the angle check is off, angleDiff stays -1 and is used
            // only for logging.
            if (angleDiff < filterAngleMax) {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter angleDiff = " + angleDiff);
                return false;
            }
        }

        double dis = CoordinateUtils.getDistance(gpsLon, gpsLat, gpsLocation.getLongitude(), gpsLocation.getLatitude());
        // Distance divided by the seconds elapsed since the Bluetooth fix; for example, 30 over a
        // 1000 ms gap gives 30 per second. A zero gap with a nonzero distance yields infinite
        // speed, which counts as too fast.
        double speed = dis / (time_gap * 1D / 1000);
        // The speed rule passes when it is disabled or when speed reaches filterSpeedMax; a slower
        // fix is kept.
        if (filterSpeedMax <= 0 || !(speed < filterSpeedMax)) {

            // The hdop rule passes when it is disabled, when hdop is not positive, or when hdop
            // reaches filterHdopMax. With a maximum of 3, hdop 1.5 keeps the fix and hdop 4 drops
            // it.
            if (!(filterHdopMax > 0) || !(hdop > 0) || !(hdop < filterHdopMax)) {
                StringUtils.info("filter gps:" + "gps_lon =" + gpsLocation.getLongitude() + " gps_lat =" + gpsLocation.getLatitude()
                        + " speed = " + speed + " index = " + filterIndex + " timeGap = " + time_gap + " angleDiff = " + angleDiff + " hdop = " + hdop + " ");
                trackFilterEvent(speed, filterIndex, time_gap, angleDiff, hdop);
                filterIndex = filterIndex + 1;
                return true;
            } else {
                StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter hdop = " + hdop);
            }
        } else {
            StringUtils.info("[FilterGpsInUsingBtLocEstimator] : not filter speed = " + speed);
        }

        return false;
    }


    /**
     * Reopens the budget so that up to filterCountMax further fixes may be dropped.
     */
    public void resetFilterIndex() {
        if (filterIndex != 0) {
            filterIndex = 0;
        }
    }


    /**
     * Sends the inputs of the decision as string values under one event name via Omega.trackEvent.
     */
    public final void trackFilterEvent(double speed, int index, long timeGap, double angleDiff, double hdop) {
        Map<String, Object> params = new HashMap<>();
        params.put("angle_diff", String.valueOf(angleDiff));
        params.put("filter_index", String.valueOf(index));
        params.put("hdop", String.valueOf(hdop));
        params.put("speed", String.valueOf(speed));
        params.put("time_gap", String.valueOf(timeGap));
        Omega.trackEvent("tech_locsdk_filter_gps_using_bt_loc", params);
    }

    /**
     * Holds the eagerly created singleton; loading this class runs the constructor and therefore
     * the ApolloProxy parameter read.
     */
    public static class InstanceHolder {

        public static FilterGpsInUsingBtLocEstimator instance = new FilterGpsInUsingBtLocEstimator();

        public static FilterGpsInUsingBtLocEstimator getInstance() {
            return instance;
        }
    }
}
