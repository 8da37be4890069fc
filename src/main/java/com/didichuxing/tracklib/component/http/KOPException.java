package com.didichuxing.tracklib.component.http;

import java.io.IOException;

/**
 * A call that reached the gateway but failed: empty or unparsable reply, or a code other than 200.
 */
public class KOPException extends IOException {

    public final int code;

    public final String msg;

    public final String api;

    public KOPException(int code, String msg, String api) {
        super("[" + api + "] " + code + " " + msg);
        this.code = code;
        this.msg = msg;
        this.api = api;
    }
}
