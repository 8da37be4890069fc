/*
 * Records a tunnel-state change as a two-field Wire message, a timestamp paired with an integer
 * state, built through the nested Builder and compared on both fields.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A tunnel state change.
 */
public final class TunnelDataInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    /**
     * Every integer the producer passes is kept as is, and a state that is never set stays null
     * instead of defaulting to zero, so readers must check for it.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer tunnelState;

    public TunnelDataInfo(Builder builder) {
        this.timestamp = builder.timestamp;
        this.tunnelState = builder.tunnelState;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof TunnelDataInfo)) {
            return false;
        }
        TunnelDataInfo o = (TunnelDataInfo) other;
        // Both comparisons use the null-safe helper, so two messages with the same state are
        // unequal when only one of them has a timestamp.
        return equals(timestamp, o.timestamp)
                && equals(tunnelState, o.tunnelState);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.deepHashCode(new Object[]{timestamp, tunnelState});
    }

    public static final class Builder extends Message.Builder<TunnelDataInfo> {
        public Long timestamp;
        public Integer tunnelState;

        public Builder() {
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder tunnelState(int tunnelState) {
            this.tunnelState = tunnelState;
            return this;
        }

        @Override
        public TunnelDataInfo build() {
            return new TunnelDataInfo(this);
        }
    }
}
