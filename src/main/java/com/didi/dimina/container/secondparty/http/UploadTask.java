/*
 * Builds and runs OkHttp multipart POST calls that upload one file. createTaggedCall adds each
 * formData entry as a text part, then the file part, wraps the body to report progress, and
 * applies headers and tag. enqueueCall reports the response body text and status, always ending
 * with onComplete.
 */
package com.didi.dimina.container.secondparty.http;

import com.didi.dimina.container.service.NetworkService;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a file as multipart form data (the file under its field name, plus the form fields).
 * Reports progress, then {"data": body, "statusCode": ..}.
 */
public class UploadTask extends RequestTask {

    /**
     * The callback is needed at build time because progress reporting is wired into the request
     * body here.
     */
    public Call createCall(NetworkService.NetworkTaskModel.Upload model, OkHttpClient client, NetworkService.ITaskCallback callback) {
        return createTaggedCall(null, model, client, callback);
    }

    public Call createTaggedCall(String tag, NetworkService.NetworkTaskModel.Upload model, OkHttpClient client,
                                 final NetworkService.ITaskCallback callback) {
        // The file is not checked; a missing or unreadable file shows up only when the body is
        // written, as onFail.
        File file = new File(model.filePath);
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (model.formData != null) {
            for (Map.Entry<String, Object> entry : model.formData.entrySet()) {
                // Values go through String.valueOf, so null becomes the text "null" and numbers
                // become their decimal text.
                form.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The field name defaults to "file", and the part's filename is the local file's name.
        form.addFormDataPart(model.name == null ? "file" : model.name, file.getName(),
                RequestBody.create(MediaType.parse(CONTENT_TYPE_STREAM), file));
        // Progress uses the upload key names and the same percent math as DownloadTask.progress.
        RequestBody body = new ProgressRequestBody(form.build(), (bytesWritten, totalBytes) ->
                callback.onProgress(DownloadTask.progress(bytesWritten, totalBytes, "totalBytesSent", "totalBytesExpectedToSend")));
        Request.Builder builder = new Request.Builder().url(model.url).post(body).tag(tag);
        if (model.headers != null) {
            builder.headers(Headers.of(model.headers));
        }
        return client.newCall(builder.build());
    }

    public void enqueueCall(Call call, NetworkService.NetworkTaskModel.Upload model, final NetworkService.ITaskCallback callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFail(e);
                callback.onComplete();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject result = new JSONObject();
                    // The whole body is read as a string, empty when there is none. The status is
                    // not checked, so a 500 still reaches onSuccess with statusCode 500.
                    result.put("data", response.body() == null ? "" : response.body().string());
                    result.put("statusCode", response.code());
                    callback.onSuccess(result);
                } catch (Exception e) {
                    callback.onFail(e);
                } finally {
                    // The response is closed on every path, before onComplete.
                    response.close();
                }
                callback.onComplete();
            }
        });
    }
}
