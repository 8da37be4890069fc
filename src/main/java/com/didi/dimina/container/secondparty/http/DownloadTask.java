/*
 * Builds and runs OkHttp download calls for the container's network service. createCall and
 * createTaggedCall build a GET with optional headers and a tag. enqueueCall runs the call
 * asynchronously, streams the body to disk while reporting progress, and then reports the result.
 * Each enqueued call ends with onComplete after onSuccess or onFail. UploadTask also uses the
 * progress helper.
 */
package com.didi.dimina.container.secondparty.http;

import android.text.TextUtils;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.service.NetworkService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file: to the given path, or to a new file in the cache dir. Reports progress, then
 * {"tempFilePath": .., "statusCode": ..}.
 */
public class DownloadTask extends RequestTask {

    public Call createCall(NetworkService.NetworkTaskModel.Download model, OkHttpClient client) {
        return createTaggedCall(null, model, client);
    }

    public Call createTaggedCall(String tag, NetworkService.NetworkTaskModel.Download model, OkHttpClient client) {
        Request.Builder builder = new Request.Builder().url(model.url).tag(tag);
        if (model.headers != null) {
            // Headers.of throws on null or malformed names and values.
            builder.headers(Headers.of(model.headers));
        }
        return client.newCall(builder.build());
    }

    public void enqueueCall(Call call, final NetworkService.NetworkTaskModel.Download model,
                            final NetworkService.ITaskCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure gives onFail then onComplete, with no onSuccess.
                callback.onFail(e);
                callback.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // With no path set, a new temp file named download*.tmp is created in the
                    // cache dir.
                    File target = TextUtils.isEmpty(model.filePath)
                            ? File.createTempFile("download", null, Dimina.getInstance().getContext().getCacheDir())
                            : new File(model.filePath);
                    if (target.getParentFile() != null) {
                        // The mkdirs result is ignored; if the dir is missing, opening the output
                        // stream throws and the error lands in the catch.
                        target.getParentFile().mkdirs();
                    }
                    ProgressResponseBody body = new ProgressResponseBody(response.body(),
                            (bytesRead, totalBytes) -> callback.onProgress(progress(bytesRead, totalBytes, "totalBytesWritten", "totalBytesExpectedToWrite")));
                    try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(target.toPath())) {
                        byte[] buffer = new byte[8192];
                        int n;
                        // The body is saved whatever the status code, for example an error page on
                        // a 404. statusCode reports the status and the caller has to check it.
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                    JSONObject result = new JSONObject();
                    result.put("tempFilePath", target.getAbsolutePath());
                    result.put("statusCode", response.code());
                    callback.onSuccess(result);
                } catch (Exception e) {
                    // File, stream and JSON errors all go to onFail.
                    callback.onFail(e);
                } finally {
                    // The response is closed on every path, before onComplete.
                    response.close();
                }
                callback.onComplete();
            }
        });
    }

    static JSONObject progress(long done, long total, String doneKey, String totalKey) {
        JSONObject progress = new JSONObject();
        try {
            // The percent uses integer division, for example 512 of 2048 bytes gives 25. A total
            // of zero or below gives 0, which avoids dividing by zero.
            progress.put("progress", total > 0 ? (int) (done * 100 / total) : 0);
            progress.put(doneKey, done);
            progress.put(totalKey, total);
        } catch (JSONException ignored) {
        }
        return progress;
    }
}
