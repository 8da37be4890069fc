// Stand-in for the map SDK's heat-map layer: HeatmapTileProvider.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The TileProvider interface here is empty, so this provider renders no tiles, while the SDK's
 * provider draws heat-map tiles from the given points.
 */
public class HeatmapTileProvider implements TileProvider {
    private final Collection<WeightedLatLng> data;
    private final int radius;
    private final Gradient gradient;
    private final double transparency;

    private HeatmapTileProvider(Builder b) {
        this.data = b.data;
        this.radius = b.radius;
        this.gradient = b.gradient;
        this.transparency = b.transparency;
    }

    public Collection<WeightedLatLng> getData() {
        return data;
    }

    public static class Builder {
        private Collection<WeightedLatLng> data = new ArrayList<>();
        private int radius = 12;
        private Gradient gradient;
        private double transparency = 0.6;

        public Builder data(Collection<LatLng> points) {
            List<WeightedLatLng> weighted = new ArrayList<>();
            for (LatLng p : points) {
                weighted.add(new WeightedLatLng(p));
            }
            this.data = weighted;
            return this;
        }

        public Builder weightedData(Collection<WeightedLatLng> data) {
            this.data = data;
            return this;
        }

        public Builder radius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public Builder transparency(double transparency) {
            this.transparency = transparency;
            return this;
        }

        public HeatmapTileProvider build() {
            return new HeatmapTileProvider(this);
        }
    }
}

