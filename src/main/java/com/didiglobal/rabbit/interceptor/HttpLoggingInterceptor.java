/*
 * Logs each OkHttp call's request and response at a level chosen per request, and passes the
 * logged text to request and response listeners. The constructor fills maxBodyBytes, hiddenHeaders
 * and bodyFilterKeys from config, and every logging method shares them. intercept takes the level
 * from config, lets a rabbit_log_level header override it, and passes the call straight through
 * when nothing would log or listen. Otherwise logRequest runs before proceeding.
 * logResponseHeaders then decides whether the response body is wrapped in a ForwardingBody. That
 * wrapper copies bytes aside while the app reads them, and at end of body it triggers
 * logResponseBody and the response notification.
 */
package com.didiglobal.rabbit.interceptor;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.HttpLogConfig2;
import com.didiglobal.rabbit.bridge.RequestListenerManager;
import com.didiglobal.rabbit.bridge.RequestResponseNotify;
import com.didiglobal.rabbit.bridge.ResponseListenerManager;
import com.didiglobal.rabbit.util.Logger;
import com.didiglobal.rabbit.util.NetWorkUtil;
import com.didiglobal.rabbit.util.OkHttpUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.GzipSource;
import okio.Okio;

public final class HttpLoggingInterceptor implements Interceptor {
    /**
     * Charset used whenever a body's media type names no charset.
     */
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final String TAG = "HttpLog_Rabbit";

    /**
     * Header a caller adds to override the log level for one request; its value must equal a Level
     * name exactly, or valueOf throws into the catch in intercept and the config level stays.
     */
    public static final String LOG_LEVEL_HEAD = "rabbit_log_level";

    // 日志等级名称
    public static final String LOG_LEVEL_NONE = Level.NONE.name();
    public static final String LOG_LEVEL_BASIC = Level.BASIC.name();
    public static final String LOG_LEVEL_HEADERS = Level.HEADERS.name();
    public static final String LOG_LEVEL_BODY = Level.BODY.name();

    /**
     * Header names masked by NetWorkUtil.formatHeaders; the copy-on-write set lets many calls read
     * it at once while it is changed.
     */
    public final Set<String> hiddenHeaders = new CopyOnWriteArraySet<>();
    /**
     * Keys handed to NetWorkUtil.redactBody before a body is printed.
     */
    public final Set<String> bodyFilterKeys = new CopyOnWriteArraySet<>();

    /**
     * Declaration order matters: the code compares ordinals, so each level includes everything the
     * levels before it log.
     */
    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    /**
     * Bodies whose declared length exceeds this are not logged, and it is also the peek-buffer
     * limit passed to ForwardingBody.
     */
    public long maxBodyBytes;

