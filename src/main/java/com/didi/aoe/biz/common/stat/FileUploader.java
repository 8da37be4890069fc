/*
 * Uploads a local file as a multipart form POST and hands the caller a key taken from the URL in
 * the server's reply. startUpload starts a background task whose run only calls uploadFile.
 * uploadFile builds the request and enqueues it on OkHttp, so the network work happens on OkHttp's
 * own threads. Both the failure path and the response path post their callback to the UI thread. A
 * reply counts as a success only if it parses with success true and its url has a non-empty last
 * path segment; any other reply calls onFail(-1, raw body), and a null callback drops the result.
 */
package com.didi.aoe.biz.common.stat;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.aoe.biz.common.utils.UiThreadHandler;
import com.didi.aoe.utils.JsonUtil;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.omega.sdk.common.threadpool.ThreadTaskObject;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {
    private static final Logger logger = LoggerFactory.getLogger("FileUploader");
    private static final String URL = "https://files.uploader.example/upload/img.node";

    /**
     * Gson maps the response JSON keys success and url onto these fields; a null parse or success
     * false sends the raw body to onFail.
     */
    public class SuccessResult {
        @SerializedName("success")
        public boolean success = true;

        @SerializedName("url")
        public String url = "";
    }

    /**
     * Despite the class name, run only forwards the stored context, uri and callback to
     * uploadFile.
     */
    private class CompressTask extends ThreadTaskObject {
        private Context context;
        private UploadCallback callback;
        private Uri uri;

        public CompressTask(Context context, Uri uri, UploadCallback callback) {
            this.callback = callback;
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void run() {
            uploadFile(context, uri, callback);
        }
    }

    private ThreadTaskObject task;

    /**
     * Returns at once; the result arrives later, on the UI thread, through the callback.
     */
    public void startUpload(Context context, final Uri uri, final UploadCallback callback) {
        new CompressTask(context, uri, callback).start();
    }

    private void uploadFile(Context context, final Uri uri, UploadCallback callback) {
        // The URI's path is read as a local file path, and its last name becomes the filename in
        // the part's Content-Disposition header.
        final File file = new File(uri.getPath());
        RequestBody fileBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\""),
                        RequestBody.create(MediaType.parse("application/zip"), file))
                .addFormDataPart("innerPublic", String.valueOf(true))
                .build();

        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(URL)
                .addHeader("Referer", "https://www.uploader.example")
                .addHeader("Content-Type", "application/zip")
                .post(fileBody)
                .build();
        // enqueue returns immediately, so the background task finishes before the upload does.
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is captured here because the posted Runnable runs later on the UI
                // thread.
                final String err = e.getMessage();
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFail(-1, err);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String data;
                try {
                    // A failed body read goes through onFailure, so the caller gets the same -1
                    // code as a network error.
                    data = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (callback != null) {
                    final SuccessResult parsed = JsonUtil.objectFromJson(data, SuccessResult.class);
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (parsed == null || !parsed.success) {
                                callback.onFail(-1, data);
                            } else {
                                if (!TextUtils.isEmpty(parsed.url)) {
                                    // the key is the last path segment of the returned url
                                    int keyStart = parsed.url.lastIndexOf("/") + 1;
                                    if (keyStart >= 0 && keyStart < parsed.url.length()) {
                                        String key = parsed.url.substring(keyStart);
                                        logger.info("upload success key: " + key);
                                        callback.onSuccess(key);
                                        return;
                                    }
                                }
                                // Reached when url is empty or ends with a slash, so no key can be
                                // extracted.
                                callback.onFail(-1, data);
                            }
                        }
                    });
                }
            }
        });
    }
}
