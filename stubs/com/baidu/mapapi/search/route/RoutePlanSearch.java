/* Stand-in for the map SDK's route search (outside code and a server that can't be had): written from its callers. */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The vendor's routing server can't be had: a walking or riding search is answered, on the main
 * thread, with one direct route from the start to the end (its length the great-circle distance,
 * its duration at walking or riding speed); nodes without a location give RESULT_NOT_FOUND.
 */
public class RoutePlanSearch {
    static final double WALK_SPEED = 1.2, BIKE_SPEED = 4.0, EBIKE_SPEED = 5.5;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null) return false;
        final WalkingRouteResult result = new WalkingRouteResult();
        WalkingRouteLine line = direct(new WalkingRouteLine(), new WalkingRouteLine.WalkingStep(), option.from, option.to, WALK_SPEED);
        fill(result, line);
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetWalkingRouteResult(result);
        });
        return true;
    }

    public boolean bikingSearch(BikingRoutePlanOption option) {
        if (destroyed || option == null) return false;
        final BikingRouteResult result = new BikingRouteResult();
        BikingRouteLine line = direct(new BikingRouteLine(), new BikingRouteLine.BikingStep(), option.from, option.to,
                option.ridingType == 1 ? EBIKE_SPEED : BIKE_SPEED);
        fill(result, line);
        handler.post(() -> {
            if (!destroyed && listener != null) listener.onGetBikingRouteResult(result);
        });
        return true;
    }

    private static void fill(WalkingRouteResult result, WalkingRouteLine line) {
        if (line == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.routeLines = new ArrayList<>(Collections.singletonList(line));
        }
    }

    private static void fill(BikingRouteResult result, BikingRouteLine line) {
        if (line == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.routeLines = new ArrayList<>(Collections.singletonList(line));
        }
    }

    static <S extends RouteStep, L extends RouteLine<S>> L direct(L line, S step, PlanNode from, PlanNode to, double speed) {
        if (from == null || to == null || from.location == null || to.location == null) return null;
        LatLng a = from.location, b = to.location;
        int distance = (int) Math.round(DistanceUtil.getDistance(a, b));
        step.distance = distance;
        step.duration = (int) Math.round(distance / speed);
        step.wayPoints = new ArrayList<>(Arrays.asList(a, b));
        line.distance = step.distance;
        line.duration = step.duration;
        line.steps.add(step);
        return line;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
