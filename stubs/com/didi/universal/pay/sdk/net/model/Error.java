/* Stand-in for the universal cashier SDK's server error (outside code): code and message. */
package com.didi.universal.pay.sdk.net.model;

public class Error {
    public int code;
    public String msg;

    public Error() {
    }

    public Error(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "Error{code=" + code + ", msg=" + msg + "}";
    }
}
