package com.didichuxing.diface.utils;

import com.didichuxing.dfbasesdk.http.AbsOkHttpCallback;
import com.didichuxing.dfbasesdk.utils.UIHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The face SDK's plain requests: a form POST whose JSON answer goes to an AbsOkHttpCallback on the
 * main thread. The session's extra info (e.g. the encrypted key "sc") goes along with every
 * request as "extra", unless the request sets its own.
 */
public final class DiFaceApi {

    private static final Map<String, String> EXTRA_INFO = new ConcurrentHashMap<>();
    private static volatile OkHttpClient client;

    private DiFaceApi() {
    }

    public static void putExtraInfo(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            EXTRA_INFO.remove(key);
        } else {
            EXTRA_INFO.put(key, value);
        }
    }

    /** The extra info as a JSON object text. */
    public static String getExtraInfo() {
        return new JSONObject(EXTRA_INFO).toString();
    }

    public static <T> void post(String url, Map<String, Object> params, final AbsOkHttpCallback<T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        boolean hasExtra = false;
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    hasExtra |= "extra".equals(entry.getKey());
                }
            }
        }
        if (!hasExtra && !EXTRA_INFO.isEmpty()) {
            form.add("extra", getExtraInfo());
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(form.build()).build();
        } catch (IllegalArgumentException e) {
            deliverFailure(callback, String.valueOf(e));
            return;
        }
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, String.valueOf(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body() != null ? response.body().string() : "";
                final boolean ok = response.isSuccessful();
                final int httpCode = response.code();
                response.close();
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onResponse(body);
                        } else {
                            callback.onFailed(httpCode, "HTTP " + httpCode);
                        }
                    }
                });
            }
        });
    }

    private static void deliverFailure(final AbsOkHttpCallback<?> callback, final String message) {
        UIHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(AbsOkHttpCallback.CODE_NETWORK_ERROR, message);
            }
        });
    }

    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (DiFaceApi.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }
}
