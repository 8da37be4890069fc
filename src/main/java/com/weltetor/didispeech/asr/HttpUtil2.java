/*
 * Sends the cloud recognition's GET and multipart POST requests asynchronously through one shared
 * OkHttp client, and reports each reply to its HttpCallBack. Each request is filed under the
 * session named by the sid pair of its query, in a per-session list of calls, so cancelSession can
 * stop them all, while finishSession only forgets the list. Failures reach the callback as a map
 * with one asr_error entry of the form code#message, using -1 for transport errors and the HTTP
 * status otherwise.
 */
package com.weltetor.didispeech.asr;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP of the cloud recognition (EventAsrNet): requests go to the server url with the given
 * query; posts carry the session parameters ("param") and the audio (under dataKey, of dataType)
 * as a form. Requests of a session (its "sid" in the query) can be cancelled together.
 */
public final class HttpUtil2 {

    public static final String ERROR_KEY = "asr_error";

    /**
     * Shared by all requests; a call that cannot connect within 10 seconds or read within 15 fails
     * through onFailure.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    /**
     * Maps each session key to its calls still in flight; copy-on-write lists let callbacks remove
     * calls while cancelSession iterates over them.
     */
    private static final Map<String, CopyOnWriteArrayList<Call>> SESSIONS = new ConcurrentHashMap<>();

    private HttpUtil2() {
    }

    public static void getRequest(String query, String serverUrl, HttpCallBack callBack) {
        Request request = new Request.Builder().url(url(serverUrl, query)).get().build();
        enqueue(sessionOf(query), request, callBack);
    }

    public static void postRequest(String query, String body, String dataKey, String dataType, byte[] data,
                                   String serverUrl, HttpCallBack callBack) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (body != null && !body.isEmpty()) {
            form.addFormDataPart("param", body);
        }
        // Null audio still sends the data part, only empty, so the form always has at least one
        // part.
        byte[] bytes = data != null ? data : new byte[0];
        form.addFormDataPart(dataKey, dataKey, RequestBody.create(MediaType.parse(dataType), bytes));
        Request request = new Request.Builder().url(url(serverUrl, query)).post(form.build()).build();
        enqueue(sessionOf(query), request, callBack);
    }

    /**
     * Stops every request of the session still running; their callbacks are not called.
     */
    public static void cancelSession(String sessionId) {
        // The entry is removed before cancelling, so a request enqueued for this sid afterwards
        // starts a new list and is not cancelled here.
        CopyOnWriteArrayList<Call> calls = SESSIONS.remove(key(sessionId));
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    /**
     * The session ended normally: requests still running finish, nothing more is tracked.
     */
    public static void finishSession(String sessionId) {
        SESSIONS.remove(key(sessionId));
    }

    private static void enqueue(final String session, Request request, final HttpCallBack callBack) {
        Call call = CLIENT.newCall(request);
        // The callback captures this list, so the call is removed from it even after the session's
        // entry has been dropped.
        final CopyOnWriteArrayList<Call> calls = SESSIONS.computeIfAbsent(session, k -> new CopyOnWriteArrayList<>());
        calls.add(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                calls.remove(call);
                // A cancelled call also ends up here; skipping the callback keeps cancelSession
                // silent.
                if (!call.isCanceled()) {
                    callBack.onFailure(error(-1, e.getMessage()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                calls.remove(call);
                // Try-with-resources closes the body on both paths; a non-2xx status such as 503
                // reaches onFailure as 503#http error.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        callBack.onFailure(error(response.code(), "http error"));
                        return;
                    }
                    callBack.onSuccess(body == null ? "" : body.string());
                }
            }
        });
    }

    private static HashMap<String, String> error(int code, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put(ERROR_KEY, code + "#" + message);
        return map;
    }

    private static String url(String serverUrl, String query) {
        if (query == null || query.isEmpty()) {
            return serverUrl;
        }
        // Appends with & when the url already has a query, e.g. host/asr?a=1 plus sid=7 gives
        // host/asr?a=1&sid=7.
        return serverUrl + (serverUrl.contains("?") ? "&" : "?") + query;
    }

    /**
     * The "sid" of a query; requests before a session exists share the empty session.
     */
    private static String sessionOf(String query) {
        if (query != null) {
            // Takes the first pair that starts with sid=, so sid=7&x=1 yields 7; a query without
            // such a pair, or a null query, falls into the empty-string session.
            for (String pair : query.split("&")) {
                if (pair.startsWith("sid=")) {
                    return key(pair.substring(4));
                }
            }
        }
        return key("");
    }

    private static String key(String sessionId) {
        return sessionId == null ? "" : sessionId;
    }
}
