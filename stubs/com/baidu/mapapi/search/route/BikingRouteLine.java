/* Stand-in for the map SDK's route search (outside code and a server that can't be had): written from its callers. */
package com.baidu.mapapi.search.route;

public class BikingRouteLine extends RouteLine<BikingRouteLine.BikingStep> {
    public static class BikingStep extends RouteStep {
    }
}
