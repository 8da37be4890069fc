/* Stand-in for the map SDK (outside code that can't be had; the renderer is a plain stand-in): written from its callers. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Weighted points shown as a heat layer; the map keeps it until removeHeatMap. */
public class HeatMap {
    final List<WeightedLatLng> data;
    final Gradient gradient;
    final int radius;
    final double opacity;

    HeatMap(Builder builder) {
        this.data = builder.data;
        this.gradient = builder.gradient;
        this.radius = builder.radius;
        this.opacity = builder.opacity;
    }

    public List<WeightedLatLng> getData() {
        return data;
    }

    public void removeHeatMap() {
        // Detached by BaiduMap.removeHeatMap.
    }

    public static class Builder {
        private List<WeightedLatLng> data;
        private Gradient gradient;
        private int radius = 12;
        private double opacity = 0.6;

        public Builder weightedData(Collection<WeightedLatLng> data) {
            if (data == null || data.isEmpty()) {
                throw new IllegalArgumentException("data can not be empty");
            }
            this.data = new ArrayList<>(data);
            return this;
        }

        public Builder gradient(Gradient gradient) {
            this.gradient = gradient;
            return this;
        }

        public Builder radius(int radius) {
            if (radius < 10 || radius > 50) {
                throw new IllegalArgumentException("radius should be in [10, 50]");
            }
            this.radius = radius;
            return this;
        }

        public Builder opacity(double opacity) {
            this.opacity = opacity;
            return this;
        }

        public HeatMap build() {
            if (data == null) {
                throw new IllegalStateException("No input data: you must use weightedData before building");
            }
            return new HeatMap(this);
        }
    }
}
