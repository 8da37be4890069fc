/*
 * Immutable Wire protobuf message carrying one vehicle trace sample: a 64-bit time, a double
 * speed, four 32-bit integers and two byte-string fields, each bound to a field tag from 1 to 8.
 * Values are collected in the nested Builder, which starts empty or copied from an existing
 * message, and build() passes them through the private constructor into the public one. equals and
 * hashCode cover all eight fields, and the hash is cached in the base class's hashCode field after
 * it is first computed.
 */
package com.didi.vdr.TraceInfoProtoBuf;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 车辆的Trace信息（protobuf消息）
 */


public final class CarTraceInfo extends Message {
    /**
     * Defaults for each field are declared here, but neither constructor applies them, so a field
     * never set on the Builder stays null in the message.
     */
    public static final Long DEFAULT_TIME = 0L;
    public static final Double DEFAULT_SPEED =0.0;
    public static final Integer DEFAULT_ACCELERATEDEEPNESS = 0;
    public static final Integer DEFAULT_BRAKEDEEPNESS = 0;
    public static final ByteString DEFAULT_WHEELDIRECTION = ByteString.EMPTY;
    public static final ByteString DEFAULT_WHEELSPEED = ByteString.EMPTY;
    public static final Integer DEFAULT_CURRENTGEAR = 0;
    public static final Integer DEFAULT_FATIGUEMONITORSTATE = 0;
    /**
     * The tags identify each field in the encoded bytes, so renumbering them breaks decoding of
     * data written earlier.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long time;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double speed;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer accelerateDeepness;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer brakeDeepness;

    @ProtoField(tag = 5, type = Message.Datatype.BYTES)
    public final ByteString wheelDirection;

    @ProtoField(tag = 6, type = Message.Datatype.BYTES)
    public final ByteString wheelSpeed;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer currentGear;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer fatigueMonitorState;

    /**
     * Stores the arguments as given, with no null checks or defaults, so any field may be null.
     */
    public CarTraceInfo(Long time, Double speed,Integer accelerateDeepness,Integer brakeDeepness,ByteString wheelDirection,
                        ByteString wheelSpeed,Integer currentGear,Integer fatigueMonitorState) {

        this.time = time;
        this.speed = speed;
        this.accelerateDeepness = accelerateDeepness;
        this.brakeDeepness = brakeDeepness;
        this.wheelDirection = wheelDirection;
        this.wheelSpeed = wheelSpeed;
        this.currentGear = currentGear;
        this.fatigueMonitorState = fatigueMonitorState;

    }

    /**
     * Copies the builder's eight fields through the public constructor, then hands the builder to
     * the Message base class via setBuilder.
     */
    private CarTraceInfo(Builder builder) {
        this(builder.time,builder.speed,builder.accelerateDeepness,builder.brakeDeepness,builder.wheelDirection,
                builder.wheelSpeed,builder.currentGear,builder.fatigueMonitorState);
        setBuilder(builder);
    }

    /**
     * Two messages are equal when they are the same object, or when the other is a CarTraceInfo
     * and all eight fields match pairwise through the base class's two-argument equals helper.
     */
    public boolean equals(Object paramObject) {
        if (paramObject == this) {
            return true;
        }

        if (!(paramObject instanceof CarTraceInfo)) {
            return false;
        }

        CarTraceInfo traceInfo = (CarTraceInfo) paramObject;

        return equals(this.time, traceInfo.time) &&
                equals(this.speed, traceInfo.speed) &&
                equals(this.accelerateDeepness, traceInfo.accelerateDeepness) &&
                equals(this.brakeDeepness, traceInfo.brakeDeepness) &&
                equals(this.wheelDirection, traceInfo.wheelDirection) &&
                equals(this.wheelSpeed, traceInfo.wheelSpeed) &&
                equals(this.currentGear, traceInfo.currentGear) &&
                equals(this.fatigueMonitorState, traceInfo.fatigueMonitorState);
    }

    /**
     * Folds the eight field hashes with multiplier 37, using 0 for a null field, and caches the
     * result. For example, time = 1 and speed = null give 1 after the first step and 1 * 37 + 0 =
     * 37 after the second. A result of 0, as when every field is null, looks uncomputed, so it is
     * recalculated on each call.
     */
    public int hashCode() {
        int i = this.hashCode;
        if (i == 0) {
            int j = this.time != null ? this.time.hashCode() : 0;
            j = j * 37 + (this.speed != null ? this.speed.hashCode() : 0);
            j = j * 37 + (this.accelerateDeepness != null ? this.accelerateDeepness.hashCode() : 0);
            j = j * 37 + (this.brakeDeepness != null ? this.brakeDeepness.hashCode() : 0);
            j = j * 37 + (this.wheelDirection != null ? this.wheelDirection.hashCode() : 0);
            j = j * 37 + (this.wheelSpeed != null ? this.wheelSpeed.hashCode() : 0);
            j = j * 37 + (this.currentGear != null ? this.currentGear.hashCode() : 0);
            j = j * 37 + (this.fatigueMonitorState != null ? this.fatigueMonitorState.hashCode() : 0);
            this.hashCode = j;
            i = j;
        }

        return i;

    }

    /**
     * Mutable collector for the eight fields; each setter returns the builder so calls can be
     * chained before build().
     */
    public static final class Builder extends Message.Builder<CarTraceInfo> {

        public Long time;
        public Double speed;
        public Integer accelerateDeepness;
        public Integer brakeDeepness;
        public ByteString wheelDirection;
        public ByteString wheelSpeed;
        public Integer currentGear;
        public Integer fatigueMonitorState;

        public Builder() {
        }

        /**
         * 传入数据构造对象
         */
        public Builder(CarTraceInfo traceInfo) {
            // The base constructor runs before the null check, so a null message yields a builder
            // with every field null.
            super(traceInfo);
            if (traceInfo == null) {
                return;
            }
            time = traceInfo.time;
            speed = traceInfo.speed;
            accelerateDeepness = traceInfo.accelerateDeepness;
            brakeDeepness = traceInfo.brakeDeepness;
            wheelDirection = traceInfo.wheelDirection;
            wheelSpeed = traceInfo.wheelSpeed;
            currentGear = traceInfo.currentGear;
            fatigueMonitorState = traceInfo.fatigueMonitorState;

        }

        public Builder setTime(Long time) {
            this.time = time;
            return this;
        }

        public Builder setSpeed(Double speed) {
            this.speed = speed;
            return this;
        }

        public Builder setAccelerateDeepness(Integer accelerateDeepness) {
            this.accelerateDeepness = accelerateDeepness;
            return this;
        }

        public Builder setBrakeDeepness(Integer brakeDeepness) {
            this.brakeDeepness = brakeDeepness;
            return this;
        }

        public Builder setWheelDirection(ByteString wheelDirection) {
            this.wheelDirection = wheelDirection;
            return this;
        }

        public Builder setWheelSpeed(ByteString wheelSpeed) {
            this.wheelSpeed = wheelSpeed;
            return this;
        }

        public Builder setCurrentGear(Integer currentGear) {
            this.currentGear = currentGear;
            return this;
        }

        public Builder setFatigueMonitorState(Integer fatigueMonitorState) {
            this.fatigueMonitorState = fatigueMonitorState;
            return this;
        }
        /**
         * Creates a new message from the current field values without validating them; the builder
         * can be changed and built again afterwards.
         */
        public CarTraceInfo build() {
            return new CarTraceInfo(this);
        }

    }

}
