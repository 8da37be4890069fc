// Stand-in for the maker's push SDK (com.didi.sdk.push): a pushed app message and its fields.
package com.didi.sdk.push;

import okio.ByteString;

public class PushMsgResponse extends PushResponse {
    public PushMsg pushMsg;

    public static class PushMsg {
        public Long activity_id;
        public String msg_id;
        public Boolean need_rsp;
        public Long p_id;
        public ByteString payload;
        public Integer product;
        public Long task_id;
        public Integer type;
    }
}
