/* Stand-in for the Rabbit HTTP SDK: the size of a call's response body. */
package com.didiglobal.rabbit.stat.model;

public class ResponseInfo {

    /** bytes, -1 when unknown */
    public long responseBodyFlow;

    public ResponseInfo() {
        this(-1L);
    }

    public ResponseInfo(long responseBodyFlow) {
        this.responseBodyFlow = responseBodyFlow;
    }
}
