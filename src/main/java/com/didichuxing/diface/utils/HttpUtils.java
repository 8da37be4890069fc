/*
 * Builds request URLs and signed common parameters for the risk gateway, turns JSON parameters
 * into sorted maps, routes parsed results to callbacks, and downloads files through the platform
 * RPC client. The URL helpers all pass through getFullUrl, which picks the debug or release host
 * from the facade's debug flag. buildSignedUrl then appends apiVersion, appKey and an optional
 * sign. The signing helpers feed parseJsonToMap's sorted map to HttpParamUtils.getSign. The two
 * download methods stream the response body to a file inside the RPC callback and report to
 * listeners by posting through UiThreadHandler or UIHandler; downloadAndUnzip then hands the file
 * to ModelFileUpdateUtils.unzipModel.
 */
package com.didichuxing.diface.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.dfbasesdk.utils.HttpParamUtils;
import com.didichuxing.dfbasesdk.utils.IOUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.UIHandler;
import com.didichuxing.diface.core.DiFaceFacade;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.diface.utils.http.BaseResult;
import com.didichuxing.foundation.net.rpc.http.HttpRpc;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP接口请求工具类
 * <ul>
 *     <li>拼接请求URL（添加签名公共参数）</li>
 *     <li>下载模型文件</li>
 *     <li>下载并解压模型文件</li>
 * </ul>
 */
public class HttpUtils {

    /**
     * Version placed in the apiVersion parameter by getSignedUrl, getVersionedUrl and both
     * parameter-map builders, and fixed into the two session-id URLs when the class loads.
     */
    private static final String API_VERSION = "1.0.0";
    /**
     * appKey value attached by getAppUrl, getSignedUrl, getSignedParams and getApiParams.
     */
    private static final String APP_KEY = "YOUR_APP_KEY";

    /**
     * Debug and release gateway roots; both end in a slash so a path can be appended directly.
     */
    private static final String API_HOST_DEBUG = "http://api-sec.intra.example/sec/risk-gateway/common/";
    private static final String API_HOST = "https://security.gateway.example/sec/risk-gateway/common/";

    /**
     * Session-id endpoints precomputed from each host; getSessionIdUrl() chooses between them by
     * the facade's debug flag.
     */
    private static final String SESSION_ID_URL_DEBUG = API_HOST_DEBUG + "dd_face_apply_sessionid?apiVersion=" + API_VERSION;
    private static final String SESSION_ID_URL = API_HOST + "dd_face_apply_sessionid?apiVersion=" + API_VERSION;

    /**
     * 获取签名参数URL（API_HOST/path?）
     */
    public static String getFullUrl(String path) {
        // Falls back to the release host when the facade or its config is absent, so URLs can
        // still be built before configuration; with a config present, isDebug chooses the host.
        // The result ends in "?" so query parameters can follow the path.
        String baseUrl;
        if (DiFaceFacade.getInstance() != null && DiFaceFacade.getInstance().getConfig() != null) {
            baseUrl = DiFaceFacade.getInstance().isDebug() ? API_HOST_DEBUG : API_HOST;
            return baseUrl + path + "?";
        }
        return API_HOST + path + "?";
    }

    /**
     * 获取申请SessionId的地址
     */
    public static String getSessionIdUrl() {
        // Calls isDebug without the null checks that getFullUrl makes, so the facade instance must
        // already exist when this is called.
        return DiFaceFacade.getInstance().isDebug() ? SESSION_ID_URL_DEBUG : SESSION_ID_URL;
    }

    /**
     * The session request on the given host (e.g. "https://security.example/"); the default
     * session URL for an empty host.
     */
    public static String getSessionIdUrl(String host) {
        // A null or empty host defers to the default chosen by the debug flag.
        if (TextUtils.isEmpty(host)) {
            return getSessionIdUrl();
        }
        // Adds the separator only when it is missing, so "H" and "H/" both give
        // "H/sec/risk-gateway/common/dd_face_apply_sessionid?apiVersion=1.0.0", the same path and
        // version as the built-in session URLs.
        String base = host.endsWith("/") ? host : host + "/";
        return base + "sec/risk-gateway/common/dd_face_apply_sessionid?apiVersion=" + API_VERSION;
    }

    /**
     * 获取接口URL（含API版本号）
     */
    public static String getVersionedUrl(String path) {
        // Goes through getAppUrl and getKeyedUrl with an empty sign, so the URL carries apiVersion
        // and appKey but no sign parameter.
        return getAppUrl(path, API_VERSION);
    }

    /**
     * 获取带签名的URL
     */
    public static String getSignedUrl(String path, TreeMap<String, Object> params) {
        // The sign is computed only from params, whose TreeMap keeps the keys sorted for
        // HttpParamUtils.getSign; the URL then carries apiVersion, appKey and sign.
        String sign = HttpParamUtils.getSign(params);
        return buildSignedUrl(path, API_VERSION, APP_KEY, sign);
    }

