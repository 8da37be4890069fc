/*
 * Runs KOP requests for JS and sends every outcome back through two callbacks. Each public method
 * first calls manager, which checks the request and finds the KopHttpManager of the request's
 * namespace or else the page's. When manager returns null it has already reported -3, so callers
 * only return. Results reach JS through succeed and fail, which post to the UI thread and skip
 * null callbacks. post and upload use the shared listener; post2 and download handle success
 * themselves but pass failures to that listener, so error codes match across all four.
 */
package com.didi.hummerx.comp;

import android.net.Uri;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.manager.FoundationManager;
import com.didi.hummerx.utils.UIThreadUtil;
import com.didi.ph.foundation.http.manager.KopHttpManager;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.ResponseBean;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.kop.listener.IHttpListenerForMsgTransmission;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JS as "KopHttpClient": KOP requests of a Hummer page through the KopHttpManager of its
 * namespace (HummerX.init puts it). post calls back with the response data, post2 with the data
 * of the whole response as it was transmitted, upload sends filePath under fileKey, download saves
 * apiName's file to filePath (else into the namespace's download dir) and calls back with the path.
 * Failures call back (code, msg) on the main thread; -3 when the request lacks apiName or the
 * namespace has no manager.
 */
@Component("KopHttpClient")
public class HMXKopHttpClient {

    /**
     * Filled from JS, either as an object or parsed from JSON text by the invoker. Every method
     * needs apiName and upload also needs filePath; all other fields may be null.
     */
    public static class Request implements Serializable {
        public String apiName;
        public String apiVersion;
        public Map<String, Object> params;
        public Map<String, String> headers;
        /** Overrides the page's namespace. */
        public String namespace;
        /** File to upload, or where to save a download. */
        public String filePath;
        /** Form field of the uploaded file. */
        public String fileKey;
    }

    /**
     * Calls back with two arguments (code, msg), unlike succeed, which passes a single value.
     */
    private static void fail(JSCallback callback, int code, String msg) {
        if (callback != null) {
            UIThreadUtil.runOnUiThread(() -> callback.call(code, msg));
        }
    }

    private static void succeed(JSCallback callback, Object data) {
        if (callback != null) {
            UIThreadUtil.runOnUiThread(() -> callback.call(data));
        }
    }

    /**
     * Reports -3 itself in both failure cases and returns null. An empty request.namespace falls
     * back to the page's: with namespace "" and page namespace "home", the lookup uses "home".
     */
    private static KopHttpManager manager(HummerContext context, Request request, JSCallback failure) {
        if (request == null || TextUtils.isEmpty(request.apiName)) {
            fail(failure, -3, "request has null params");
            return null;
        }
        KopHttpManager manager = FoundationManager.getKopHttpManager(
                TextUtils.isEmpty(request.namespace) ? context.getNamespace() : request.namespace);
        if (manager == null) {
            fail(failure, -3, "no kop manager");
        }
        return manager;
    }

    /**
     * Shared listener: on success the raw response goes to JS unchanged. On failure the
     * ErrorBean's code and msg are forwarded, or -10 "system error" when the bean itself is null.
     */
    private static <N> IHttpListener<N> listener(JSCallback success, JSCallback failure) {
        return new IHttpListener<N>() {
            @Override
            public void onSuccess(N response) {
                succeed(success, response);
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                if (errorBean == null) {
                    fail(failure, -10, "system error");
                } else {
                    fail(failure, errorBean.code, errorBean.msg);
                }
            }
        };
    }

    /**
     * Never returns null, so the managers always get a map. When the request has params, it
     * returns that same map, not a copy.
     */
    private static Map<String, Object> params(Request request) {
        return request.params == null ? new HashMap<>() : request.params;
    }

    @JsMethod("post")
    public static void post(HummerContext context, Request request, JSCallback success, JSCallback failure) {
        KopHttpManager manager = manager(context, request, failure);
        if (manager != null) {
            manager.postWithParams(params(request), request.apiName, request.headers, HMXKopHttpClient.<Object>listener(success, failure),
                    new TypeToken<Object>() {
                    }.getType(), request.apiVersion);
        }
    }

    @JsMethod("post2")
    public static void post2(HummerContext context, Request request, JSCallback success, JSCallback failure) {
        KopHttpManager manager = manager(context, request, failure);
        if (manager == null) {
            return;
        }
        // postTransmission yields a ResponseBean wrapper and only its data field goes to JS. A
        // null bean reports -1 "data = null" through the failure callback.
        manager.postTransmission(params(request), request.apiName, request.headers, new IHttpListenerForMsgTransmission<Object>() {
            @Override
            public void onSuccess(ResponseBean<Object> response) {
                if (response == null) {
                    fail(failure, -1, "data = null");
                } else {
                    succeed(success, response.data);
                }
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                // A new shared listener is built only to reuse its failure mapping, so post2
                // reports errors exactly as post does.
                HMXKopHttpClient.listener(success, failure).onFailure(errorBean);
            }
        }, new TypeToken<ResponseBean<Object>>() {
        }.getType(), request.apiVersion, null);
    }

    @JsMethod("upload")
    public static void upload(HummerContext context, Request request, JSCallback success, JSCallback failure) {
        KopHttpManager manager = manager(context, request, failure);
        if (manager == null) {
            return;
        }
        // Checked before anything is sent: an empty path or a missing file fails with -2 and no
        // upload starts.
        if (TextUtils.isEmpty(request.filePath) || !new File(request.filePath).exists()) {
            fail(failure, -2, "file not found");
            return;
        }
        // The form field defaults to "file" when fileKey is empty.
        manager.uploadWithParams(params(request), request.apiName, request.headers,
                TextUtils.isEmpty(request.fileKey) ? "file" : request.fileKey, request.filePath,
                HMXKopHttpClient.<Object>listener(success, failure), new TypeToken<Object>() {
                }.getType(), request.apiVersion, null);
    }

    @JsMethod("download")
    public static void download(HummerContext context, Request request, JSCallback success, JSCallback failure) {
        KopHttpManager manager = manager(context, request, failure);
        if (manager == null) {
            return;
        }
        File output;
        // The output is filePath when given. Otherwise it goes into the page namespace's download
        // dir, or the app cache dir when that dir is null, named after apiName's last path
        // segment. For example, "a/b/report.pdf" gives "report.pdf"; with no segment the name is
        // apiName's decimal hash code.
        if (!TextUtils.isEmpty(request.filePath)) {
            output = new File(request.filePath);
        } else {
            String dir = FoundationManager.getDownloadDir(context.getNamespace());
            String name = Uri.parse(request.apiName).getLastPathSegment();
            output = new File(dir != null ? new File(dir) : context.j().getCacheDir(),
                    TextUtils.isEmpty(name) ? String.valueOf(request.apiName.hashCode()) : name);
        }
        // Download params travel as strings. Each value goes through String.valueOf, so null
        // becomes "null" and a Double 2.0 becomes "2.0".
        Map<String, String> query = new HashMap<>();
        for (Map.Entry<String, Object> param : params(request).entrySet()) {
            query.put(param.getKey(), String.valueOf(param.getValue()));
        }
        manager.downloadWithParams(request.apiName, query, output.getAbsolutePath(), new IHttpListener<byte[]>() {
            @Override
            public void onSuccess(byte[] response) {
                // The downloaded bytes are not passed on; JS gets only the absolute path of the
                // saved file.
                succeed(success, output.getAbsolutePath());
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                HMXKopHttpClient.listener(success, failure).onFailure(errorBean);
            }
        });
    }
}
