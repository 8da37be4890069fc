/*
 * Holds one receiver-clock reading as an immutable Wire protobuf message of nine optional fields,
 * each keyed by its tag number. A caller sets values on the nested Builder and calls build(),
 * whose constructor copies every builder field once into a final field. equals and hashCode then
 * compare and hash those same nine values. A field whose setter is never called stays null and is
 * left out when the message is encoded.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The receiver clock of a raw GNSS measurement batch (android.location.GnssClock).
 */
public final class GnssClockInfo extends Message {

    /**
     * Tags, not field names or declaration order, identify each value in the encoded bytes, so
     * renumbering a tag makes bytes written earlier decode into a different field.
     */
    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double biasNanos;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double biasUncertaintyNanos;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double driftNanosPerSecond;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double driftUncertaintyNanosPerSecond;

    /**
     * INT64 and INT32 fields are plain varints: a negative value takes ten bytes on the wire,
     * while small non-negative values take one or two.
     */
    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public final Long fullBiasNanos;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer hardwareClockDiscontinuityCount;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer leapSecond;

    @ProtoField(tag = 8, type = Message.Datatype.INT64)
    public final Long timeNanos;

    @ProtoField(tag = 9, type = Message.Datatype.DOUBLE)
    public final Double timeUncertaintyNanos;

    /**
     * This constructor is the only place the final fields are set; setBuilder then gives the
     * builder to the Wire base class, which keeps the builder's unknown fields with the message.
     */
    public GnssClockInfo(Builder builder) {
        this.biasNanos = builder.biasNanos;
        this.biasUncertaintyNanos = builder.biasUncertaintyNanos;
        this.driftNanosPerSecond = builder.driftNanosPerSecond;
        this.driftUncertaintyNanosPerSecond = builder.driftUncertaintyNanosPerSecond;
        this.fullBiasNanos = builder.fullBiasNanos;
        this.hardwareClockDiscontinuityCount = builder.hardwareClockDiscontinuityCount;
        this.leapSecond = builder.leapSecond;
        this.timeNanos = builder.timeNanos;
        this.timeUncertaintyNanos = builder.timeUncertaintyNanos;
        setBuilder(builder);
    }

    /**
     * Fields go through Message's null-safe equals helper, so two nulls match; boxed Double
     * equality counts NaN as equal to NaN but 0.0 as different from -0.0. Unknown fields are not
     * compared.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GnssClockInfo)) {
            return false;
        }
        GnssClockInfo o = (GnssClockInfo) other;
        return equals(biasNanos, o.biasNanos)
                && equals(biasUncertaintyNanos, o.biasUncertaintyNanos)
                && equals(driftNanosPerSecond, o.driftNanosPerSecond)
                && equals(driftUncertaintyNanosPerSecond, o.driftUncertaintyNanosPerSecond)
                && equals(fullBiasNanos, o.fullBiasNanos)
                && equals(hardwareClockDiscontinuityCount, o.hardwareClockDiscontinuityCount)
                && equals(leapSecond, o.leapSecond)
                && equals(timeNanos, o.timeNanos)
                && equals(timeUncertaintyNanos, o.timeUncertaintyNanos);
    }

    /**
     * Recomputed on every call from the same nine fields equals uses, so equal messages hash
     * alike; a null field contributes 0.
     */
    @Override
    public int hashCode() {
        return java.util.Arrays.deepHashCode(new Object[]{biasNanos, biasUncertaintyNanos, driftNanosPerSecond, driftUncertaintyNanosPerSecond, fullBiasNanos, hardwareClockDiscontinuityCount, leapSecond, timeNanos, timeUncertaintyNanos});
    }

    /**
     * Setters take primitives and box them, so no setter can clear a field back to null; only
     * assigning null to the public field does. Each setter returns the builder so calls chain, and
     * build() can be called again to make a separate message.
     */
    public static final class Builder extends Message.Builder<GnssClockInfo> {
        public Double biasNanos;
        public Double biasUncertaintyNanos;
        public Double driftNanosPerSecond;
        public Double driftUncertaintyNanosPerSecond;
        public Long fullBiasNanos;
        public Integer hardwareClockDiscontinuityCount;
        public Integer leapSecond;
        public Long timeNanos;
        public Double timeUncertaintyNanos;

        public Builder() {
        }

        public Builder biasNanos(double biasNanos) {
            this.biasNanos = biasNanos;
            return this;
        }

        public Builder biasUncertaintyNanos(double biasUncertaintyNanos) {
            this.biasUncertaintyNanos = biasUncertaintyNanos;
            return this;
        }

        public Builder driftNanosPerSecond(double driftNanosPerSecond) {
            this.driftNanosPerSecond = driftNanosPerSecond;
            return this;
        }

        public Builder driftUncertaintyNanosPerSecond(double driftUncertaintyNanosPerSecond) {
            this.driftUncertaintyNanosPerSecond = driftUncertaintyNanosPerSecond;
            return this;
        }

        public Builder fullBiasNanos(long fullBiasNanos) {
            this.fullBiasNanos = fullBiasNanos;
            return this;
        }

        public Builder hardwareClockDiscontinuityCount(int hardwareClockDiscontinuityCount) {
            this.hardwareClockDiscontinuityCount = hardwareClockDiscontinuityCount;
            return this;
        }

        public Builder leapSecond(int leapSecond) {
            this.leapSecond = leapSecond;
            return this;
        }

        public Builder timeNanos(long timeNanos) {
            this.timeNanos = timeNanos;
            return this;
        }

        public Builder timeUncertaintyNanos(double timeUncertaintyNanos) {
            this.timeUncertaintyNanos = timeUncertaintyNanos;
            return this;
        }

        @Override
        public GnssClockInfo build() {
            return new GnssClockInfo(this);
        }
    }
}
