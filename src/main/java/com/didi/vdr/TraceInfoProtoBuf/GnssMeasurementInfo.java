/*
 * Holds one per-satellite raw measurement as an immutable Wire protobuf message of fifteen
 * optional fields. A caller fills the nested Builder through its chained setters and calls
 * build(), whose constructor copies every builder field into a final field. equals and hashCode
 * then work over exactly those fifteen values. Fields left unset stay null and are omitted from
 * the encoding, so a reader has to handle null for each one rather than assume zero.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One satellite of a raw GNSS measurement batch (android.location.GnssMeasurement).
 */
public final class GnssMeasurementInfo extends Message {

    /**
     * Declaration order follows neither tag order nor name: snrInDb has tag 4 and
     * accumulatedDeltaRangeUncertaintyMeters tag 5. Only the tag numbers matter on the wire, so
     * they must not be reused or renumbered once records have been written.
     */
    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double accumulatedDeltaRangeMeters;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer accumulatedDeltaRangeState;

    /**
     * This is the only FLOAT field here, so it keeps about 24 bits of precision: a value between
     * 2^30 and 2^31 Hz, such as 1.5e9, is rounded to a multiple of 128 Hz.
     */
    @ProtoField(tag = 3, type = Message.Datatype.FLOAT)
    public final Float carrierFrequencyHz;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double snrInDb;

    @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
    public final Double accumulatedDeltaRangeUncertaintyMeters;

    @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
    public final Double cn0DbHz;

    /**
     * constellationType, multipathIndicator and state are kept as the plain integers they were
     * given, with no bits checked or masked; a negative INT32 value costs ten bytes when encoded.
     */
    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer constellationType;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer multipathIndicator;

    @ProtoField(tag = 9, type = Message.Datatype.DOUBLE)
    public final Double pseudorangeRateMetersPerSecond;

    @ProtoField(tag = 10, type = Message.Datatype.DOUBLE)
    public final Double pseudorangeRateUncertaintyMetersPerSecond;

    /**
     * Both received-time fields are INT64, so nanosecond counts past the INT32 limit of about
     * 2.1e9, roughly 2.1 seconds, fit without overflow.
     */
    @ProtoField(tag = 11, type = Message.Datatype.INT64)
    public final Long receivedSvTimeNanos;

    @ProtoField(tag = 12, type = Message.Datatype.INT64)
    public final Long receivedSvTimeUncertaintyNanos;

    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer state;

    @ProtoField(tag = 14, type = Message.Datatype.INT32)
    public final Integer svid;

    @ProtoField(tag = 15, type = Message.Datatype.DOUBLE)
    public final Double timeOffsetNanos;

    /**
     * Copies all fifteen builder fields and then calls setBuilder; a field added to the class has
     * to be added here, in equals, in hashCode and in the Builder, or it will be silently dropped
     * or ignored.
     */
    public GnssMeasurementInfo(Builder builder) {
        this.accumulatedDeltaRangeMeters = builder.accumulatedDeltaRangeMeters;
        this.accumulatedDeltaRangeState = builder.accumulatedDeltaRangeState;
        this.carrierFrequencyHz = builder.carrierFrequencyHz;
        this.snrInDb = builder.snrInDb;
        this.accumulatedDeltaRangeUncertaintyMeters = builder.accumulatedDeltaRangeUncertaintyMeters;
        this.cn0DbHz = builder.cn0DbHz;
        this.constellationType = builder.constellationType;
        this.multipathIndicator = builder.multipathIndicator;
        this.pseudorangeRateMetersPerSecond = builder.pseudorangeRateMetersPerSecond;
        this.pseudorangeRateUncertaintyMetersPerSecond = builder.pseudorangeRateUncertaintyMetersPerSecond;
        this.receivedSvTimeNanos = builder.receivedSvTimeNanos;
        this.receivedSvTimeUncertaintyNanos = builder.receivedSvTimeUncertaintyNanos;
        this.state = builder.state;
        this.svid = builder.svid;
        this.timeOffsetNanos = builder.timeOffsetNanos;
        setBuilder(builder);
    }

