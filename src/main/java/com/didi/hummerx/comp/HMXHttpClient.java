/*
 * Runs HTTP requests for Hummer pages with OkHttp and reports back through a success and a failure
 * JS callback. Each public method validates the Request, then builds an okhttp3 request, using
 * client for the timeout and builder for the headers, and enqueues it. get, post and upload share
 * enqueue, which reads the body as a string. download instead streams the body into a file. Every
 * outcome passes through succeed or fail, which hand the callback to UIThreadUtil.runOnUiThread
 * instead of calling it on OkHttp's dispatcher thread.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.hummerx.utils.UIThreadUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Exposed to JS as "HttpClient": get, post (form), upload (multipart file) and download (to the
 * namespace's download dir, or the cache dir). Success calls back with {code: http status, data},
 * failure with {code: -1, msg}, on the main thread.
 */
@Component("HttpClient")
public class HMXHttpClient {
    /**
     * Shared by every request; a per-request timeout derives a client from it with newBuilder,
     * which keeps the same connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Filled from the JS argument. Each params value is sent as String.valueOf text, so a null
     * value goes out as "null".
     */
    public static class Request implements Serializable {
        public String url;
        public Map<String, Object> params;
        public Map<String, String> headers;
        /** Timeout in milliseconds; 0 keeps the client's. */
        public long timeout;
        /** File to upload, or where to save a download. */
        public String filePath;
        /** Form field of the uploaded file. */
        public String fileKey;
    }

    private static OkHttpClient client(Request request) {
        // Example: a timeout of 5000 gives a callTimeout of 5 s, which covers the whole call, body
        // included; 0 or a negative value reuses CLIENT.
        return request.timeout > 0 ? CLIENT.newBuilder().callTimeout(request.timeout, TimeUnit.MILLISECONDS).build() : CLIENT;
    }

    private static okhttp3.Request.Builder builder(Request request, String url) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
        if (request.headers != null) {
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        return builder;
    }

    /**
     * With no callback the error is dropped; -1 keeps failures apart from any real HTTP status.
     */
    private static void fail(JSCallback callback, String msg) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", -1);
            result.put("msg", msg);
            UIThreadUtil.runOnUiThread(() -> callback.call(result));
        }
    }

    private static void succeed(JSCallback callback, int code, Object data) {
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("code", code);
            result.put("data", data);
            UIThreadUtil.runOnUiThread(() -> callback.call(result));
        }
    }

    /**
     * Works asynchronously, and the Callback runs on an OkHttp thread. A non-2xx status goes to
     * failure as "http " plus the code, e.g. "http 404", and its body is not passed on.
     */
    private static void enqueue(Request request, okhttp3.Request httpRequest, JSCallback success, JSCallback failure) {
        client(request).newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(failure, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The whole body is read into memory before the finally block closes the
                    // response and releases the connection.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        succeed(success, response.code(), body);
                    } else {
                        fail(failure, "http " + response.code());
                    }
                } catch (IOException e) {
                    fail(failure, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }

    @JsMethod("get")
    public static void get(Request request, JSCallback success, JSCallback failure) {
        // A null request or url, or text that HttpUrl.parse rejects (it accepts only http and
        // https), stops here before any network work.
        HttpUrl url = request == null || request.url == null ? null : HttpUrl.parse(request.url);
        if (url == null) {
            fail(failure, "bad url");
            return;
        }
        HttpUrl.Builder urlBuilder = url.newBuilder();
        if (request.params != null) {
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                // addQueryParameter percent-encodes the key and value and appends them, keeping
                // any query already in the url.
                urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        enqueue(request, builder(request, urlBuilder.build().toString()).get().build(), success, failure);
    }

    @JsMethod("post")
    public static void post(Request request, JSCallback success, JSCallback failure) {
        // String.valueOf turns a null url into "null", which does not parse, so a missing url also
        // fails here.
        if (request == null || HttpUrl.parse(String.valueOf(request.url)) == null) {
            fail(failure, "bad url");
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        if (request.params != null) {
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        // Sent as an application/x-www-form-urlencoded body.
        enqueue(request, builder(request, request.url).post(form.build()).build(), success, failure);
    }

    @JsMethod("upload")
    public static void upload(Request request, JSCallback success, JSCallback failure) {
        // The file must exist and be a regular file; a directory or a missing path fails before
        // any request is made.
        if (request == null || HttpUrl.parse(String.valueOf(request.url)) == null || request.filePath == null || !new File(request.filePath).isFile()) {
            fail(failure, "bad url or file");
            return;
        }
        File file = new File(request.filePath);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (request.params != null) {
            for (Map.Entry<String, Object> param : request.params.entrySet()) {
                form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        // The part name defaults to "file", and the part is typed application/octet-stream
        // whatever the file holds.
        form.addFormDataPart(request.fileKey == null ? "file" : request.fileKey, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        enqueue(request, builder(request, request.url).post(form.build()).build(), success, failure);
    }

    /** Saves the body to filePath, or to a file named after the url in the download dir; calls back with the path. */
    @JsMethod("download")
    public static void download(HummerContext context, Request request, JSCallback success, JSCallback failure) {
        HttpUrl url = request == null || request.url == null ? null : HttpUrl.parse(request.url);
        if (url == null) {
            fail(failure, "bad url");
            return;
        }
        // If the namespace has no download dir, the context's cache dir is used.
        String dir = FoundationManager.getDownloadDir(context.getNamespace());
        File target = request.filePath != null ? new File(request.filePath)
                : new File(dir != null ? new File(dir) : context.getCacheDir(), url.pathSegments().get(url.pathSize() - 1));
        client(request).newCall(builder(request, url.toString()).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(failure, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        fail(failure, "http " + response.code());
                        return;
                    }
                    // The result of mkdirs is ignored; if the folder is still missing, opening the
                    // file throws and the failure callback gets the message.
                    if (target.getParentFile() != null) {
                        target.getParentFile().mkdirs();
                    }
                    // Files.newOutputStream truncates an existing file, and both streams are
                    // closed before success is reported, so the file is complete when JS is told
                    // about it.
                    try (InputStream in = response.body().byteStream(); OutputStream out = Files.newOutputStream(target.toPath())) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // read returns -1 at the end of the stream, which ends the loop.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    succeed(success, response.code(), target.getAbsolutePath());
                } catch (IOException e) {
                    fail(failure, String.valueOf(e.getMessage()));
                } finally {
                    response.close();
                }
            }
        });
    }
}
