/*
 * Holds the reply to a long-connection HTTP request as an immutable Wire object built from
 * Builder, and compares and hashes it on code and data.
 */
package com.didiglobal.rabbit.trans.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * The answer to an HTTP request sent over the long connection (TransRsp's rsp_msg): its status
 * and the raw HTTP response.
 */
public final class RspMsg extends Message {

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer code;

  @ProtoField(tag = 2, type = Message.Datatype.BYTES)
  public final ByteString data;

  private RspMsg(Builder builder) {
    code = builder.code;
    data = builder.data;
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof RspMsg)) return false;
    RspMsg o = (RspMsg) other;
    // Two replies are equal only when both code and data match, nulls included.
    return equals(code, o.code) && equals(data, o.data);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: code 200 with no data hashes to 200*37+0 = 7400, which is the cached value from
      // then on.
      result = code != null ? code.hashCode() : 0;
      result = result * 37 + (data != null ? data.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<RspMsg> {

    public Integer code;
    public ByteString data;

    public Builder() {
    }

    public Builder code(Integer code) {
      this.code = code;
      return this;
    }

    public Builder data(ByteString data) {
      this.data = data;
      return this;
    }

    @Override
    public RspMsg build() {
      return new RspMsg(this);
    }
  }
}
