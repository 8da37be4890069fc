/*
 * Encodes and decodes protocol-buffer bytes by hand, with no generated code. Writer appends tags
 * and varints to an in-memory buffer. Each message's writeTo emits its fields in ascending field
 * number; nested messages are first serialized to their own byte array and then written as a
 * length-delimited field. Reader walks a byte range with a cursor: sub() hands a nested field to a
 * child reader bounded to that field, and parseFrom dispatches on field number and skips anything
 * it does not know. Zero numbers and null or empty strings are never written, so they read back as
 * 0 and null.
 */
package com.didichuxing.tracklib.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The GPS+IMU upload package in protocol-buffer wire format: base samples in absolute values,
 * then queues of deltas. Field numbers follow the field order below. Messages are immutable and
 * built with their Builder; CC_GPSIMU_DATA.parseFrom reads a package back.
 */
public final class CCGPSIMU {

    /**
     * Serves only as a namespace for the nested types and is never instantiated.
     */
    private CCGPSIMU() {
    }

    // ---- wire format

    private static final int VARINT = 0;
    /**
     * A tag is the field number shifted left three bits and ORed with the wire type, so field 7
     * length-delimited is 7 << 3 | 2 = 58.
     */
    private static final int LENGTH_DELIMITED = 2;

    /**
     * Accumulates one message's encoding; each Message.toByteArray call uses a fresh Writer.
     */
    static final class Writer {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        /**
         * Writes seven bits per byte, lowest group first, with the high bit set on every byte but
         * the last: 300 is 0b100101100, written as 0xAC then 0x02. The unsigned shift lets
         * negative values terminate, with -1 taking ten bytes (nine 0xFF and a final 0x01).
         */
        void varint(long value) {
            while ((value & ~0x7FL) != 0) {
                out.write((int) ((value & 0x7F) | 0x80));
                value >>>= 7;
            }
            out.write((int) value);
        }

        /**
         * A zero value writes nothing at all, so the reader leaves that slot at its default 0 and
         * cannot tell absent from zero.
         */
        void int64(int field, long value) {
            if (value != 0) {
                varint(((long) field << 3) | VARINT);
                varint(value);
            }
        }

        void int32(int field, int value) {
            // Widening sign-extends, so a negative int such as a delta of -5 is written as a
            // ten-byte varint rather than zigzag-encoded; the reader's int cast recovers it.
            int64(field, value);
        }

        /**
         * Writes tag, length and bytes even when the array is empty, so an all-zero nested item
         * still leaves an entry; a null array throws NullPointerException.
         */
        void bytes(int field, byte[] value) {
            varint(((long) field << 3) | LENGTH_DELIMITED);
            varint(value.length);
            out.write(value, 0, value.length);
        }

        void string(int field, String value) {
            // Null and empty strings are both omitted, so an empty string reads back as null.
            if (value != null && !value.isEmpty()) {
                bytes(field, value.getBytes(StandardCharsets.UTF_8));
            }
        }

        void message(int field, Message value) {
            // A null message is omitted, but a non-null all-zero one is still written as an empty
            // field.
            if (value != null) {
                bytes(field, value.toByteArray());
            }
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }

    /**
     * Reads within [pos, limit) of a shared array. Child readers from sub() share the same array
     * with narrower bounds, so no bytes are copied except into the final values and strings.
     */
    static final class Reader {
        private final byte[] data;
        private int pos;
        private final int limit;

        Reader(byte[] data, int offset, int length) {
            this.data = data;
            this.pos = offset;
            this.limit = offset + length;
        }

        boolean atEnd() {
            return pos >= limit;
        }

