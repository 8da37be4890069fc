package com.didiglobal.rabbit.stat;

/**
 * A request tag set by the HTTP stack that handed the request to Rabbit, so that the statistics
 * can name the library the call came through.
 */
public class RequestOuterInfo {

    private final boolean fromDiDiHttp;

    public RequestOuterInfo(boolean fromDiDiHttp) {
        this.fromDiDiHttp = fromDiDiHttp;
    }

    public boolean isFromDiDiHttp() {
        return fromDiDiHttp;
    }
}