    /**
     * Config values are copied into the fields once, here.
     */
    public HttpLoggingInterceptor() {
        HttpLogConfig2 httpLogConfig = Rabbit.instance.getConfig().getHttpLogConfig2();

        maxBodyBytes = httpLogConfig.getMaxBodySize();
        hiddenHeaders.addAll(httpLogConfig.getHiddenHeaders());
        bodyFilterKeys.addAll(httpLogConfig.getBodyFilterKeys());
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // May be replaced below by a copy without the level header.
        Request request = chain.request();
        String callLogPrefix = "";
        Level level = Level.NONE;

        // Any failure while resolving the level is only logged, so logging problems never stop the
        // call.
        try {
            // 给日志加上请求的唯一标识
            callLogPrefix = "call-" + chain.call().hashCode() + " ";
            level = Rabbit.instance.getConfig().getHttpLogConfig().getLevel(chain.request());

            String headValue = request.header(LOG_LEVEL_HEAD);
            if (!TextUtils.isEmpty(headValue)) {
                level = Level.valueOf(headValue);
                // Strips the control header so it is not sent with the request.
                request = request.newBuilder().removeHeader(LOG_LEVEL_HEAD).build();
            }
        } catch (Exception e) {
            Logger.logInfo(TAG, "parse log level error:" + e.getMessage());
        }
        final String callPrefix = callLogPrefix;

        // Fast path: with no logging and no listeners the request proceeds untouched and the body
        // is never wrapped.
        if ((level == null || level == Level.NONE)
                && !RequestListenerManager.INSTANCE.hasListeners()
                && !ResponseListenerManager.INSTANCE.hasListeners()) {
            return chain.proceed(request);
        }
        // Listeners exist but no level was found; NONE keeps the later ordinal comparisons from
        // dereferencing null.
        if (level == null) {
            level = Level.NONE;
        }

        // Only decides whether the response body is printed; at lower levels it is still read so
        // listeners get its text.
        boolean logBody = level == Level.BODY;

        try {
            String requestLog = logRequest(callPrefix, chain, request, level);
            RequestResponseNotify.notifyRequest(request, requestLog);
        } catch (Exception e){
            Logger.logErrorWithThrowable(TAG, "logRequest error: ", e);
        }

        // Timing starts after request logging, so the reported ms covers only the network part of
        // the chain.
        final long startNs = System.nanoTime();
        final Response originalResponse;
        // intercept may throw only IOException, so any other exception is wrapped in one after it
        // is logged.
        try {
            originalResponse = chain.proceed(request);
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, "<-- HTTP FAILED: ", e);
            if (e instanceof IOException) {
                throw (IOException) e;
            }
            throw new IOException(e);
        }

