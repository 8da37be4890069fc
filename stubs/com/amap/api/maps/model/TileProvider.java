// Stand-in for the map SDK's tile source: TileProvider.
package com.amap.api.maps.model;

public interface TileProvider {
}