    /**
     * 获取URL（参数：appKey）
     */
    public static String getAppUrl(String path, String apiVersion) {
        // Fixes appKey to APP_KEY; apiVersion is whatever the caller passes, and an empty value is
        // left out of the URL.
        return getKeyedUrl(path, apiVersion, APP_KEY);
    }

    /**
     * 拼接URL（参数：apiVersion、appKey）
     */
    public static String getKeyedUrl(String path, String apiVersion, String appKey) {
        // An empty sign makes buildSignedUrl skip the sign parameter.
        String sign = "";
        return buildSignedUrl(path, apiVersion, appKey, sign);
    }

    /**
     * Appends each parameter only when it is non-empty, in the order apiVersion, appKey, sign;
     * Uri.Builder encodes the values. For example, path "p" in release mode with an empty sign
     * yields the release host followed by p and then apiVersion=1.0.0 and appKey.
     */
    private static String buildSignedUrl(String path, String apiVersion, String appKey, String sign) {
        Uri.Builder uriBuilder = Uri.parse(getFullUrl(path)).buildUpon();
        if (!TextUtils.isEmpty(apiVersion)) {
            uriBuilder.appendQueryParameter("apiVersion", apiVersion);
        }
        if (!TextUtils.isEmpty(appKey)) {
            uriBuilder.appendQueryParameter("appKey", appKey);
        }
        if (!TextUtils.isEmpty(sign)) {
            uriBuilder.appendQueryParameter("sign", sign);
        }
        return uriBuilder.toString();
    }

    /**
     * 获取带签名的公共参数
     *
     * @param paramsJson 需要签名的参数
     */
    public static Map<String, Object> getSignedParams(String paramsJson) {
        Map<String, Object> params = new HashMap<>();
        // The sign covers the caller's JSON fields, not the three entries of the returned map. A
        // null paramsJson hands null to getSign.
        String sign = HttpParamUtils.getSign(parseJsonToMap(paramsJson));
        params.put("apiVersion", API_VERSION);
        params.put("appKey", APP_KEY);
        params.put("sign", sign);
        return params;
    }

    /**
     * 获取带签名的公共参数，含API接口名称
     *
     * @param paramsJson 需要签名的参数
     * @param api        标识API接口名称
     */
    public static Map<String, Object> getApiParams(String paramsJson, String api) {
        // Builds the same map as getSignedParams plus the api name; api itself is not part of the
        // signed content.
        Map<String, Object> params = new HashMap<>();
        params.put("api", api);
        String sign = HttpParamUtils.getSign(parseJsonToMap(paramsJson));
        params.put("apiVersion", API_VERSION);
        params.put("appKey", APP_KEY);
        params.put("sign", sign);
        return params;
    }

    /**
     * Returns null for null input and an empty map for malformed JSON, because the JSONObject
     * constructor throws before any key is added. Values come from opt, so nested objects and
     * arrays stay JSON types and JSON null stays JSONObject.NULL. The TreeMap sorts keys, so
     * {"b":1,"a":2} becomes a=2, b=1.
     */
    public static TreeMap<String, Object> parseJsonToMap(String paramsJson) {
        if (paramsJson == null) return null;

        TreeMap<String, Object> rst = new TreeMap<>();
        try {
            JSONObject jsonObject = new JSONObject(paramsJson);
            Iterator<String> iKeys = jsonObject.keys();
            while (iKeys.hasNext()) {
                String key = iKeys.next();
                rst.put(key, jsonObject.opt(key));
            }

        } catch (JSONException e) {
            LogUtils.logStackTrace(e);
        }
        return rst;
    }

    /**
     * 解析HTTP请求返回结果
     */
    public static <T extends BaseResult> void dispatchResult(AbsHttpCallback<T> callback, T result) {
        // Runs the callback on the caller's thread. Only a non-null result with apiCode 200
        // reaches onSuccess; a null result or any other code is reported as failure code 2 with
        // "server error".
        if (result != null && result.apiCode == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(2, "server error");
        }
    }

    /**
     * 解析异常
     */
    public static <T extends BaseResult> void dispatchFailure(AbsHttpCallback<T> callback, IOException e) {
        // Transport errors use failure code 1, separate from the server-side code 2, and pass the
        // exception message, which may be null.
        callback.onFailed(1, e.getMessage());
    }

