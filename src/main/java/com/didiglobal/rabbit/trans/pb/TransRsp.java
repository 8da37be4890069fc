/*
 * Holds a protobuf response with one required field, rsp_msg, built through the nested Builder,
 * which refuses to build without it; equality and hashing depend only on that field.
 */
package com.didiglobal.rabbit.trans.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class TransRsp extends Message {

  @ProtoField(tag = 1, label = Message.Label.REQUIRED)
  public final RspMsg rsp_msg;

  public TransRsp(Builder builder) {
    this(builder.rsp_msg);
    setBuilder(builder);
  }

  public TransRsp(RspMsg rsp_msg) {
    super();
    this.rsp_msg = rsp_msg;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof TransRsp)) return false;
    TransRsp o = (TransRsp) other;
    return equals(rsp_msg, o.rsp_msg);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with zero meaning not yet computed; a
    // null rsp_msg yields zero, so it is then recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = rsp_msg != null ? rsp_msg.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<TransRsp> {

    public RspMsg rsp_msg;

    public Builder() {
    }

    public Builder(TransRsp message) {
      super(message);
      if (message == null) return;
      this.rsp_msg = message.rsp_msg;
    }

    /**
     * Set the {@link #rsp_msg} and return this builder.
     */
    public Builder setRspMsg(RspMsg rsp_msg) {
      this.rsp_msg = rsp_msg;
      return this;
    }

    @Override
    public TransRsp build() {
      // Throws if the required rsp_msg has not been set.
      checkRequiredFields();
      return new TransRsp(this);
    }
  }
}
