// Stand-in for the face SDK's base of gateway answers: the gateway's own code and message
// (apiCode 200 when the call went through).
package com.didichuxing.diface.utils.http;

import java.io.Serializable;

public class BaseResult implements Serializable {
    public int apiCode;
    public String apiMsg;
}
