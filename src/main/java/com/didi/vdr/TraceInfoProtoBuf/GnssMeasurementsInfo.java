/*
 * Groups a timestamp, one nested clock message and an ordered list of per-satellite messages into
 * a single Wire message. The clock and the list entries are the message types defined alongside
 * it, and the list keeps the order it was given.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

/**
 * A raw GNSS measurement batch.
 */
public final class GnssMeasurementsInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2)
    public final GnssClockInfo clock;

    @ProtoField(tag = 3, label = Message.Label.REPEATED)
    public final List<GnssMeasurementInfo> measurements;

    public GnssMeasurementsInfo(Builder builder) {
        this.timestamp = builder.timestamp;
        this.clock = builder.clock;
        // immutableCopyOf copies the list into an unmodifiable one and turns an unset list into an
        // empty list, so this field is never null and later edits to the builder's list do not
        // reach the message.
        this.measurements = immutableCopyOf(builder.measurements);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof GnssMeasurementsInfo)) {
            return false;
        }
        GnssMeasurementsInfo o = (GnssMeasurementsInfo) other;
        return equals(timestamp, o.timestamp)
                && equals(clock, o.clock)
                && equals(measurements, o.measurements);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.deepHashCode(new Object[]{timestamp, clock, measurements});
    }

    public static final class Builder extends Message.Builder<GnssMeasurementsInfo> {
        public Long timestamp;
        public GnssClockInfo clock;
        public List<GnssMeasurementInfo> measurements;

        public Builder() {
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder clock(GnssClockInfo clock) {
            this.clock = clock;
            return this;
        }

        public Builder measurements(List<GnssMeasurementInfo> measurements) {
            // checkForNulls throws if any element is null, so a bad list is rejected at this
            // setter rather than at encode time.
            this.measurements = checkForNulls(measurements);
            return this;
        }

        @Override
        public GnssMeasurementsInfo build() {
            return new GnssMeasurementsInfo(this);
        }
    }
}
