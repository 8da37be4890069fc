// Stand-in for the fused-location SDK: its extended-location message (Wire 1.x).
package com.didi.flp.protobuff;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ExtendInfo extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long time;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double longitude;

    @ProtoField(tag = 3, type = Message.Datatype.DOUBLE)
    public final Double latitude;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double altitude;

    @ProtoField(tag = 5, type = Message.Datatype.FLOAT)
    public final Float speed;

    @ProtoField(tag = 6, type = Message.Datatype.FLOAT)
    public final Float bearing;

    @ProtoField(tag = 7, type = Message.Datatype.FLOAT)
    public final Float accuracy;

    @ProtoField(tag = 8, type = Message.Datatype.BOOL)
    public final Boolean nearGps;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer sourceType;

    @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
    public final Float vdrBearing;

    @ProtoField(tag = 11, type = Message.Datatype.FLOAT)
    public final Float vdrBearingConfidence;

    @ProtoField(tag = 12, type = Message.Datatype.BOOL)
    public final Boolean isStatic;

    @ProtoField(tag = 13, type = Message.Datatype.FLOAT)
    public final Float vdrAngleDiff;

    @ProtoField(tag = 14, type = Message.Datatype.FLOAT)
    public final Float vdrAngleDiffThree;

    @ProtoField(tag = 15, type = Message.Datatype.INT32)
    public final Integer elevatedRecognition;

    @ProtoField(tag = 16, type = Message.Datatype.INT32)
    public final Integer isElevated;

    @ProtoField(tag = 17, type = Message.Datatype.FLOAT)
    public final Float eleConfidence;

    @ProtoField(tag = 18, type = Message.Datatype.FLOAT)
    public final Float relativeAltitude;

    @ProtoField(tag = 19, type = Message.Datatype.FLOAT)
    public final Float vdrConfidence;

    @ProtoField(tag = 20)
    public final ExtraVdrPos extraVdrPos;

    @ProtoField(tag = 21, type = Message.Datatype.INT32)
    public final Integer sensorStatus;

    @ProtoField(tag = 22, type = Message.Datatype.FLOAT)
    public final Float shadeRatio;

    @ProtoField(tag = 23, type = Message.Datatype.FLOAT)
    public final Float shadeConfidence;

    @ProtoField(tag = 24, type = Message.Datatype.INT32)
    public final Integer shadeState;

    @ProtoField(tag = 25, type = Message.Datatype.INT32)
    public final Integer shadeLevel;

    @ProtoField(tag = 26, type = Message.Datatype.INT64)
    public final Long shadeTime;

    @ProtoField(tag = 27, type = Message.Datatype.INT32)
    public final Integer flpUpdateNearest;

    @ProtoField(tag = 28, type = Message.Datatype.INT32)
    public final Integer vdrSource;

    @ProtoField(tag = 29, type = Message.Datatype.INT32)
    public final Integer flpSource;

    @ProtoField(tag = 30, type = Message.Datatype.INT32)
    public final Integer sceneSource;

    @ProtoField(tag = 31, type = Message.Datatype.INT32)
    public final Integer recognitionFrequency;

    @ProtoField(tag = 32, type = Message.Datatype.DOUBLE)
    public final Double inertialLongitude;

    @ProtoField(tag = 33, type = Message.Datatype.DOUBLE)
    public final Double inertialLatitude;

    @ProtoField(tag = 34, type = Message.Datatype.FLOAT)
    public final Float inertialSpeed;

    @ProtoField(tag = 35, type = Message.Datatype.FLOAT)
    public final Float inertialBearing;

    @ProtoField(tag = 36, type = Message.Datatype.FLOAT)
    public final Float inertialAccuracy;

    @ProtoField(tag = 37, type = Message.Datatype.INT32)
    public final Integer inertialLocationType;

    @ProtoField(tag = 38, type = Message.Datatype.INT64)
    public final Long inertialTime;

    @ProtoField(tag = 39, type = Message.Datatype.DOUBLE)
    public final Double extraVdrLongitude;

    @ProtoField(tag = 40, type = Message.Datatype.DOUBLE)
    public final Double extraVdrLatitude;

    @ProtoField(tag = 41, type = Message.Datatype.FLOAT)
    public final Float extraVdrAccuracy;

    @ProtoField(tag = 42, type = Message.Datatype.FLOAT)
    public final Float vdrSpeed;

    @ProtoField(tag = 43, type = Message.Datatype.INT32)
    public final Integer netSmooth;

    public ExtendInfo(Builder builder) {
        this.time = builder.time;
        this.longitude = builder.longitude;
        this.latitude = builder.latitude;
        this.altitude = builder.altitude;
        this.speed = builder.speed;
        this.bearing = builder.bearing;
        this.accuracy = builder.accuracy;
        this.nearGps = builder.nearGps;
        this.sourceType = builder.sourceType;
        this.vdrBearing = builder.vdrBearing;
        this.vdrBearingConfidence = builder.vdrBearingConfidence;
        this.isStatic = builder.isStatic;
        this.vdrAngleDiff = builder.vdrAngleDiff;
        this.vdrAngleDiffThree = builder.vdrAngleDiffThree;
        this.elevatedRecognition = builder.elevatedRecognition;
        this.isElevated = builder.isElevated;
        this.eleConfidence = builder.eleConfidence;
        this.relativeAltitude = builder.relativeAltitude;
        this.vdrConfidence = builder.vdrConfidence;
        this.extraVdrPos = builder.extraVdrPos;
        this.sensorStatus = builder.sensorStatus;
        this.shadeRatio = builder.shadeRatio;
        this.shadeConfidence = builder.shadeConfidence;
        this.shadeState = builder.shadeState;
        this.shadeLevel = builder.shadeLevel;
        this.shadeTime = builder.shadeTime;
        this.flpUpdateNearest = builder.flpUpdateNearest;
        this.vdrSource = builder.vdrSource;
        this.flpSource = builder.flpSource;
        this.sceneSource = builder.sceneSource;
        this.recognitionFrequency = builder.recognitionFrequency;
        this.inertialLongitude = builder.inertialLongitude;
        this.inertialLatitude = builder.inertialLatitude;
        this.inertialSpeed = builder.inertialSpeed;
        this.inertialBearing = builder.inertialBearing;
        this.inertialAccuracy = builder.inertialAccuracy;
        this.inertialLocationType = builder.inertialLocationType;
        this.inertialTime = builder.inertialTime;
        this.extraVdrLongitude = builder.extraVdrLongitude;
        this.extraVdrLatitude = builder.extraVdrLatitude;
        this.extraVdrAccuracy = builder.extraVdrAccuracy;
        this.vdrSpeed = builder.vdrSpeed;
        this.netSmooth = builder.netSmooth;
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ExtendInfo)) {
            return false;
        }
        ExtendInfo o = (ExtendInfo) other;
        return equals(time, o.time)
                && equals(longitude, o.longitude)
                && equals(latitude, o.latitude)
                && equals(altitude, o.altitude)
                && equals(speed, o.speed)
                && equals(bearing, o.bearing)
                && equals(accuracy, o.accuracy)
                && equals(nearGps, o.nearGps)
                && equals(sourceType, o.sourceType)
                && equals(vdrBearing, o.vdrBearing)
                && equals(vdrBearingConfidence, o.vdrBearingConfidence)
                && equals(isStatic, o.isStatic)
                && equals(vdrAngleDiff, o.vdrAngleDiff)
                && equals(vdrAngleDiffThree, o.vdrAngleDiffThree)
                && equals(elevatedRecognition, o.elevatedRecognition)
                && equals(isElevated, o.isElevated)
                && equals(eleConfidence, o.eleConfidence)
                && equals(relativeAltitude, o.relativeAltitude)
                && equals(vdrConfidence, o.vdrConfidence)
                && equals(extraVdrPos, o.extraVdrPos)
                && equals(sensorStatus, o.sensorStatus)
                && equals(shadeRatio, o.shadeRatio)
                && equals(shadeConfidence, o.shadeConfidence)
                && equals(shadeState, o.shadeState)
                && equals(shadeLevel, o.shadeLevel)
                && equals(shadeTime, o.shadeTime)
                && equals(flpUpdateNearest, o.flpUpdateNearest)
                && equals(vdrSource, o.vdrSource)
                && equals(flpSource, o.flpSource)
                && equals(sceneSource, o.sceneSource)
                && equals(recognitionFrequency, o.recognitionFrequency)
                && equals(inertialLongitude, o.inertialLongitude)
                && equals(inertialLatitude, o.inertialLatitude)
                && equals(inertialSpeed, o.inertialSpeed)
                && equals(inertialBearing, o.inertialBearing)
                && equals(inertialAccuracy, o.inertialAccuracy)
                && equals(inertialLocationType, o.inertialLocationType)
                && equals(inertialTime, o.inertialTime)
                && equals(extraVdrLongitude, o.extraVdrLongitude)
                && equals(extraVdrLatitude, o.extraVdrLatitude)
                && equals(extraVdrAccuracy, o.extraVdrAccuracy)
                && equals(vdrSpeed, o.vdrSpeed)
                && equals(netSmooth, o.netSmooth);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.deepHashCode(new Object[]{time, longitude, latitude, altitude, speed, bearing, accuracy, nearGps, sourceType, vdrBearing, vdrBearingConfidence, isStatic, vdrAngleDiff, vdrAngleDiffThree, elevatedRecognition, isElevated, eleConfidence, relativeAltitude, vdrConfidence, extraVdrPos, sensorStatus, shadeRatio, shadeConfidence, shadeState, shadeLevel, shadeTime, flpUpdateNearest, vdrSource, flpSource, sceneSource, recognitionFrequency, inertialLongitude, inertialLatitude, inertialSpeed, inertialBearing, inertialAccuracy, inertialLocationType, inertialTime, extraVdrLongitude, extraVdrLatitude, extraVdrAccuracy, vdrSpeed, netSmooth});
    }

    public static final class Builder extends Message.Builder<ExtendInfo> {
        public Long time;
        public Double longitude;
        public Double latitude;
        public Double altitude;
        public Float speed;
        public Float bearing;
        public Float accuracy;
        public Boolean nearGps;
        public Integer sourceType;
        public Float vdrBearing;
        public Float vdrBearingConfidence;
        public Boolean isStatic;
        public Float vdrAngleDiff;
        public Float vdrAngleDiffThree;
        public Integer elevatedRecognition;
        public Integer isElevated;
        public Float eleConfidence;
        public Float relativeAltitude;
        public Float vdrConfidence;
        public ExtraVdrPos extraVdrPos;
        public Integer sensorStatus;
        public Float shadeRatio;
        public Float shadeConfidence;
        public Integer shadeState;
        public Integer shadeLevel;
        public Long shadeTime;
        public Integer flpUpdateNearest;
        public Integer vdrSource;
        public Integer flpSource;
        public Integer sceneSource;
        public Integer recognitionFrequency;
        public Double inertialLongitude;
        public Double inertialLatitude;
        public Float inertialSpeed;
        public Float inertialBearing;
        public Float inertialAccuracy;
        public Integer inertialLocationType;
        public Long inertialTime;
        public Double extraVdrLongitude;
        public Double extraVdrLatitude;
        public Float extraVdrAccuracy;
        public Float vdrSpeed;
        public Integer netSmooth;

        public Builder() {
        }

        public Builder time(long time) {
            this.time = time;
            return this;
        }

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

        public Builder nearGps(boolean nearGps) {
            this.nearGps = nearGps;
            return this;
        }

        public Builder sourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public Builder vdrBearing(float vdrBearing) {
            this.vdrBearing = vdrBearing;
            return this;
        }

        public Builder vdrBearingConfidence(float vdrBearingConfidence) {
            this.vdrBearingConfidence = vdrBearingConfidence;
            return this;
        }

        public Builder isStatic(boolean isStatic) {
            this.isStatic = isStatic;
            return this;
        }

        public Builder vdrAngleDiff(float vdrAngleDiff) {
            this.vdrAngleDiff = vdrAngleDiff;
            return this;
        }

        public Builder vdrAngleDiffThree(float vdrAngleDiffThree) {
            this.vdrAngleDiffThree = vdrAngleDiffThree;
            return this;
        }

        public Builder elevatedRecognition(int elevatedRecognition) {
            this.elevatedRecognition = elevatedRecognition;
            return this;
        }

        public Builder isElevated(int isElevated) {
            this.isElevated = isElevated;
            return this;
        }

        public Builder eleConfidence(float eleConfidence) {
            this.eleConfidence = eleConfidence;
            return this;
        }

        public Builder relativeAltitude(float relativeAltitude) {
            this.relativeAltitude = relativeAltitude;
            return this;
        }

        public Builder vdrConfidence(float vdrConfidence) {
            this.vdrConfidence = vdrConfidence;
            return this;
        }

        public Builder extraVdrPos(ExtraVdrPos extraVdrPos) {
            this.extraVdrPos = extraVdrPos;
            return this;
        }

        public Builder sensorStatus(int sensorStatus) {
            this.sensorStatus = sensorStatus;
            return this;
        }

        public Builder shadeRatio(float shadeRatio) {
            this.shadeRatio = shadeRatio;
            return this;
        }

        public Builder shadeConfidence(float shadeConfidence) {
            this.shadeConfidence = shadeConfidence;
            return this;
        }

        public Builder shadeState(int shadeState) {
            this.shadeState = shadeState;
            return this;
        }

        public Builder shadeLevel(int shadeLevel) {
            this.shadeLevel = shadeLevel;
            return this;
        }

        public Builder shadeTime(long shadeTime) {
            this.shadeTime = shadeTime;
            return this;
        }

        public Builder flpUpdateNearest(int flpUpdateNearest) {
            this.flpUpdateNearest = flpUpdateNearest;
            return this;
        }

        public Builder vdrSource(int vdrSource) {
            this.vdrSource = vdrSource;
            return this;
        }

        public Builder flpSource(int flpSource) {
            this.flpSource = flpSource;
            return this;
        }

        public Builder sceneSource(int sceneSource) {
            this.sceneSource = sceneSource;
            return this;
        }

        public Builder recognitionFrequency(int recognitionFrequency) {
            this.recognitionFrequency = recognitionFrequency;
            return this;
        }

        public Builder inertialLongitude(double inertialLongitude) {
            this.inertialLongitude = inertialLongitude;
            return this;
        }

        public Builder inertialLatitude(double inertialLatitude) {
            this.inertialLatitude = inertialLatitude;
            return this;
        }

        public Builder inertialSpeed(float inertialSpeed) {
            this.inertialSpeed = inertialSpeed;
            return this;
        }

        public Builder inertialBearing(float inertialBearing) {
            this.inertialBearing = inertialBearing;
            return this;
        }

        public Builder inertialAccuracy(float inertialAccuracy) {
            this.inertialAccuracy = inertialAccuracy;
            return this;
        }

        public Builder inertialLocationType(int inertialLocationType) {
            this.inertialLocationType = inertialLocationType;
            return this;
        }

        public Builder inertialTime(long inertialTime) {
            this.inertialTime = inertialTime;
            return this;
        }

        public Builder extraVdrLongitude(double extraVdrLongitude) {
            this.extraVdrLongitude = extraVdrLongitude;
            return this;
        }

        public Builder extraVdrLatitude(double extraVdrLatitude) {
            this.extraVdrLatitude = extraVdrLatitude;
            return this;
        }

        public Builder extraVdrAccuracy(float extraVdrAccuracy) {
            this.extraVdrAccuracy = extraVdrAccuracy;
            return this;
        }

        public Builder vdrSpeed(float vdrSpeed) {
            this.vdrSpeed = vdrSpeed;
            return this;
        }

        public Builder netSmooth(int netSmooth) {
            this.netSmooth = netSmooth;
            return this;
        }

        @Override
        public ExtendInfo build() {
            return new ExtendInfo(this);
        }
    }
}
