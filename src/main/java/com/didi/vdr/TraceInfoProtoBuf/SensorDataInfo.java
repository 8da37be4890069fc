/*
 * Packs a run of sensor samples under one batch timestamp as a Wire message whose repeated field
 * holds the nested SensorData messages, each with its own type, three axis values and time.
 * Samples are built one by one through SensorData.Builder, collected into a list and passed to the
 * outer Builder, whose build() makes an unmodifiable copy. Two batches are equal when their
 * timestamps match and their samples match pairwise in list order.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

/**
 * A batch of sensor samples that starts at timestamp.
 */
public final class SensorDataInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long timestamp;

    @ProtoField(tag = 2, label = Message.Label.REPEATED)
    public final List<SensorData> sensorData;

    public SensorDataInfo(Builder builder) {
        this.timestamp = builder.timestamp;
        // An unset list becomes an empty unmodifiable list, so readers can iterate sensorData
        // without a null check, and a batch built with no list equals one built with an empty
        // list.
        this.sensorData = immutableCopyOf(builder.sensorData);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SensorDataInfo)) {
            return false;
        }
        SensorDataInfo o = (SensorDataInfo) other;
        return equals(timestamp, o.timestamp)
                && equals(sensorData, o.sensorData);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.deepHashCode(new Object[]{timestamp, sensorData});
    }

    public static final class Builder extends Message.Builder<SensorDataInfo> {
        public Long timestamp;
        public List<SensorData> sensorData;

        public Builder() {
        }

        public Builder timestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder sensorData(List<SensorData> sensorData) {
            // A list holding a null sample fails here with an exception instead of producing a
            // message that cannot be encoded.
            this.sensorData = checkForNulls(sensorData);
            return this;
        }

        @Override
        public SensorDataInfo build() {
            return new SensorDataInfo(this);
        }
    }

    /**
     * One sensor sample: type, x/y/z, and its time (elapsed ms, or a packed pair of gaps).
     */
    public static final class SensorData extends Message {

        /**
         * The type is a bare INT32 with no range check; any integer is kept as given, and a
         * negative one costs ten bytes on the wire.
         */
        @ProtoField(tag = 1, type = Message.Datatype.INT32)
        public final Integer sensorType;

        /**
         * Axis values are 32-bit floats, so a double reading narrowed by the caller keeps only
         * about seven significant digits: 9.80665 survives, but 1234.56789 becomes about
         * 1234.5679.
         */
        @ProtoField(tag = 2, type = Message.Datatype.FLOAT)
        public final Float x;

        @ProtoField(tag = 3, type = Message.Datatype.FLOAT)
        public final Float y;

        @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
        public final Float z;

        /**
         * This time belongs to the single sample and is separate from the batch timestamp; nothing
         * here checks that samples are ordered or that their times relate to the batch time.
         */
        @ProtoField(tag = 5, type = Message.Datatype.INT64)
        public final Long timestamp;

        public SensorData(Builder builder) {
            this.sensorType = builder.sensorType;
            this.x = builder.x;
            this.y = builder.y;
            this.z = builder.z;
            this.timestamp = builder.timestamp;
            setBuilder(builder);
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof SensorData)) {
                return false;
            }
            SensorData o = (SensorData) other;
            return equals(sensorType, o.sensorType)
                    && equals(x, o.x)
                    && equals(y, o.y)
                    && equals(z, o.z)
                    && equals(timestamp, o.timestamp);
        }

        @Override
        public int hashCode() {
            return java.util.Arrays.deepHashCode(new Object[]{sensorType, x, y, z, timestamp});
        }

        public static final class Builder extends Message.Builder<SensorData> {
            public Integer sensorType;
            public Float x;
            public Float y;
            public Float z;
            public Long timestamp;

            public Builder() {
            }

            public Builder sensorType(int sensorType) {
                this.sensorType = sensorType;
                return this;
            }

            public Builder x(float x) {
                this.x = x;
                return this;
            }

            public Builder y(float y) {
                this.y = y;
                return this;
            }

            public Builder z(float z) {
                this.z = z;
                return this;
            }

            public Builder timestamp(long timestamp) {
                this.timestamp = timestamp;
                return this;
            }

            @Override
            public SensorData build() {
                return new SensorData(this);
            }
        }
    }
}
