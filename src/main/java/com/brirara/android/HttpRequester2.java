/*
 * Sends one request per call on a shared OkHttp client and posts every outcome to the main looper.
 * A URL that OkHttp rejects goes to onError without any network call. Transport failures and
 * failures while reading the body also go to onError. A non-2xx status goes to onFailure, with the
 * status code and body text in the message.
 */
package com.brirara.android;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON requests to the merchant's 3DS server. Answers come back on the main thread: onSuccess with
 * the body of a 2xx answer, onFailure for any other status, onError when the request could not be
 * made.
 */
final class HttpRequester2 {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client shared by all calls, so connections and threads are pooled across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface HttpCallback2 {
        void onSuccess(String responseBody, String charset);

        void onError(Exception ex);

        void onFailure(Exception ex);
    }

    /** post: true sends the body with POST, false sends a GET. */
    static void sendRequest(String url, Map<String, String> headers, JSONObject body, boolean post, final HttpCallback2 callback) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url);
        } catch (IllegalArgumentException e) {
            // Posted rather than called directly, so this immediate failure also arrives later on
            // the main thread, like every other outcome.
            MAIN.post(() -> callback.onError(e));
            return;
        }
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (post) {
            // A null body is sent as {}; when post is false, the body is ignored and a GET is
            // sent.
            builder.post(RequestBody.create(JSON, body == null ? "{}" : body.toString()));
        }
        CLIENT.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read fully here, on OkHttp's thread, because it can no longer be
                    // read once the response is closed in finally.
                    String text = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        MediaType type = response.body() == null ? null : response.body().contentType();
                        // Falls back to "UTF-8" when the answer names no charset; the text above
                        // is already decoded, so this value is only passed on to the callback.
                        String charset = type == null || type.charset() == null ? "UTF-8" : type.charset().name();
                        MAIN.post(() -> callback.onSuccess(text, charset));
                    } else {
                        IOException failure = new IOException("HTTP " + response.code() + ": " + text);
                        MAIN.post(() -> callback.onFailure(failure));
                    }
                } catch (IOException e) {
                    MAIN.post(() -> callback.onError(e));
                } finally {
                    // Closing in finally releases the connection on every path, including errors
                    // while reading.
                    response.close();
                }
            }
        });
    }
}
