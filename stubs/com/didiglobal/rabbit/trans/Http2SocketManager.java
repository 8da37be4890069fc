/*
 * Stand-in for the Rabbit SDK's "Trans" engine, which carries HTTP requests over the push long
 * connection. The push server and its list of URLs it serves can't be had, so no URL is supported
 * and DivideInterceptor always takes the normal HTTP path; a request that reaches sendRequest
 * anyway is answered "push disconnected", which TransInterceptor turns into the fallback response.
 */
package com.didiglobal.rabbit.trans;

import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.stat.TransCall;

import okhttp3.Request;
import okhttp3.Response;

public final class Http2SocketManager {

    private static final Http2SocketManager INSTANCE = new Http2SocketManager();

    public static Http2SocketManager getInstance() {
        return INSTANCE;
    }

    private Http2SocketManager() {
    }

    /** Whether the server does not serve this URL over the long connection. */
    public boolean isUnsupportedUrl(String url) {
        return true;
    }

    /** Whether the server asked clients to stop sending over the long connection. */
    public boolean isServerLimited() {
        return false;
    }

    public ReqRepPair sendRequest(Request request, RequestContext context, int timeoutMs) {
        final TransCall transCall = context.getTransCall();
        transCall.setDgCode(TransCall.TransDGCode.TransReqDGRCodePushDisconnect);
        return new ReqRepPair(transCall, null);
    }

    public static final class ReqRepPair {
        public final TransCall transCall;
        public final Response response;

        public ReqRepPair(TransCall transCall, Response response) {
            this.transCall = transCall;
            this.response = response;
        }
    }
}
