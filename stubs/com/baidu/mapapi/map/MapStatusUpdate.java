/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

/** A change of the map status, applied against the current status and the map's limits. */
public final class MapStatusUpdate {
    interface Change {
        MapStatus apply(MapStatus current, float minZoom, float maxZoom);
    }

    final Change change;

    MapStatusUpdate(Change change) {
        this.change = change;
    }
}
