/*
 * Posts one batch of log lines and reports the outcome to a Handler, so the result is handled on
 * that handler's looper. The message carries the batch ids, which the owner uses to delete the
 * rows or mark them failed.
 */
package com.didichuxing.dfbasesdk.logupload2;

import android.os.Handler;
import android.os.Message;

import com.didichuxing.dfbasesdk.logupload.UploadObj;
import com.didichuxing.dfbasesdk.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a batch of log lines as JSON and tells LogTask's handler whether it went through
 * (MSG_UPLOAD_OK or MSG_UPLOAD_FAILED, with the ids).
 */
public class LogUploader2 {

    /**
     * Every body is sent as UTF-8 JSON.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by all instances, so they share its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler handler;

    public LogUploader2(Handler handler) {
        this.handler = handler;
    }

    public void upload(String url, final UploadObj uploadObj) {
        final Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, uploadObj.body == null ? "{}" : uploadObj.body))
                .build();
        // The call is queued, so upload returns at once and the callbacks run on an OkHttp worker
        // thread, not the handler's.
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.d(LogTask.LOG_TAG, "upload failed: " + e.getMessage());
                send(LogTask.MSG_UPLOAD_FAILED, uploadObj);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is never read, so closing it right away frees the connection. A non-2xx
                // status counts as a failure just like a network error.
                response.close();
                send(response.isSuccessful() ? LogTask.MSG_UPLOAD_OK : LogTask.MSG_UPLOAD_FAILED, uploadObj);
            }
        });
    }

    private void send(int what, UploadObj uploadObj) {
        // The ids are copied into a new list, so the message keeps the batch as it was even if the
        // UploadObj's list changes later.
        Message.obtain(handler, what, new ArrayList<>(uploadObj.ids)).sendToTarget();
    }
}
