// Stand-in for the maker's push protocol (com.didi.sdk.protobuf): the binary message the app sends
// over the push connection, encoded in the protobuf wire format (1 type, 2 payload, 3 hint_content,
// 4 city_id).
package com.didi.sdk.protobuf;

import okio.Buffer;
import okio.ByteString;

public final class BinaryMsg {
    public final Integer type;
    public final ByteString payload;
    public final String hint_content;
    public final Long city_id;

    private BinaryMsg(Builder builder) {
        type = builder.type;
        payload = builder.payload;
        hint_content = builder.hint_content;
        city_id = builder.city_id;
    }

    public byte[] toByteArray() {
        Buffer out = new Buffer();
        if (type != null) {
            writeVarint(out, 1 << 3);
            writeVarint(out, type.longValue());
        }
        if (payload != null) {
            writeVarint(out, (2 << 3) | 2);
            writeVarint(out, payload.size());
            out.write(payload);
        }
        if (hint_content != null) {
            ByteString text = ByteString.encodeUtf8(hint_content);
            writeVarint(out, (3 << 3) | 2);
            writeVarint(out, text.size());
            out.write(text);
        }
        if (city_id != null) {
            writeVarint(out, 4 << 3);
            writeVarint(out, city_id);
        }
        return out.readByteArray();
    }

    private static void writeVarint(Buffer out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.writeByte((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.writeByte((int) value);
    }

    public static final class Builder {
        private Integer type;
        private ByteString payload;
        private String hint_content;
        private Long city_id;

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Builder hint_content(String hintContent) {
            this.hint_content = hintContent;
            return this;
        }

        public Builder city_id(Long cityId) {
            this.city_id = cityId;
            return this;
        }

        public BinaryMsg build() {
            return new BinaryMsg(this);
        }
    }
}
