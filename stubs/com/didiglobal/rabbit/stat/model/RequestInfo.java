/* Stand-in for the Rabbit HTTP SDK: the size of a call's request body. */
package com.didiglobal.rabbit.stat.model;

public class RequestInfo {

    /** bytes, -1 when unknown */
    public final long requestBodyFlow;

    public RequestInfo(long requestBodyFlow) {
        this.requestBodyFlow = requestBodyFlow;
    }
}
