/* Stand-in for the verification SDK's com.didi.greatwall.frame.http.BaseData: a server answer's
 * code and message. */
package com.didi.greatwall.frame.http;

public class BaseData {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "BaseData{code=" + code + ", msg='" + msg + "'}";
    }
}
