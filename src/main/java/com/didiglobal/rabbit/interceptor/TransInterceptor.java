/*
 * Ends the chain by sending the request through Http2SocketManager instead of calling proceed, so
 * interceptors after it never run. The timeout comes from Rabbit.transTimeout. Every failure is
 * turned into a synthetic response with code 666666 and an empty NoContentResponseBody rather than
 * being thrown, so a non-null response is always returned.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.stat.TransCall;
import com.didiglobal.rabbit.trans.Http2SocketManager;
import com.didiglobal.rabbit.util.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class TransInterceptor implements Interceptor {
    public final static String TAG = "TransInterceptor";

    /**
     * Lies far outside the HTTP status range, so callers can tell synthetic failures apart from
     * real server responses.
     */
    public final static int TRANS_ERROR_CODE = 666666;
    public final static int TIME_OUT_MILLISECONDS = 5000;

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) {
        Request request = chain.request();

        RequestContext context = RequestContext.fromChainOrCreate(chain);

        int transTimeout = Rabbit.transTimeout;

        return sendTransRequest(request, context, transTimeout);
    }

    public final Response sendTransRequest(Request request, RequestContext context, int transTimeout) {

        context.getTransCall().setAttemptCount(transTimeout);

        Response response = null;
        Http2SocketManager.ReqRepPair pair = null;
        // Any Throwable is recorded on the context's TransCall with SendRequestError. pair stays
        // null, which leads to the generic error response below.
        try {
            pair = Http2SocketManager.getInstance().sendRequest(request, context, transTimeout);
        } catch (Throwable tr) {
            tr.printStackTrace();
            Logger.logInfo(TAG, "[Http2Socket-rabbit] Trans sendRequest 失败了:" + tr.getMessage());

            context.getTransCall().addError(tr);
            // 明确设置失败code
            context.getTransCall().setDgCode(TransCall.TransDGCode.TransReqDGRCodeSendRequestError);
        }
        if (pair != null) {
            TransCall transCall = pair.transCall;
            TransCall.TransDGCode transCode = transCall.getDgCode();
            // Timeout and push-disconnect codes produce error responses even if pair.response is
            // set.
            if (transCode == TransCall.TransDGCode.TransReqDGRCodeWaitTimeout) {
                // 等待超时
                response = buildErrorResponse(request, TRANS_ERROR_CODE, "Trans超时");
            } else if (transCode == TransCall.TransDGCode.TransReqDGRCodePushDisconnect) {
                // 推送断开
                response = buildErrorResponse(request, TRANS_ERROR_CODE, "push断联");
            } else {
                response = pair.response;
            }
        }
        // Covers both a missing pair and a pair without a response.
        if (response == null) {
            Logger.logInfo(TAG, "[Http2Socket-rabbit] response is null !!!!!");
            response = buildErrorResponse(request, TRANS_ERROR_CODE, "未正确接入网络库");
        }

        String hostPath = request.url().host() + request.url().encodedPath();
        String transResult = " trans结果 " + "TransDGCode is " + context.getTransCall().getDgCode();
        Logger.logInfo(TAG, "[Http2Socket-rabbit]" + hostPath + transResult + " response is " + response);
        return response;
    }

    /**
     * The body is a zero-length NoContentResponseBody whose source() throws, so callers must not
     * read it; HttpLoggingInterceptor checks for this type and skips body capture.
     */
    public static Response buildErrorResponse(Request request, int code, String msg) {
        return new Response.Builder()
                .request(request)
                .code(code)
                .body(new NoContentResponseBody(MediaType.parse("application/json"), 0))
                .protocol(Protocol.HTTP_1_1)
                .message(msg)
                .build();
    }

    /**
     * Reports a content type and length but holds no bytes. Any read, including string(), fails
     * with IllegalStateException.
     */
    public final static class NoContentResponseBody extends ResponseBody {
        public final MediaType mediaType;
        public final long contentLength;

        public NoContentResponseBody(MediaType mediaType, long contentLength) {
            this.mediaType = mediaType;
            this.contentLength = contentLength;
        }

        @Override public long contentLength() {
            return contentLength;
        }

        @Override public MediaType contentType() {
            return mediaType;
        }

        @Override public BufferedSource source() {
            throw new IllegalStateException("NoContentResponseBody!!!");
        }
    }
}
