/* Stand-in for the face SDK base's com.didichuxing.dfbasesdk.data.NewBaseResult: the gateway's
 * response envelope {apiCode, apiMsg, data: {code, message, result}}. */
package com.didichuxing.dfbasesdk.data;

import java.io.Serializable;

public class NewBaseResult<T> implements Serializable {
    public int apiCode;
    public String apiMsg;
    public Data<T> data;

    public static class Data<T> implements Serializable {
        public int code;
        public String message;
        public T result;
    }
}
