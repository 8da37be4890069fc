/*
 * Sends privacy document requests with OkHttp and hands results to listeners on the main thread.
 * Each request method joins the current base url with a path, adds appid, token and caller from
 * PrivacyConfig, and enqueues the call with a callback object from app.privacy.callback that is
 * given this manager and the listener. The static invoke helpers forward to the dispatch methods,
 * which post the listener call through a MainHandler. Configuration and environment should be set
 * before requests, since url and parameters are read when each request is built.
 */
package com.didiglobal.express.privacy;

import app.privacy.callback.SceneDocCallback;
import app.privacy.callback.SceneQueryCallback;
import app.privacy.callback.SignRequestCallback;
import app.privacy.callback.SignResponseCallback;

import com.didiglobal.express.privacy.bean.AgreementUpdateData;
import com.didiglobal.express.privacy.thread.MainHandler;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * @Description :doc拉取
 */
public class PrivacyRemoteManager {
    public static final String TAG = "PrivacyInfoManager";

    public static final String REQUEST_URL_ONLINE = "https://api.service.example/privacy/";
    public static final String REQUEST_URL_PRE = "https://pre.service.example/";
    public static final String REQUEST_URL_DEBUG = "https://pre.service.example/";
    /**
     * Base URL that request paths are appended to directly, so a value from setUrl needs a
     * trailing slash; it starts as REQUEST_URL_ONLINE.
     */
    public String url;

    public PrivacyRemoteManager() {
        url = REQUEST_URL_ONLINE;
    }

    /**
     * Static entry point that runs dispatchResult on the given manager; the two sign helpers below
     * do the same for the sign dispatches.
     */
    public static void invokeResultCallback(PrivacyRemoteManager manager, OnResultCallback l,
            AgreementUpdateData.Data.DocData remote, int code) {
        manager.dispatchResult(l, remote, code);
    }

    public static void invokeSignError(PrivacyRemoteManager manager, OnSignCallback l, int code) {
        manager.dispatchSignError(l, code);
    }

    public static void invokeSignSuccess(PrivacyRemoteManager manager, OnSignCallback l) {
        manager.dispatchSignSuccess(l);
    }

    public String getUrl() {
        return url;
    }

    public static PrivacyRemoteManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first loads this class.
     */
    public static class InstanceHolder {
        public static PrivacyRemoteManager INSTANCE = new PrivacyRemoteManager();
    }

    public void setConfig(PrivacyConfig.IConfig config) {
        PrivacyConfig.setConfig(config);
    }

    /**
     * DEBUG and PRE_RELEASE both select REQUEST_URL_PRE and RELEASE selects REQUEST_URL_ONLINE;
     * null leaves url unchanged, including any value set earlier by setUrl.
     */
    public void setEnvironment(Enum<EnvConfig> env) {
        if (EnvConfig.DEBUG.equals(env) || EnvConfig.PRE_RELEASE.equals(env)) {
            url = REQUEST_URL_PRE;
        } else if (EnvConfig.RELEASE.equals(env)) {
            url = REQUEST_URL_ONLINE;
        }
    }

    /**
     * 设置请求的url
     *
     * @param requestUrl 请求的url
     */
    public void setUrl(String requestUrl) {
        url = requestUrl;
    }

    public void requestPopList(String scene, OnResultCallback l) {
        // A new client is built for each request. With no config set, the query ends in
        // popList?appid=-1&token=&caller=.
        OkHttpClient okHttpClient = new OkHttpClient();
        String httpUrl = getUrl() + "api/privacy/app/popList" + "?appid=" + PrivacyConfig.getAppId() + "&token=" + PrivacyConfig.getToken() + "&caller=" + PrivacyConfig.getCaller();
        Request request = new Request.Builder().url(httpUrl).get().build();
        // The scene is not part of the query; it goes only to SceneQueryCallback, together with
        // the listener.
        okHttpClient.newCall(request).enqueue(new SceneQueryCallback(this, l, scene));
    }


    /**
     * REQUEST_SUCCESS is 10000 and the error codes run from 10001 to 10004.
     */
    public interface OnResultCallback {

        int REQUEST_SUCCESS = 10000;
        int ERR_REQUEST_FAILD = 10001;
        int ERR_NO_DOC_ID = 10002;
        int ERR_EXCEPTION = 10003;
        int ERR_NO_DOC_FILE = 10004;

        void onDocLoaded(AgreementUpdateData.Data.DocData doc);

        void onError(int errorCode);
    }

    /**
     * A non-null remote doc wins: onDocLoaded runs and code is ignored, and onError gets code only
     * when remote is null. A null listener drops the result. Because the call is posted, the
     * listener runs later, not inside this method.
     */
    public final void dispatchResult(final OnResultCallback l, final AgreementUpdateData.Data.DocData remote, final int code) {

        new MainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (l != null && remote != null) {
                    l.onDocLoaded(remote);
                } else if (l != null) {
                    l.onError(code);
                }
            }
        });
    }

    /**
     * Same shape as requestPopList, but it calls signedPopList and passes the scene to
     * SceneDocCallback.
     */
    public void requestSignedPopList(String scene, OnResultCallback l) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String httpUrl = getUrl() + "api/privacy/app/signedPopList" + "?appid=" + PrivacyConfig.getAppId() + "&token=" + PrivacyConfig.getToken() + "&caller=" + PrivacyConfig.getCaller();
        Request request = new Request.Builder().url(httpUrl).get().build();
        okHttpClient.newCall(request).enqueue(new SceneDocCallback(this, l, scene));
    }


    /**
     * Sends a POST form with token, doc_id, appid and caller; docId is sent as decimal text, so 42
     * becomes "42".
     */
    public void requestUnsign(long docId, OnSignCallback l) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String httpUrl = getUrl() + "api/privacy/app/unsign";
        FormBody formBody = new FormBody.Builder()
                .add("token", PrivacyConfig.getToken())
                .add("doc_id", String.valueOf(docId))
                .add("appid", String.valueOf(PrivacyConfig.getAppId()))
                .add("caller", PrivacyConfig.getCaller())
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new SignRequestCallback(this, l));
    }


    /**
     * Like requestUnsign, but it also sends the scene field and uses SignResponseCallback.
     */
    public void requestSign(long docId, String scene, OnSignCallback l) {
        OkHttpClient okHttpClient = new OkHttpClient();
        String httpUrl = getUrl() + "api/privacy/app/sign";
        FormBody formBody = new FormBody.Builder()
                .add("token", PrivacyConfig.getToken())
                .add("doc_id", String.valueOf(docId))
                .add("scene", scene)
                .add("appid", String.valueOf(PrivacyConfig.getAppId()))
                .add("caller", PrivacyConfig.getCaller())
                .build();

        Request request = new Request.Builder()
                .url(httpUrl)
                .post(formBody)
                .build();
        okHttpClient.newCall(request).enqueue(new SignResponseCallback(this, l));
    }

    /**
     * Shares 10000, 10001 and 10003 with OnResultCallback; the no-doc codes do not apply to
     * signing.
     */
    public interface OnSignCallback {
        final int REQUEST_SUCCESS = 10000;
        final int ERR_REQUEST_FAILD = 10001;
        final int ERR_EXCEPTION = 10003;

        void onSuccess();

        void onError(int errorCode);
    }

    /**
     * Posted to the main thread; with a null listener, both sign dispatches do nothing.
     */
    public final void dispatchSignSuccess(final OnSignCallback l) {
        new MainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onSuccess();
                }
            }
        });
    }

    public final void dispatchSignError(final OnSignCallback l, final int code) {
        new MainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(code);
                }
            }
        });
    }
}