        /**
         * Reverses Writer.varint, reading at most ten bytes (shifts 0 to 63) before the encoding
         * is rejected.
         */
        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                // Running out of this reader's range in the middle of a varint means the field was
                // cut off.
                if (pos >= limit) {
                    throw new IOException("truncated varint");
                }
                byte b = data[pos++];
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return result;
                }
            }
            throw new IOException("malformed varint");
        }

        Reader sub() throws IOException {
            // The length is itself a varint. A value too large for an int can wrap negative after
            // the cast, which the length < 0 test rejects. The bound is this reader's limit, so a
            // nested field cannot run past its parent.
            int length = (int) varint();
            if (length < 0 || pos + length > limit) {
                throw new IOException("truncated field");
            }
            Reader reader = new Reader(data, pos, length);
            // The parent jumps past the whole field however much the child later reads, so a
            // partly understood nested message does not throw off the outer loop.
            pos += length;
            return reader;
        }

        String string() throws IOException {
            Reader r = sub();
            // Decodes the child's range directly; the child reader is then discarded, so its
            // position never needs to advance.
            return new String(r.data, r.pos, r.limit - r.pos, StandardCharsets.UTF_8);
        }

        void skip(int wireType) throws IOException {
            // Case 1 is a fixed 64-bit value and case 5 a fixed 32-bit value; the start-group and
            // end-group types (3 and 4) are not supported and raise an exception.
            switch (wireType) {
                case VARINT:
                    varint();
                    break;
                case 1:
                    pos += 8;
                    break;
                case LENGTH_DELIMITED:
                    sub();
                    break;
                case 5:
                    pos += 4;
                    break;
                default:
                    throw new IOException("unknown wire type " + wireType);
            }
        }
    }

    /**
     * Base for all messages; subclasses supply writeTo, which holds the only per-type encoding
     * logic.
     */
    abstract static class Message {
        abstract void writeTo(Writer writer);

        public byte[] toByteArray() {
            Writer writer = new Writer();
            writeTo(writer);
            return writer.toByteArray();
        }
    }

    // ---- messages

    /**
     * First samples in absolute values: magnetometer (x10), gyroscope and accelerometer (x1000),
     * lat/lng (x1e6), and the base times of each stream.
     */
    public static final class CC_BASE_DATA extends Message {
        /**
         * Fields 1 to 11 follow the order of the index constants below; for example, a latitude of
         * 39.912345 is stored as 39912345 at field 10.
         */
        private final int[] values = new int[11];
        private final long[] times = new long[4];

        private static final int MAGN_X = 0, MAGN_Y = 1, MAGN_Z = 2, GYRO_X = 3, GYRO_Y = 4, GYRO_Z = 5,
                ACC_X = 6, ACC_Y = 7, ACC_Z = 8, LAT = 9, LNG = 10;
        /**
         * The times occupy fields 12 to 15, after the eleven values.
         */
        private static final int IMU_TIME = 0, GPS_TIME = 1, PROXIMITY_TIME = 2, LIGHT_TIME = 3;

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getMagnX() { return values[MAGN_X]; }
        public int getMagnY() { return values[MAGN_Y]; }
        public int getMagnZ() { return values[MAGN_Z]; }
        public int getGyroX() { return values[GYRO_X]; }
        public int getGyroY() { return values[GYRO_Y]; }
        public int getGyroZ() { return values[GYRO_Z]; }
        public int getAccX() { return values[ACC_X]; }
        public int getAccY() { return values[ACC_Y]; }
        public int getAccZ() { return values[ACC_Z]; }
        public int getLat() { return values[LAT]; }
        public int getLng() { return values[LNG]; }
        public long getImuTime() { return times[IMU_TIME]; }
        public long getGpsTime() { return times[GPS_TIME]; }
        public long getProximityTime() { return times[PROXIMITY_TIME]; }
        public long getLightTime() { return times[LIGHT_TIME]; }

        @Override
        void writeTo(Writer writer) {
            for (int i = 0; i < values.length; i++) {
                writer.int32(i + 1, values[i]);
            }
            for (int i = 0; i < times.length; i++) {
                // values.length + i + 1 continues the numbering, so IMU_TIME is field 12 and
                // LIGHT_TIME field 15; read must use the same ranges.
                writer.int64(values.length + i + 1, times[i]);
            }
        }

        static CC_BASE_DATA read(Reader reader) throws IOException {
            CC_BASE_DATA message = new CC_BASE_DATA();
            while (!reader.atEnd()) {
                long tag = reader.varint();
                int field = (int) (tag >>> 3);
                // Only varint-typed fields in the known ranges are stored; a known field number
                // that arrives with another wire type is skipped like an unknown one.
                if ((tag & 7) == VARINT && field >= 1 && field <= 11) {
                    // The cast keeps the low 32 bits, which turns a sign-extended ten-byte -1 back
                    // into -1.
                    message.values[field - 1] = (int) reader.varint();
                } else if ((tag & 7) == VARINT && field >= 12 && field <= 15) {
                    message.times[field - 12] = reader.varint();
                } else {
                    reader.skip((int) (tag & 7));
                }
            }
            return message;
        }

        /**
         * build returns the same instance the setters wrote into, with no copy, so setters called
         * after build change the built message.
         */
        public static final class Builder {
            private final CC_BASE_DATA message = new CC_BASE_DATA();

            public Builder setMagnX(int v) { message.values[MAGN_X] = v; return this; }
            public Builder setMagnY(int v) { message.values[MAGN_Y] = v; return this; }
            public Builder setMagnZ(int v) { message.values[MAGN_Z] = v; return this; }
            public Builder setGyroX(int v) { message.values[GYRO_X] = v; return this; }
            public Builder setGyroY(int v) { message.values[GYRO_Y] = v; return this; }
            public Builder setGyroZ(int v) { message.values[GYRO_Z] = v; return this; }
            public Builder setAccX(int v) { message.values[ACC_X] = v; return this; }
            public Builder setAccY(int v) { message.values[ACC_Y] = v; return this; }
            public Builder setAccZ(int v) { message.values[ACC_Z] = v; return this; }
            public Builder setLat(int v) { message.values[LAT] = v; return this; }
            public Builder setLng(int v) { message.values[LNG] = v; return this; }
            public Builder setImuTime(long v) { message.times[IMU_TIME] = v; return this; }
            public Builder setGpsTime(long v) { message.times[GPS_TIME] = v; return this; }
            public Builder setProximityTime(long v) { message.times[PROXIMITY_TIME] = v; return this; }
            public Builder setLightTime(long v) { message.times[LIGHT_TIME] = v; return this; }

            public CC_BASE_DATA build() {
                return message;
            }
        }
    }

    /**
     * One IMU sample as deltas against the previous one, same scales as the base data.
     */
    public static final class CC_IMU_DATA extends Message {
        /**
         * Uses fields 1 to 10. TIME, field 10, is an int delta, so the gap to the previous sample
         * must fit in an int.
         */
        private final int[] values = new int[10];

        private static final int MAGN_X = 0, MAGN_Y = 1, MAGN_Z = 2, GYRO_X = 3, GYRO_Y = 4, GYRO_Z = 5,
                ACC_X = 6, ACC_Y = 7, ACC_Z = 8, TIME = 9;

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getMagnX() { return values[MAGN_X]; }
        public int getMagnY() { return values[MAGN_Y]; }
        public int getMagnZ() { return values[MAGN_Z]; }
        public int getGyroX() { return values[GYRO_X]; }
        public int getGyroY() { return values[GYRO_Y]; }
        public int getGyroZ() { return values[GYRO_Z]; }
        public int getAccX() { return values[ACC_X]; }
        public int getAccY() { return values[ACC_Y]; }
        public int getAccZ() { return values[ACC_Z]; }
        public int getTime() { return values[TIME]; }

        @Override
        void writeTo(Writer writer) {
            for (int i = 0; i < values.length; i++) {
                writer.int32(i + 1, values[i]);
            }
        }

        static CC_IMU_DATA read(Reader reader) throws IOException {
            CC_IMU_DATA message = new CC_IMU_DATA();
            readInts(reader, message.values);
            return message;
        }

        public static final class Builder {
            private final CC_IMU_DATA message = new CC_IMU_DATA();

            public Builder setMagnX(int v) { message.values[MAGN_X] = v; return this; }
            public Builder setMagnY(int v) { message.values[MAGN_Y] = v; return this; }
            public Builder setMagnZ(int v) { message.values[MAGN_Z] = v; return this; }
            public Builder setGyroX(int v) { message.values[GYRO_X] = v; return this; }
            public Builder setGyroY(int v) { message.values[GYRO_Y] = v; return this; }
            public Builder setGyroZ(int v) { message.values[GYRO_Z] = v; return this; }
            public Builder setAccX(int v) { message.values[ACC_X] = v; return this; }
            public Builder setAccY(int v) { message.values[ACC_Y] = v; return this; }
            public Builder setAccZ(int v) { message.values[ACC_Z] = v; return this; }
            public Builder setTime(int v) { message.values[TIME] = v; return this; }

            public CC_IMU_DATA build() {
                return message;
            }
        }
    }

    /**
     * One GPS fix: accuracy (m), bearing and speed (x100), provider (0 gps, 1 other), and lat/lng
     * (x1e6) and time as deltas against the previous fix.
     */
    public static final class CC_GPS_DATA extends Message {
        /**
         * Uses fields 1 to 7; for example, a bearing of 90.5 at x100 is stored as 9050.
         */
        private final int[] values = new int[7];

        private static final int ACCURACY = 0, BEARING = 1, SPEED = 2, PROVIDER = 3, LAT = 4, LNG = 5, TIME = 6;

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getAccuracy() { return values[ACCURACY]; }
        public int getBearing() { return values[BEARING]; }
        public int getSpeed() { return values[SPEED]; }
        public int getProvider() { return values[PROVIDER]; }
        public int getLat() { return values[LAT]; }
        public int getLng() { return values[LNG]; }
        public int getTime() { return values[TIME]; }

        @Override
        void writeTo(Writer writer) {
            for (int i = 0; i < values.length; i++) {
                writer.int32(i + 1, values[i]);
            }
        }

        static CC_GPS_DATA read(Reader reader) throws IOException {
            CC_GPS_DATA message = new CC_GPS_DATA();
            readInts(reader, message.values);
            return message;
        }

        public static final class Builder {
            private final CC_GPS_DATA message = new CC_GPS_DATA();

            public Builder setAccuracy(int v) { message.values[ACCURACY] = v; return this; }
            public Builder setBearing(int v) { message.values[BEARING] = v; return this; }
            public Builder setSpeed(int v) { message.values[SPEED] = v; return this; }
            public Builder setProvider(int v) { message.values[PROVIDER] = v; return this; }
            public Builder setLat(int v) { message.values[LAT] = v; return this; }
            public Builder setLng(int v) { message.values[LNG] = v; return this; }
            public Builder setTime(int v) { message.values[TIME] = v; return this; }

            public CC_GPS_DATA build() {
                return message;
            }
        }
    }

    /**
     * A light sample: value and time delta.
     */
    public static final class CC_LIGHT_DATA extends Message {
        /**
         * Field 1 is the value and field 2 the time delta; a zero value is simply absent on the
         * wire.
         */
        private final int[] values = new int[2];

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getValue() { return values[0]; }
        public int getTime() { return values[1]; }

        @Override
        void writeTo(Writer writer) {
            writer.int32(1, values[0]);
            writer.int32(2, values[1]);
        }

        static CC_LIGHT_DATA read(Reader reader) throws IOException {
            CC_LIGHT_DATA message = new CC_LIGHT_DATA();
            readInts(reader, message.values);
            return message;
        }

        public static final class Builder {
            private final CC_LIGHT_DATA message = new CC_LIGHT_DATA();

            public Builder setValue(int v) { message.values[0] = v; return this; }
            public Builder setTime(int v) { message.values[1] = v; return this; }

            public CC_LIGHT_DATA build() {
                return message;
            }
        }
    }

    /**
     * A proximity sample: value and time delta.
     */
    public static final class CC_PROXIMITY_DATA extends Message {
        /**
         * Same layout as the light sample; it is a separate type so that each queue parses back
         * into its own list.
         */
        private final int[] values = new int[2];

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getValue() { return values[0]; }
        public int getTime() { return values[1]; }

        @Override
        void writeTo(Writer writer) {
            writer.int32(1, values[0]);
            writer.int32(2, values[1]);
        }

        static CC_PROXIMITY_DATA read(Reader reader) throws IOException {
            CC_PROXIMITY_DATA message = new CC_PROXIMITY_DATA();
            readInts(reader, message.values);
            return message;
        }

        public static final class Builder {
            private final CC_PROXIMITY_DATA message = new CC_PROXIMITY_DATA();

            public Builder setValue(int v) { message.values[0] = v; return this; }
            public Builder setTime(int v) { message.values[1] = v; return this; }

            public CC_PROXIMITY_DATA build() {
                return message;
            }
        }
    }

    /**
     * The whole package: base data, driver, journey, device info, version and the four queues.
     */
    public static final class CC_GPSIMU_DATA extends Message {
        /**
         * Fields 1 to 5 are baseData and the four strings, field 6 is version, and fields 7 to 10
         * are the repeated gps, imu, light and proximity queues.
         */
        private CC_BASE_DATA baseData;
        private String driverId;
        private String phone;
        private String journeyId;
        private String secInfo;
        private int version;
        private final List<CC_GPS_DATA> gpsData = new ArrayList<>();
        private final List<CC_IMU_DATA> imuData = new ArrayList<>();
        private final List<CC_LIGHT_DATA> lightData = new ArrayList<>();
        private final List<CC_PROXIMITY_DATA> proximityData = new ArrayList<>();

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Loops over tags to the end of the array; a null array throws NullPointerException on
         * data.length, and truncated input throws IOException from Reader.
         */
        public static CC_GPSIMU_DATA parseFrom(byte[] data) throws IOException {
            Reader reader = new Reader(data, 0, data.length);
            CC_GPSIMU_DATA message = new CC_GPSIMU_DATA();
            while (!reader.atEnd()) {
                long tag = reader.varint();
                int field = (int) (tag >>> 3);
                int wireType = (int) (tag & 7);
                // Field 6 is the only varint field at this level; every other field that is not
                // length-delimited is skipped.
                if (wireType == VARINT && field == 6) {
                    message.version = (int) reader.varint();
                } else if (wireType != LENGTH_DELIMITED) {
                    reader.skip(wireType);
                } else {
                    switch (field) {
                        // A second field 1 replaces the earlier base data rather than merging with
                        // it; a repeated string field likewise keeps the last value.
                        case 1: message.baseData = CC_BASE_DATA.read(reader.sub()); break;
                        case 2: message.driverId = reader.string(); break;
                        case 3: message.phone = reader.string(); break;
                        case 4: message.journeyId = reader.string(); break;
                        case 5: message.secInfo = reader.string(); break;
                        // Repeated entries are appended in wire order, which keeps each queue's
                        // deltas in sequence.
                        case 7: message.gpsData.add(CC_GPS_DATA.read(reader.sub())); break;
                        case 8: message.imuData.add(CC_IMU_DATA.read(reader.sub())); break;
                        case 9: message.lightData.add(CC_LIGHT_DATA.read(reader.sub())); break;
                        case 10: message.proximityData.add(CC_PROXIMITY_DATA.read(reader.sub())); break;
                        default: reader.skip(wireType); break;
                    }
                }
            }
            return message;
        }

        public CC_BASE_DATA getBaseData() {
            // Never returns null: when field 1 was absent, an empty instance whose getters all
            // return 0 is returned.
            return baseData != null ? baseData : new CC_BASE_DATA();
        }

        public String getDriverId() { return driverId; }
        public String getPhone() { return phone; }
        public String getJourneyId() { return journeyId; }
        public String getSecInfo() { return secInfo; }
        public int getVersion() { return version; }

        /**
         * Read-only views of the live lists, not copies.
         */
        public List<CC_GPS_DATA> getGpsDataList() { return Collections.unmodifiableList(gpsData); }
        public List<CC_IMU_DATA> getImuDataList() { return Collections.unmodifiableList(imuData); }
        public List<CC_LIGHT_DATA> getLightDataList() { return Collections.unmodifiableList(lightData); }
        public List<CC_PROXIMITY_DATA> getProximityDataList() { return Collections.unmodifiableList(proximityData); }

        @Override
        void writeTo(Writer writer) {
            // Fields are written in ascending number, though parseFrom accepts them in any order.
            writer.message(1, baseData);
            writer.string(2, driverId);
            writer.string(3, phone);
            writer.string(4, journeyId);
            writer.string(5, secInfo);
            writer.int32(6, version);
            // Each queue item becomes its own length-delimited entry in list order, so an all-zero
            // item still counts and the queue's order survives a round trip.
            for (CC_GPS_DATA item : gpsData) {
                writer.bytes(7, item.toByteArray());
            }
            for (CC_IMU_DATA item : imuData) {
                writer.bytes(8, item.toByteArray());
            }
            for (CC_LIGHT_DATA item : lightData) {
                writer.bytes(9, item.toByteArray());
            }
            for (CC_PROXIMITY_DATA item : proximityData) {
                writer.bytes(10, item.toByteArray());
            }
        }

        public static final class Builder {
            private final CC_GPSIMU_DATA message = new CC_GPSIMU_DATA();

            public Builder setBaseData(CC_BASE_DATA v) { message.baseData = v; return this; }
            public Builder setDriverId(String v) { message.driverId = v; return this; }
            public Builder setPhone(String v) { message.phone = v; return this; }
            public Builder setJourneyId(String v) { message.journeyId = v; return this; }
            public Builder setSecInfo(String v) { message.secInfo = v; return this; }
            public Builder setVersion(int v) { message.version = v; return this; }

            /**
             * Appends in iteration order; repeated calls add to what is already queued rather than
             * replacing it.
             */
            public Builder addAllGpsData(Iterable<? extends CC_GPS_DATA> items) {
                for (CC_GPS_DATA item : items) {
                    message.gpsData.add(item);
                }
                return this;
            }

            public Builder addAllImuData(Iterable<? extends CC_IMU_DATA> items) {
                for (CC_IMU_DATA item : items) {
                    message.imuData.add(item);
                }
                return this;
            }

            public Builder addAllLightData(Iterable<? extends CC_LIGHT_DATA> items) {
                for (CC_LIGHT_DATA item : items) {
                    message.lightData.add(item);
                }
                return this;
            }

            public Builder addAllProximityData(Iterable<? extends CC_PROXIMITY_DATA> items) {
                for (CC_PROXIMITY_DATA item : items) {
                    message.proximityData.add(item);
                }
                return this;
            }

            public CC_GPSIMU_DATA build() {
                return message;
            }
        }
    }

    /**
     * Decoder shared by the flat int messages. Field n goes to values[n - 1], so field numbers
     * must equal array index plus one, as writeTo lays them out; fields absent from the input stay
     * 0.
     */
    private static void readInts(Reader reader, int[] values) throws IOException {
        while (!reader.atEnd()) {
            long tag = reader.varint();
            int field = (int) (tag >>> 3);
            // The bound check turns field numbers beyond the array, and non-varint wire types,
            // into skips instead of index errors.
            if ((tag & 7) == VARINT && field >= 1 && field <= values.length) {
                values[field - 1] = (int) reader.varint();
            } else {
                reader.skip((int) (tag & 7));
            }
        }
    }
}