    /**
     * Returns early on identity, then rejects anything not of this class, then compares field by
     * field with the null-safe helper and stops at the first mismatch; boxed Double and Float
     * equality counts NaN as equal to itself.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GnssMeasurementInfo)) {
            return false;
        }
        GnssMeasurementInfo o = (GnssMeasurementInfo) other;
        return equals(accumulatedDeltaRangeMeters, o.accumulatedDeltaRangeMeters)
                && equals(accumulatedDeltaRangeState, o.accumulatedDeltaRangeState)
                && equals(carrierFrequencyHz, o.carrierFrequencyHz)
                && equals(snrInDb, o.snrInDb)
                && equals(accumulatedDeltaRangeUncertaintyMeters, o.accumulatedDeltaRangeUncertaintyMeters)
                && equals(cn0DbHz, o.cn0DbHz)
                && equals(constellationType, o.constellationType)
                && equals(multipathIndicator, o.multipathIndicator)
                && equals(pseudorangeRateMetersPerSecond, o.pseudorangeRateMetersPerSecond)
                && equals(pseudorangeRateUncertaintyMetersPerSecond, o.pseudorangeRateUncertaintyMetersPerSecond)
                && equals(receivedSvTimeNanos, o.receivedSvTimeNanos)
                && equals(receivedSvTimeUncertaintyNanos, o.receivedSvTimeUncertaintyNanos)
                && equals(state, o.state)
                && equals(svid, o.svid)
                && equals(timeOffsetNanos, o.timeOffsetNanos);
    }

    @Override
    public int hashCode() {
        // Arrays.deepHashCode walks the fifteen values in this array order, so two messages that
        // are equal always get the same hash; the value is recomputed on every call rather than
        // cached.
        return java.util.Arrays.deepHashCode(new Object[]{accumulatedDeltaRangeMeters, accumulatedDeltaRangeState, carrierFrequencyHz, snrInDb, accumulatedDeltaRangeUncertaintyMeters, cn0DbHz, constellationType, multipathIndicator, pseudorangeRateMetersPerSecond, pseudorangeRateUncertaintyMetersPerSecond, receivedSvTimeNanos, receivedSvTimeUncertaintyNanos, state, svid, timeOffsetNanos});
    }

    /**
     * Each public field mirrors the message field of the same name; setters box their primitive
     * argument, so only direct assignment can put null back.
     */
    public static final class Builder extends Message.Builder<GnssMeasurementInfo> {
        public Double accumulatedDeltaRangeMeters;
        public Integer accumulatedDeltaRangeState;
        public Float carrierFrequencyHz;
        public Double snrInDb;
        public Double accumulatedDeltaRangeUncertaintyMeters;
        public Double cn0DbHz;
        public Integer constellationType;
        public Integer multipathIndicator;
        public Double pseudorangeRateMetersPerSecond;
        public Double pseudorangeRateUncertaintyMetersPerSecond;
        public Long receivedSvTimeNanos;
        public Long receivedSvTimeUncertaintyNanos;
        public Integer state;
        public Integer svid;
        public Double timeOffsetNanos;

        public Builder() {
        }

        public Builder accumulatedDeltaRangeMeters(double accumulatedDeltaRangeMeters) {
            this.accumulatedDeltaRangeMeters = accumulatedDeltaRangeMeters;
            return this;
        }

        public Builder accumulatedDeltaRangeState(int accumulatedDeltaRangeState) {
            this.accumulatedDeltaRangeState = accumulatedDeltaRangeState;
            return this;
        }

        /**
         * Takes a float, so a double frequency has to be narrowed by the caller before it is
         * stored.
         */
        public Builder carrierFrequencyHz(float carrierFrequencyHz) {
            this.carrierFrequencyHz = carrierFrequencyHz;
            return this;
        }

        public Builder snrInDb(double snrInDb) {
            this.snrInDb = snrInDb;
            return this;
        }

        public Builder accumulatedDeltaRangeUncertaintyMeters(double accumulatedDeltaRangeUncertaintyMeters) {
            this.accumulatedDeltaRangeUncertaintyMeters = accumulatedDeltaRangeUncertaintyMeters;
            return this;
        }

        public Builder cn0DbHz(double cn0DbHz) {
            this.cn0DbHz = cn0DbHz;
            return this;
        }

        public Builder constellationType(int constellationType) {
            this.constellationType = constellationType;
            return this;
        }

        public Builder multipathIndicator(int multipathIndicator) {
            this.multipathIndicator = multipathIndicator;
            return this;
        }

        public Builder pseudorangeRateMetersPerSecond(double pseudorangeRateMetersPerSecond) {
            this.pseudorangeRateMetersPerSecond = pseudorangeRateMetersPerSecond;
            return this;
        }

        public Builder pseudorangeRateUncertaintyMetersPerSecond(double pseudorangeRateUncertaintyMetersPerSecond) {
            this.pseudorangeRateUncertaintyMetersPerSecond = pseudorangeRateUncertaintyMetersPerSecond;
            return this;
        }

        public Builder receivedSvTimeNanos(long receivedSvTimeNanos) {
            this.receivedSvTimeNanos = receivedSvTimeNanos;
            return this;
        }

        public Builder receivedSvTimeUncertaintyNanos(long receivedSvTimeUncertaintyNanos) {
            this.receivedSvTimeUncertaintyNanos = receivedSvTimeUncertaintyNanos;
            return this;
        }

        public Builder state(int state) {
            this.state = state;
            return this;
        }

        public Builder svid(int svid) {
            this.svid = svid;
            return this;
        }

        public Builder timeOffsetNanos(double timeOffsetNanos) {
            this.timeOffsetNanos = timeOffsetNanos;
            return this;
        }

        /**
         * No validation happens here: a message with every field null is allowed and encodes to no
         * bytes apart from any unknown fields.
         */
        @Override
        public GnssMeasurementInfo build() {
            return new GnssMeasurementInfo(this);
        }
    }
}
