package com.telvevan.common.tracesdk;

import java.io.ByteArrayOutputStream;

/**
 * The trace SDK's records in protobuf wire form.
 */
public final class LocInfoProtoBuf {

    private LocInfoProtoBuf() {
    }

    /**
     * One environment sample: 1 time (ms), 2 wifi enabled, 3 wifi connected, 4 gps enabled,
     * 5 location interval (ms), 6 light (lux), 7 pressure (hPa x 100), 8 dirty; flags are 0/1.
     */
    public static final class EnvInfo {
        private final long time;
        private final int wifiEnabled;
        private final int wifiConnected;
        private final int gpsEnabled;
        private final long locationInterval;
        private final int light;
        private final int pressure;
        private final int dirty;

        private EnvInfo(Builder builder) {
            time = builder.time;
            wifiEnabled = builder.wifiEnabled;
            wifiConnected = builder.wifiConnected;
            gpsEnabled = builder.gpsEnabled;
            locationInterval = builder.locationInterval;
            light = builder.light;
            pressure = builder.pressure;
            dirty = builder.dirty;
        }

        public byte[] toByteArray() {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeVarintField(out, 1, time);
            writeVarintField(out, 2, wifiEnabled);
            writeVarintField(out, 3, wifiConnected);
            writeVarintField(out, 4, gpsEnabled);
            writeVarintField(out, 5, locationInterval);
            writeVarintField(out, 6, light);
            writeVarintField(out, 7, pressure);
            writeVarintField(out, 8, dirty);
            return out.toByteArray();
        }

        private static void writeVarintField(ByteArrayOutputStream out, int field, long value) {
            writeVarint(out, (long) field << 3);
            writeVarint(out, value);
        }

        private static void writeVarint(ByteArrayOutputStream out, long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        public static final class Builder {
            private long time;
            private int wifiEnabled;
            private int wifiConnected;
            private int gpsEnabled;
            private long locationInterval;
            private int light;
            private int pressure;
            private int dirty;

            /** time (ms) */
            public Builder setTime(long time) {
                this.time = time;
                return this;
            }

            /** wifi enabled */
            public Builder setWifiEnabled(int wifiEnabled) {
                this.wifiEnabled = wifiEnabled;
                return this;
            }

            /** wifi connected */
            public Builder setWifiConnected(int wifiConnected) {
                this.wifiConnected = wifiConnected;
                return this;
            }

            /** gps enabled */
            public Builder setGpsEnabled(int gpsEnabled) {
                this.gpsEnabled = gpsEnabled;
                return this;
            }

            /** location interval (ms) */
            public Builder setLocationInterval(long locationInterval) {
                this.locationInterval = locationInterval;
                return this;
            }

            /** light (lux) */
            public Builder setLight(int light) {
                this.light = light;
                return this;
            }

            /** pressure (hPa x 100) */
            public Builder setPressure(int pressure) {
                this.pressure = pressure;
                return this;
            }

            /** dirty */
            public Builder setDirty(int dirty) {
                this.dirty = dirty;
                return this;
            }

            public EnvInfo build() {
                return new EnvInfo(this);
            }
        }
    }
}
