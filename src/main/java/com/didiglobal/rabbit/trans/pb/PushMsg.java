/*
 * Holds one pushed message as an immutable Wire object. Callers fill the public fields of Builder,
 * build() copies them into the final fields, and equals and hashCode cover all eight fields, with
 * the hash cached in the field that Message provides. Every field has a boxed type, so null stands
 * for a field absent from the wire data.
 */
package com.didiglobal.rabbit.trans.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * A message pushed down the long connection, as the push channel hands it to Rabbit's
 * TransSender.PushCallback.
 */
public final class PushMsg extends Message {

  /**
   * The tag numbers, not the field names, identify each field in the encoded bytes, so changing a
   * tag breaks decoding of data from the push channel.
   */
  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer type;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer product;

  @ProtoField(tag = 3, type = Message.Datatype.BYTES)
  public final ByteString payload;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public final String msg_id;

  @ProtoField(tag = 5, type = Message.Datatype.INT64)
  public final Long task_id;

  @ProtoField(tag = 6, type = Message.Datatype.INT64)
  public final Long activity_id;

  @ProtoField(tag = 7, type = Message.Datatype.BOOL)
  public final Boolean need_rsp;

  @ProtoField(tag = 8, type = Message.Datatype.INT64)
  public final Long p_id;

  private PushMsg(Builder builder) {
    type = builder.type;
    product = builder.product;
    payload = builder.payload;
    msg_id = builder.msg_id;
    task_id = builder.task_id;
    activity_id = builder.activity_id;
    need_rsp = builder.need_rsp;
    p_id = builder.p_id;
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PushMsg)) return false;
    PushMsg o = (PushMsg) other;
    // The two-argument equals is Message's null-safe helper: two nulls match, and a null never
    // matches a value.
    return equals(type, o.type) && equals(product, o.product) && equals(payload, o.payload)
        && equals(msg_id, o.msg_id) && equals(task_id, o.task_id) && equals(activity_id, o.activity_id)
        && equals(need_rsp, o.need_rsp) && equals(p_id, o.p_id);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result; 0 means it has not been computed yet.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field's hash, with null adding 0 and int
      // overflow wrapping around. For example, type 1 and product 2 give 1*37+2 = 39 before the
      // remaining fields are folded in.
      result = result * 37 + (product != null ? product.hashCode() : 0);
      result = result * 37 + (payload != null ? payload.hashCode() : 0);
      result = result * 37 + (msg_id != null ? msg_id.hashCode() : 0);
      result = result * 37 + (task_id != null ? task_id.hashCode() : 0);
      result = result * 37 + (activity_id != null ? activity_id.hashCode() : 0);
      result = result * 37 + (need_rsp != null ? need_rsp.hashCode() : 0);
      result = result * 37 + (p_id != null ? p_id.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The builder's fields are public and mutable, and build() reads their current values, so one
   * builder can make several messages.
   */
  public static final class Builder extends Message.Builder<PushMsg> {

    public Integer type;
    public Integer product;
    public ByteString payload;
    public String msg_id;
    public Long task_id;
    public Long activity_id;
    public Boolean need_rsp;
    public Long p_id;

    public Builder() {
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder product(Integer product) {
      this.product = product;
      return this;
    }

    public Builder payload(ByteString payload) {
      this.payload = payload;
      return this;
    }

    public Builder msg_id(String msg_id) {
      this.msg_id = msg_id;
      return this;
    }

    public Builder task_id(Long task_id) {
      this.task_id = task_id;
      return this;
    }

    public Builder activity_id(Long activity_id) {
      this.activity_id = activity_id;
      return this;
    }

    public Builder need_rsp(Boolean need_rsp) {
      this.need_rsp = need_rsp;
      return this;
    }

    public Builder p_id(Long p_id) {
      this.p_id = p_id;
      return this;
    }

    @Override
    public PushMsg build() {
      return new PushMsg(this);
    }
  }
}
