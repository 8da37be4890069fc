/*
 * Lazily builds one shared OkHttp client with a 30 s connect timeout and 60 s read and write
 * timeouts. Double-checked locking on a volatile field makes concurrent first calls build it once.
 */
package com.didi.nb_camera.upload.task;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * One OkHttp client shared by the camera's upload and download tasks.
 */
public class OKHttpClientUtil {
    private static volatile OkHttpClient client;

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OKHttpClientUtil.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .writeTimeout(60, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }
}