        try {
            boolean shouldReadBody = logResponseHeaders(callPrefix, originalResponse, startNs, level);
            if (!shouldReadBody) {
                // -1 stands for a missing body when listeners are notified with no body text.
                long len = originalResponse.body() == null ? -1L : originalResponse.body().contentLength();
                RequestResponseNotify.notifyResponse(chain.call(), originalResponse, "", len);
                return originalResponse;
            }

            // Nothing is logged here; the callback fires only when the caller reads the body to
            // its end, and a body that is never read is never logged.
            ForwardingBody b = new ForwardingBody(originalResponse.body(), maxBodyBytes) {
                @Override
                public void onBodyFinished(@Nullable Buffer buffer, long contentLength) {
                    try {
                        String responseLog = logResponseBody(callPrefix, originalResponse, buffer, logBody);
                        RequestResponseNotify.notifyResponse(chain.call(), originalResponse, responseLog, contentLength);
                    } catch (IOException e) {
                        Logger.logErrorWithThrowable(TAG, "logResponse error: ", e);
                    }
                }
            };

            // Downstream code receives the wrapped body, so its reads pass through the peek
            // buffer.
            return originalResponse.newBuilder().body(b).build();
        } catch (Throwable t) {
            Logger.logErrorWithThrowable(TAG, "logResponse error: ", t);
        }
        return originalResponse;
    }

    /**
     * Builds the request log, prints it only at BASIC or above, and returns the decoded,
     * unredacted body text for listeners, or "" when the body is skipped or binary.
     */
    public final String logRequest(String callLogPrefix, Chain chain, Request request, Level level) throws IOException {
        String requestStartMessage;
        String body = "";

        List<String> logStr = new ArrayList<>();
        RequestBody requestBody = request.body();

        boolean hasRequestBody = requestBody != null;
        long contentLength = -1;
        if (hasRequestBody) {
            contentLength = requestBody.contentLength();
        }

        Connection connection = chain.connection();

        requestStartMessage = "--> " + request.method()
                + ' ' + request.url()
                + (connection != null ? " " + connection.protocol() : "");

        if (hasRequestBody) {
            requestStartMessage += " (" + contentLength + "-byte body)";
        }

        // 如果当前请求的host path与原请求的host path不一致，在日志中打印出原请求的host path
        HttpUrl originalUrl = chain.call().request().url();
        HttpUrl newUrl = request.url();
        String originalHostPath = originalUrl.host() + originalUrl.encodedPath();
        if (!originalHostPath.equals(newUrl.host() + newUrl.encodedPath())) {
            requestStartMessage += " (originHostPath = " + originalHostPath + ")";
        }

        MediaType mediaType = null;
        logStr.add(requestStartMessage);

        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                mediaType = requestBody.contentType();
                logStr.add("Content-Type: " + requestBody.contentType());
            }

            logStr.add("Content-Length: " + contentLength);
        }

        Headers headers = request.headers();

        // Content-Type and Content-Length are left out of the header block because they were
        // already added from the body itself.
        if (level.ordinal() >= Level.HEADERS.ordinal()) {
            Set<String> excludeHeader = new HashSet<>();
            excludeHeader.add("Content-Type".toLowerCase());
            excludeHeader.add("Content-Length".toLowerCase());
            logStr.add(NetWorkUtil.formatHeaders(headers, excludeHeader, hiddenHeaders));
        }

        // The first matching case wins, and only a body that passes every skip check is buffered.
        // An unknown length (-1) passes the size check. Duplex and one-shot bodies are skipped
        // because writing them here would use them up before the network writes them.
        if (!hasRequestBody) {
            logStr.add("--> END " + request.method());
        } else if (NetWorkUtil.hasEncodedBody(request.headers())) {
            logStr.add("--> END " + request.method() + " (encoded body omitted)");
        } else if (contentLength > maxBodyBytes) {
            logStr.add("--> END " + request.method() + " (don't print body,it is too large) size=" + contentLength);
        } else if (OkHttpUtil.invokeIsDuplex(requestBody)) {
            logStr.add("--> END " + request.method() + " (duplex request body omitted)");
        } else if (OkHttpUtil.invokeIsOneShot(requestBody)) {
            logStr.add("--> END " + request.method() + " (one-shot body omitted)");
        } else if (mediaType != null && mediaType.toString().startsWith("multipart")) {
            logStr.add("--> END " + request.method() + " (multipart body omitted)");
        } else {
            Buffer buffer = new Buffer();
            // Writes the whole body into memory; the network layer writes the same RequestBody
            // again later.
            requestBody.writeTo(buffer);
            long gzippedLength = 0L;
            String contentEn = headers.get("Content-Encoding");
            // For gzip bodies the compressed size is kept and contentLength becomes the
            // decompressed size, e.g. 300 compressed bytes expanding to 1200 give "(1200-byte,
            // 300-gzipped-byte body)".
            if (!TextUtils.isEmpty(contentEn) && "gzip".equalsIgnoreCase(contentEn)) {
                gzippedLength = buffer.size();
                try (GzipSource gzippedResponseBody = new GzipSource(buffer)) {
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                }
            }

            if (gzippedLength != 0L) {
                contentLength = buffer.size();
            }

            Charset charset = UTF8_CHARSET;
            if (mediaType != null) {
                charset = mediaType.charset(charset);
            }

            logStr.add("");

            // Text is read and returned even when not printed; bodies that look binary leave body
            // as "".
            if (NetWorkUtil.isPrintable(buffer)) {
                body = buffer.readString(charset);
                // Only the printed copy is redacted; the returned string keeps the original text.
                if (level.ordinal() >= Level.BODY.ordinal()) {
                    String tempStr = NetWorkUtil.redactBody(body, bodyFilterKeys);
                    logStr.add(tempStr);
                }

                if (gzippedLength != 0L) {
                    logStr.add("--> END " + request.method() + " (" + contentLength + "-byte, " + gzippedLength + "-gzipped-byte body)");
                } else {
                    logStr.add("--> END " + request.method() + " (" + contentLength + "-byte body)");
                }

            } else {
                logStr.add("--> END " + request.method() + " (binary "
                        + contentLength
                        + "-byte body omitted)");
            }

        }

        // At NONE, which is reached only when listeners exist, lines are built but not printed.
        if (level.ordinal() >= Level.BASIC.ordinal()) {
            printLog(logStr, callLogPrefix);
        }

        return body;
    }

    /**
     * Prints the status line, plus headers from HEADERS up, and returns whether the body should be
     * wrapped for later logging.
     */
    public final boolean logResponseHeaders(String callLogPrefix, Response response, long startNs, Level level) {
        boolean headersRequested = level.ordinal() >= Level.HEADERS.ordinal();
        List<String> logStr = new ArrayList<>();

        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // This body type returns false before anything is printed, so such responses are not
        // logged here.
        if (responseBody instanceof TransInterceptor.NoContentResponseBody) {
            return false;
        }

        boolean shouldGetBody = true;
        long contentLength = responseBody != null ? responseBody.contentLength() : -1L;
        // Below HEADERS the body size goes into the status line; from HEADERS up the header block
        // follows it instead.
        String bodySize = contentLength != -1L ? contentLength + "-byte" : "unknown-length";
        logStr.add("<-- " + response.code() + (response.message().isEmpty() ? ""
                : ' ' + response.message()) + ' ' + response.request().url() + " (" + tookMs + "ms" + (!headersRequested ? ", " + bodySize + " body" : "") + ')');

        if (headersRequested) {
            logStr.add(NetWorkUtil.formatHeaders(response.headers(), new HashSet<>(), hiddenHeaders));
        }
        // The first matching reason ends the log and stops body capture. An unknown length (-1) is
        // never larger than a non-negative limit.
        if (contentLength > maxBodyBytes) {
            logStr.add("<-- END HTTP (don't print body,it is too large) size=" + contentLength);
            shouldGetBody = false;
        } else if (!HttpHeaders.hasBody(response)) {
            logStr.add("<-- END HTTP (no body)");
            shouldGetBody = false;
        } else if (NetWorkUtil.hasEncodedBody(response.headers())) {
            logStr.add("<-- END HTTP (encoded body omitted)");
            shouldGetBody = false;
        }

        if (level.ordinal() >= Level.BASIC.ordinal()) {
            printLog(logStr, callLogPrefix);
        }
        return shouldGetBody;
    }

    /**
     * Runs from ForwardingBody.onBodyFinished with the captured bytes, or null when capture hit
     * the limit, and returns the unredacted text for listeners.
     */
    public final String logResponseBody(String callLogPrefix, Response response, Buffer buffer, boolean printBody) throws IOException {
        String body = "";

        List<String> logStr = new ArrayList<>();
        Headers headers = response.headers();
        ResponseBody responseBody = response.body();
        long contentLength = responseBody == null ? -1 : responseBody.contentLength();
        logStr.add("");

        // Null means the peek buffer reached maxBodyBytes, so only part of the body was captured.
        if (buffer == null) {
            logStr.add("<-- END HTTP (found buffer fail or body too large)");
        } else {
            Long gzippedLength = null;
            String contentEn = headers.get("Content-Encoding");
            if (!TextUtils.isEmpty(contentEn) && "gzip".equalsIgnoreCase(contentEn)) {
                gzippedLength = buffer.size();
                // GzipSource drains the captured buffer into a new one; this runs after reading
                // has ended, so the caller's stream is not affected.
                try (GzipSource gzippedResponseBody = new GzipSource(buffer)) {
                    buffer = new Buffer();
                    buffer.writeAll(gzippedResponseBody);
                }
            }

            Charset charset = UTF8_CHARSET;
            MediaType contentType = responseBody == null ? null : responseBody.contentType();
            if (contentType != null) {
                charset = contentType.charset(charset);
            }

            long len;

            // Size after any decompression, so for gzip len is the expanded byte count.
            len = buffer.size();

            if (!NetWorkUtil.isPrintable(buffer)) {
                logStr.add("<-- END HTTP (binary " + len + "-byte body omitted)");
            } else {
                // A declared length of zero skips reading and leaves body as "".
                if (contentLength != 0) {
                    body = buffer.readString(charset);
                    if (printBody) {
                        String tempStr = NetWorkUtil.redactBody(body, bodyFilterKeys);
                        logStr.add(tempStr);
                    }
                }

                if (gzippedLength != null) {
                    logStr.add("<-- END HTTP (" + len + "-byte, " + gzippedLength + "-gzipped-byte body)");
                } else {
                    logStr.add("<-- END HTTP (" + len + "-byte body)");
                }
            }
        }

        // The body log is printed separately from the header log, so the prefix marks which part
        // it is.
        printLog(logStr, callLogPrefix + "<-- body");

        return body;
    }

    /**
     * Ends every line, the last included, with a newline and sends the whole block in one log call
     * so its lines stay together.
     */
    public final void printLog(List<String> logStr, String callLogPrefix) {
        StringBuilder builder = new StringBuilder();
        for (String s : logStr) {
            builder.append(s);
            builder.append("\n");
        }
        Logger.logInfo(TAG, callLogPrefix + builder.toString());
    }

    /**
     * Wraps a response body so that bytes the consumer reads are first copied into a peek buffer
     * until it holds limit bytes, then pass straight through. The subclass is told once, at end of
     * body, with the captured bytes or null.
     */
    public abstract static class ForwardingBody extends ResponseBody {
        public final ResponseBody responseBody;
        public final BufferedSource bufferedSource;

        public ForwardingBody(ResponseBody responseBody, Long limit) {
            this.responseBody = responseBody;
            this.bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                // Bytes handed to the consumer so far; while every read is captured, it also
                // equals the peek buffer's size before each read.
                private long respTotal = 0L;
                private final Buffer peekBuffer = new Buffer();
                private boolean hasReadEnd = false;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // After the end has been signalled, every read returns -1 at once, so the
                    // callback cannot fire twice.
                    if (hasReadEnd) {
                        return -1;
                    }
                    long respSeg = 0;
                    // The check comes before the read, so the buffer can pass the limit by one
                    // read: with limit 1000 and 600 buffered, a 500-byte read still goes in,
                    // giving 1100, and later reads skip the buffer.
                    if (peekBuffer.size() >= limit) {
                        Logger.logInfo(TAG, "超过阈值，不再中转");
                        respSeg = super.read(sink, byteCount);
                    } else {
                        // copyTo copies the new bytes at offset respTotal without removing them,
                        // so the peek buffer keeps the whole body read so far.
                        respSeg = super.read(peekBuffer, byteCount);
                        if (respSeg != -1) {
                            peekBuffer.copyTo(sink, respTotal, respSeg);
                        }
                    }
                    // Checking the declared length lets the callback fire on the last data read,
                    // without waiting for a -1 read. Errors from the check count as not exhausted.
                    boolean exhausted = false;
                    if (respSeg != -1) {
                        try {
                            exhausted = responseBody.contentLength() != -1L
                                    && respTotal + respSeg >= responseBody.contentLength();
                        } catch (Throwable ignored) {
                        }
                    }
                    // 走到这里表示读取失败，或者已经读完了
                    if (respSeg == -1 || exhausted) {
                        hasReadEnd = true;
                        // A count of -1 means no new bytes, so it must not be added to the total.
                        if (respSeg != -1) {
                            respTotal += respSeg;
                        }
                        // The buffer is reported only while under the limit; once it has reached
                        // the limit it is passed as null.
                        onBodyFinished(peekBuffer.size() >= limit ? null : peekBuffer, respTotal);
                        return respSeg;
                    }
                    respTotal += respSeg;
                    return respSeg;
                }
            });

        }

        @Override
        public long contentLength() {
            // Length and type come from the wrapped body unchanged.
            return responseBody.contentLength();
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public BufferedSource source() {
            // Callers must read through this wrapped source, not the original body's source, for
            // the callback to fire.
            return bufferedSource;
        }

        /**
         * Called at most once per body, on the thread that reads it, after the final bytes are
         * delivered or the source returns -1.
         */
        public abstract void onBodyFinished(@Nullable Buffer buffer, long contentLength);
    }
}
