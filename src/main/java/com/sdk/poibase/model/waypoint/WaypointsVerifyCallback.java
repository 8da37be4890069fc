/*
 * An empty public interface with no methods.
 */
package com.sdk.poibase.model.waypoint;

public interface WaypointsVerifyCallback {
}
