package com.didichuxing.diface.utils.http;

import java.io.Serializable;

/**
 * The base of the face SDK's gateway answers: the gateway's own code and message (apiCode 200
 * when the call went through).
 */
public class BaseResult implements Serializable {
    public int apiCode;
    public String apiMsg;
}
