// Stand-in for the fused-location SDK: its VDR position message (Wire 1.x).
package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExtraVdrPos extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double altitude;

    @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
    public final Float speed;

    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float bearing;

    @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
    public final Float accuracy;

    @ProtoField(tag = 7, type = Message.Datatype.INT64)
    public final Long time;

    @ProtoField(tag = 8, type = Message.Datatype.FLOAT)
    public final Float confidence;

    public ExtraVdrPos(Builder builder) {
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.altitude = builder.altitude;
        this.speed = builder.speed;
        this.bearing = builder.bearing;
        this.accuracy = builder.accuracy;
        this.time = builder.time;
        this.confidence = builder.confidence;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ExtraVdrPos)) {
            return false;
        }
        ExtraVdrPos o = (ExtraVdrPos) other;
        return equals(longitude, o.longitude)
                && equals(latitude, o.latitude)
                && equals(altitude, o.altitude)
                && equals(speed, o.speed)
                && equals(bearing, o.bearing)
                && equals(accuracy, o.accuracy)
                && equals(time, o.time)
                && equals(confidence, o.confidence);
    }

    @Override
    public int hashCode() {
        // Recomputed on every call, unlike Wire 1.x generated messages, which cache the hash in a
        // field after the first call.
        return java.util.Arrays.deepHashCode(new Object[]{longitude, latitude, altitude, speed, bearing, accuracy, time, confidence});
    }

    public static final class Builder extends Message.Builder<ExtraVdrPos> {
        public Double longitude;
        public Double latitude;
        public Double altitude;
        public Float speed;
        public Float bearing;
        public Float accuracy;
        public Long time;
        public Float confidence;

        public Builder() {
        }

        /**
         * Setters here take primitives, so a set field can't be cleared back to null; Wire 1.x
         * generated builders take boxed types.
         */
        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder altitude(double altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

        public Builder confidence(float confidence) {
            this.confidence = confidence;
            return this;
        }

        @Override
        public ExtraVdrPos build() {
            return new ExtraVdrPos(this);
        }
    }
}
