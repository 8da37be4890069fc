/*
 * Holds one GPS sample as an immutable Wire protobuf message: position, accuracies, satellite
 * counts, dilution values, two times, an order id, a satellite string and repeated NMEA entries.
 * It is made only through its Builder, whose setters box primitives into nullable fields. A field
 * that is never set stays null and is left out of the encoded bytes. The constructor copies every
 * builder field and takes an immutable copy of the NMEA list. equals and hashCode cover all 22
 * fields, so two messages match only when every field agrees, unset ones included.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

/**
 * One GPS fix of the trace, with the satellites seen and the latest NMEA sentences.
 */
public final class GPSTraceInfo extends Message {

    /**
     * Tag numbers, not field order, identify fields in the encoded bytes; changing a tag makes
     * earlier traces decode into the wrong field or be dropped as unknown.
     */
    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double lon;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double lat;

    /**
     * Fields use boxed types so that null means not set, which stays distinct from zero.
     */
    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double altitude;

    /**
     * FLOAT fields are encoded as 4-byte fixed values and DOUBLE fields as 8 bytes, whatever their
     * size.
     */
    @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
    public final Float accuracy;

    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float speed;

    /**
     * INT32 counts are encoded as varints, so small counts take one byte, but a negative value
     * takes ten.
     */
    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer hasAlmanacNumber;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer hasEphemerisNumber;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer satelliteNumber;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer useInFixNumber;

    @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
    public final Float bearing;

    /**
     * timestamp and localTime are separate INT64 fields; nothing here derives one from the other.
     */
    @ProtoField(tag = 11, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 12, type = Message.Datatype.INT64)
    public final Long localTime;

    /**
     * hdop, pdop and vdop are stored as given, with no range check.
     */
    @ProtoField(tag = 13, type = Message.Datatype.FLOAT)
    public final Float hdop;

    @ProtoField(tag = 14, type = Message.Datatype.FLOAT)
    public final Float pdop;

    @ProtoField(tag = 15, type = Message.Datatype.FLOAT)
    public final Float vdop;

    /**
     * satelliteInfos is a single string, unlike nmeaInfos, which is a repeated message field.
     */
    @ProtoField(tag = 16, type = Message.Datatype.STRING)
    public final String satelliteInfos;

    @ProtoField(tag = 17, type = Message.Datatype.STRING)
    public final String orderId;

    /**
     * Repeated message field: Wire takes the element type from the list, so no Datatype is given.
     */
    @ProtoField(tag = 18, label = Message.Label.REPEATED)
    public final List<NmeaInfo> nmeaInfos;

    /**
     * Tags 19 to 22 follow 18 with no gaps; new fields take new tags after 22 so older readers
     * skip them.
     */
    @ProtoField(tag = 19, type = Message.Datatype.INT32)
    public final Integer gpsSource;

    @ProtoField(tag = 20, type = Message.Datatype.FLOAT)
    public final Float verticalAccuracyMeters;

    @ProtoField(tag = 21, type = Message.Datatype.FLOAT)
    public final Float speedAccuracyMetersPerSecond;

    @ProtoField(tag = 22, type = Message.Datatype.FLOAT)
    public final Float bearingAccuracyDegrees;