    /**
     * 下载模型文件
     */
    public static void download(Context context, final String fileUrl, final File saveFile,
                                final IDownloadListener listener) {
        // Creates a new RpcServiceFactory and client on each call. The GET request is enqueued
        // asynchronously, so this returns before any bytes arrive.
        HttpRpcClient rpcClient = (HttpRpcClient) new RpcServiceFactory(context).getRpcClient("http");
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .get(fileUrl)
                .build();
        rpcClient.newRpc(request).enqueue(new HttpRpc.Callback() {
            @Override
            public void onSuccess(HttpRpcResponse response) {
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.getEntity().getContent();//获取流
                    // Runs inside the RPC success callback; FileOutputStream truncates any
                    // existing saveFile before the body is copied in.
                    fos = new FileOutputStream(saveFile);
                    // Copies in 4 KB chunks and flushes after each write.
                    byte[] buffer = new byte[1024 * 4];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);//将获取到的流写入文件中
                        fos.flush();
                    }
                    // Success is posted only after the whole body is written. A null listener
                    // skips notification, but the file is still saved.
                    if (listener != null) {
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess();
                            }
                        });
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // Read and write errors are printed, then delivered to onFailure through two
                    // nested posts, so the listener runs one extra turn of the handler queue
                    // later.
                    final IOException error = e;
                    UiThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        listener.onFailure(error);
                                    }
                                }
                            });
                        }
                    });

                } finally {
                    // Both streams are closed whether or not the copy succeeded; an IOException on
                    // close is swallowed and does not change the outcome already reported.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        // 关闭流失败时忽略
                    }
                }
            }

            @Override
            public void onFailure(HttpRpcRequest request, final IOException e) {
                // Request-level failures, where no response arrived, are forwarded unchanged to
                // onFailure through the handler.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载模型压缩文件并解压
     */
    public static void downloadAndUnzip(Context context, String zipUrl,
                                        final File saveFile, final IDownloadUnzipListener listener) {
        // Any exception thrown while building or enqueueing the request is caught at the end and
        // reported the same way as a download failure.
        try {
            HttpRpcClient rpcClient = (HttpRpcClient) new RpcServiceFactory(context)
                    .getRpcClient("http");
            HttpRpcRequest request = new HttpRpcRequest.Builder()
                    .get(zipUrl)
                    .build();
            rpcClient.newRpc(request).enqueue(new HttpRpc.Callback() {
                @Override
                public void onSuccess(HttpRpcResponse response) {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    // Set only after the full body has been copied, so an IOException during the
                    // copy leaves it false and selects the failure branch.
                    boolean result = false;

                    try {
                        is = response.getEntity().getContent();//获取流
                        fos = new FileOutputStream(saveFile);
                        byte[] buffer = new byte[1024 * 4];
                        int len;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);//将获取到的流写入文件中
                            fos.flush();
                        }
                        result = true;

                    } catch (IOException e) {
                        LogUtils.logStackTrace(e);

                    } finally {
                        // Both streams are closed before unzipping, so the complete file is on
                        // disk when unzipModel reads it.
                        IOUtils.closeQuietly(fos);
                        IOUtils.closeQuietly(is);
                    }

                    if (result) {
                        // Event 55 is reported on a completed download, before the unzip; event 56
                        // is reported on each path where the download itself fails.
                        DiFaceFacade.getInstance().reportEvent("55");
                        // Unzips into saveFile's own directory on the RPC callback thread rather
                        // than through the handler. The listener gets true only if unzipModel
                        // succeeds, and because unzipModel deletes existing models first, a failed
                        // unzip leaves none.
                        final boolean updated = ModelFileUpdateUtils.unzipModel(saveFile, saveFile.getParentFile());
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(updated);
                            }
                        });

                    } else {
                        DiFaceFacade.getInstance().reportEvent("56");
                        UIHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResult(false);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(HttpRpcRequest request, final IOException e) {
                    // The event and the callback both run inside the posted task, whereas on the
                    // success path the event is reported on the callback thread.
                    UIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DiFaceFacade.getInstance().reportEvent("56");
                            listener.onResult(false);
                        }
                    });
                }
            });

        } catch (Exception e) {
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    DiFaceFacade.getInstance().reportEvent("56");
                    listener.onResult(false);
                }
            });
        }
    }

    /**
     * Receives a single result, true only when both the download and the unzip succeeded. It must
     * be non-null, since every path calls onResult without a check.
     */
    public interface IDownloadUnzipListener {
        void onResult(boolean done);
    }

    /**
     * 下载模型文件回调
     */
    public interface IDownloadListener {
        /**
         * Called through the handler: either onSuccess once the body is fully written, or
         * onFailure with the transport or I/O error. download checks for a null listener before
         * each call.
         */
        void onSuccess();

        void onFailure(IOException e);
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void ignore(int i) {
    }

    /**
     * Always returns the release host, whatever the debug flag says.
     */
    public static String getHost() {
        return API_HOST;
    }
}
