/*
 * Records a slope-state change as a two-field Wire message of a timestamp and an integer state,
 * built through the nested Builder and compared on both fields.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * An elevated-road (slope) state change.
 */
public final class SlopeDataInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    /**
     * The state is an unchecked INT32, so any code the producer chooses is stored; leaving it
     * unset yields null rather than zero, and readers must treat that as its own case.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer slopeState;

    public SlopeDataInfo(Builder builder) {
        this.timestamp = builder.timestamp;
        this.slopeState = builder.slopeState;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SlopeDataInfo)) {
            return false;
        }
        SlopeDataInfo o = (SlopeDataInfo) other;
        return equals(timestamp, o.timestamp)
                && equals(slopeState, o.slopeState);
    }

    @Override
    public int hashCode() {
        // Hashing both fields means two changes to the same state at different times are distinct.
        return java.util.Arrays.deepHashCode(new Object[]{timestamp, slopeState});
    }

    public static final class Builder extends Message.Builder<SlopeDataInfo> {
        public Long timestamp;
        public Integer slopeState;

        public Builder() {
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder slopeState(int slopeState) {
            this.slopeState = slopeState;
            return this;
        }

        @Override
        public SlopeDataInfo build() {
            return new SlopeDataInfo(this);
        }
    }
}
