/* Stand-in for the map SDK's route search (outside code and a server that can't be had): written from its callers. */
package com.baidu.mapapi.search.route;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    int distance;
    int duration;
    List<T> steps = new ArrayList<>();

    public long getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }

    public List<T> getAllStep() {
        return steps;
    }
}
