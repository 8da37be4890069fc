/*
 * Wraps one text sentence and a millisecond timestamp in a two-field Wire message, built through
 * the nested Builder and compared and hashed on both fields.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One NMEA sentence of the trace and the time it arrived (ms).
 */
public final class NmeaInfo extends Message {

    /**
     * Encoded as UTF-8 text; the string is stored as given, with no check of its content or line
     * ending.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String nmea;

    @ProtoField(tag = 2, type = Message.Datatype.INT64)
    public final Long timestamp;

    public NmeaInfo(Builder builder) {
        this.nmea = builder.nmea;
        this.timestamp = builder.timestamp;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof NmeaInfo)) {
            return false;
        }
        NmeaInfo o = (NmeaInfo) other;
        return equals(nmea, o.nmea)
                && equals(timestamp, o.timestamp);
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash, so two sentences with the same text but different arrival
        // times are distinct keys.
        return java.util.Arrays.deepHashCode(new Object[]{nmea, timestamp});
    }

    public static final class Builder extends Message.Builder<NmeaInfo> {
        public String nmea;
        public Long timestamp;

        public Builder() {
        }

        public Builder nmea(String nmea) {
            this.nmea = nmea;
            return this;
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public NmeaInfo build() {
            return new NmeaInfo(this);
        }
    }
}