    /**
     * Public so that Builder.build can call it; callers should go through the builder.
     */
    public GPSTraceInfo(Builder builder) {
        this.lon = builder.lon;
        this.lat = builder.lat;
        this.altitude = builder.altitude;
        this.accuracy = builder.accuracy;
        this.speed = builder.speed;
        this.hasAlmanacNumber = builder.hasAlmanacNumber;
        this.hasEphemerisNumber = builder.hasEphemerisNumber;
        this.satelliteNumber = builder.satelliteNumber;
        this.useInFixNumber = builder.useInFixNumber;
        this.bearing = builder.bearing;
        this.timestamp = builder.timestamp;
        this.localTime = builder.localTime;
        this.hdop = builder.hdop;
        this.pdop = builder.pdop;
        this.vdop = builder.vdop;
        this.satelliteInfos = builder.satelliteInfos;
        this.orderId = builder.orderId;
        // immutableCopyOf gives an unmodifiable list that is separate from the builder's, so
        // reusing the builder does not change this message; a null list becomes an empty one.
        this.nmeaInfos = immutableCopyOf(builder.nmeaInfos);
        this.gpsSource = builder.gpsSource;
        this.verticalAccuracyMeters = builder.verticalAccuracyMeters;
        this.speedAccuracyMetersPerSecond = builder.speedAccuracyMetersPerSecond;
        this.bearingAccuracyDegrees = builder.bearingAccuracyDegrees;
        // Runs after every field is copied; the base Message takes over any unknown fields the
        // builder carried.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GPSTraceInfo)) {
            return false;
        }
        GPSTraceInfo o = (GPSTraceInfo) other;
        // Wire's equals(a, b) treats two nulls as equal, so an unset field matches only another
        // unset one; floats compare through boxed equals, so NaN equals NaN and 0.0 differs from
        // -0.0.
        return equals(lon, o.lon)
                && equals(lat, o.lat)
                && equals(altitude, o.altitude)
                && equals(accuracy, o.accuracy)
                && equals(speed, o.speed)
                && equals(hasAlmanacNumber, o.hasAlmanacNumber)
                && equals(hasEphemerisNumber, o.hasEphemerisNumber)
                && equals(satelliteNumber, o.satelliteNumber)
                && equals(useInFixNumber, o.useInFixNumber)
                && equals(bearing, o.bearing)
                && equals(timestamp, o.timestamp)
                && equals(localTime, o.localTime)
                && equals(hdop, o.hdop)
                && equals(pdop, o.pdop)
                && equals(vdop, o.vdop)
                && equals(satelliteInfos, o.satelliteInfos)
                && equals(orderId, o.orderId)
                && equals(nmeaInfos, o.nmeaInfos)
                && equals(gpsSource, o.gpsSource)
                && equals(verticalAccuracyMeters, o.verticalAccuracyMeters)
                && equals(speedAccuracyMetersPerSecond, o.speedAccuracyMetersPerSecond)
                && equals(bearingAccuracyDegrees, o.bearingAccuracyDegrees);
    }

    @Override
    public int hashCode() {
        // Hashes the same 22 fields in the same order as equals, so equal messages hash alike; a
        // null field adds 0, and it is recomputed on each call.
        return java.util.Arrays.deepHashCode(new Object[]{lon, lat, altitude, accuracy, speed, hasAlmanacNumber, hasEphemerisNumber, satelliteNumber, useInFixNumber, bearing, timestamp, localTime, hdop, pdop, vdop, satelliteInfos, orderId, nmeaInfos, gpsSource, verticalAccuracyMeters, speedAccuracyMetersPerSecond, bearingAccuracyDegrees});
    }

    /**
     * Mutable builder with one public field and one fluent setter per message field; it can be
     * reused after build.
     */
    public static final class Builder extends Message.Builder<GPSTraceInfo> {
        public Double lon;
        public Double lat;
        public Double altitude;
        public Float accuracy;
        public Float speed;
        public Integer hasAlmanacNumber;
        public Integer hasEphemerisNumber;
        public Integer satelliteNumber;
        public Integer useInFixNumber;
        public Float bearing;
        public Long timestamp;
        public Long localTime;
        public Float hdop;
        public Float pdop;
        public Float vdop;
        public String satelliteInfos;
        public String orderId;
        public List<NmeaInfo> nmeaInfos;
        public Integer gpsSource;
        public Float verticalAccuracyMeters;
        public Float speedAccuracyMetersPerSecond;
        public Float bearingAccuracyDegrees;

        /**
         * Every field starts null, so build on a fresh builder gives a message with nothing set
         * and an empty NMEA list.
         */
        public Builder() {
        }

        /**
         * Primitive parameters are autoboxed, so a setter can never clear a field back to null;
         * assign the public field directly for that.
         */
        public Builder lon(double lon) {
            this.lon = lon;
            return this;
        }

        public Builder lat(double lat) {
            this.lat = lat;
            return this;
        }

        public Builder altitude(double altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder speed(float speed) {
            this.speed = speed;
            return this;
        }

        public Builder hasAlmanacNumber(int hasAlmanacNumber) {
            this.hasAlmanacNumber = hasAlmanacNumber;
            return this;
        }

        public Builder hasEphemerisNumber(int hasEphemerisNumber) {
            this.hasEphemerisNumber = hasEphemerisNumber;
            return this;
        }

        public Builder satelliteNumber(int satelliteNumber) {
            this.satelliteNumber = satelliteNumber;
            return this;
        }

        public Builder useInFixNumber(int useInFixNumber) {
            this.useInFixNumber = useInFixNumber;
            return this;
        }

        public Builder bearing(float bearing) {
            this.bearing = bearing;
            return this;
        }

        /**
         * Takes a long and stores it as a Long, so any 64-bit value fits without overflow.
         */
        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder localTime(long localTime) {
            this.localTime = localTime;
            return this;
        }

        public Builder hdop(float hdop) {
            this.hdop = hdop;
            return this;
        }

        public Builder pdop(float pdop) {
            this.pdop = pdop;
            return this;
        }

        public Builder vdop(float vdop) {
            this.vdop = vdop;
            return this;
        }

        public Builder satelliteInfos(String satelliteInfos) {
            this.satelliteInfos = satelliteInfos;
            return this;
        }

        public Builder orderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder nmeaInfos(List<NmeaInfo> nmeaInfos) {
            // checkForNulls throws when the list holds a null element, so the fault shows up when
            // the list is set rather than when the message is encoded; a null list itself passes.
            this.nmeaInfos = checkForNulls(nmeaInfos);
            return this;
        }

        public Builder gpsSource(int gpsSource) {
            this.gpsSource = gpsSource;
            return this;
        }

        public Builder verticalAccuracyMeters(float verticalAccuracyMeters) {
            this.verticalAccuracyMeters = verticalAccuracyMeters;
            return this;
        }

        public Builder speedAccuracyMetersPerSecond(float speedAccuracyMetersPerSecond) {
            this.speedAccuracyMetersPerSecond = speedAccuracyMetersPerSecond;
            return this;
        }

        public Builder bearingAccuracyDegrees(float bearingAccuracyDegrees) {
            this.bearingAccuracyDegrees = bearingAccuracyDegrees;
            return this;
        }

        @Override
        public GPSTraceInfo build() {
            return new GPSTraceInfo(this);
        }
    }
}
