// Stand-in for the road-warning SDK's fix: lat/lng and time, made through its builder
// (b: lat, c: lng, e: time, a: build).
package com.lorsavia.wanxiang.jolt.bean;

public class GeoLocation {
    public final double lat;
    public final double lng;
    public final long time;

    private GeoLocation(double lat, double lng, long time) {
        this.lat = lat;
        this.lng = lng;
        this.time = time;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private double lat;
        private double lng;
        private long time;

        public Builder b(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder c(double lng) {
            this.lng = lng;
            return this;
        }

        public Builder e(long time) {
            this.time = time;
            return this;
        }

        public GeoLocation a() {
            return new GeoLocation(lat, lng, time);
        }
    }
}
