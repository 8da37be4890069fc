/* Stand-in for the bundle SDK (outside code): downloads a file with OkHttp, resuming a partial file
 * when asked (Range request). */
package com.didi.mait.sdk.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static Call download(String url, String saveFilePath, boolean supportBreakPoint, DownloadCallback callback) {
        final File file = new File(saveFilePath);
        final long existing = supportBreakPoint && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        Call call = CLIENT.newCall(builder.build());
        callback.onStart();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("http " + response.code());
                    }
                    boolean append = existing > 0 && response.code() == 206;
                    long total = response.body().contentLength() + (append ? existing : 0);
                    long done = append ? existing : 0;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, append)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                callback.onProgress(done * 1f / total);
                            }
                        }
                    }
                    callback.onSucceed(file);
                } catch (Exception e) {
                    callback.onFailed(e);
                } finally {
                    response.close();
                }
            }
        });
        return call;
    }
}
