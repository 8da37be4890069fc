/*
 * Implements NetworkService by building OkHttp calls through separate request, download and upload
 * helpers. Every call is enqueued on one lazily built client that all instances share. The ById
 * variants tag each call with a task id, so the matching abort method can cancel it by that id
 * through the same shared client. Each abort reports success when cancelByTag finds a call and
 * failure otherwise.
 */
package com.didi.dimina.container.secondparty.http;

import com.didi.dimina.container.service.NetworkService;
import com.didiglobal.rabbit.Rabbit;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class DidiNetworkServiceManager implements NetworkService {

    /**
     * Each manager instance has its own helpers, but all of them use the static shared client.
     */
    public final RequestTask requestTask = new RequestTask();
    public final DownloadTask downloadTask = new DownloadTask();
    public final UploadTask uploadTask = new UploadTask();
    /**
     * Used as the read, write and connect timeout of the shared client.
     */
    public static final int TIMEOUT_SECONDS = 180;
    /**
     * Any abort type other than this exact string does nothing, and the callback is never called.
     */
    public static final String ABORT_ACTION = "abort";

    // 复用的共享 HTTP 客户端实例
    public static volatile OkHttpClient sharedClient = null;

    // 基于 Rabbit 的 OkHttpClient 懒加载共享实例
    public static OkHttpClient getSharedClient() {
        // Double-checked locking. The volatile field plus the second null check under the class
        // lock make sure only one client is built, even when first calls happen at the same time.
        if (sharedClient == null) {
            synchronized (DidiNetworkServiceManager.class) {
                // Built from Rabbit's current client through newBuilder, so that client's existing
                // configuration is kept and only the timeouts change. Later changes to Rabbit's
                // client are not picked up once this one exists.
                if (sharedClient == null) {
                    // 从 Rabbit 获取当前的OkHttpClient
                    OkHttpClient currentClient = Rabbit.instance.getClient();
                    // 为现有配置添加超时设置
                    sharedClient = currentClient.newBuilder()
                            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return sharedClient;
    }
    
    // 创建新的OkHttpClient（不使用共享实例）
    public static OkHttpClient createClient(long timeoutSeconds) {
        // Builds from a fresh default client with the given timeout and lets Rabbit wrap it. Each
        // call returns a new client, unlike getSharedClient.
        OkHttpClient baseClient = new OkHttpClient().newBuilder()
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();

        // 交给 Rabbit 包装
        return Rabbit.instance.wrapClient(baseClient);
    }

    @Override
    public void request(NetworkTaskModel.Request requestConfig, ITaskCallback callback) {
        // The same helper first creates the call and then enqueues it with the callback.
        Call call = requestTask.createCall(requestConfig, getSharedClient());
        requestTask.enqueueCall(call, requestConfig, callback);
    }

    @Override
    public void download(NetworkTaskModel.Download downloadConfig, ITaskCallback callback) {
        Call call = downloadTask.createCall(downloadConfig, getSharedClient());
        downloadTask.enqueueCall(call, downloadConfig, callback);
    }

    @Override
    public void upload(NetworkTaskModel.Upload uploadConfig, ITaskCallback callback) {
        // Unlike request and download, upload also passes the callback into createCall.
        Call call = uploadTask.createCall(uploadConfig, getSharedClient(), callback);
        uploadTask.enqueueCall(call, uploadConfig, callback);
    }

    @Override
    public void requestById(String taskId, NetworkTaskModel.Request requestConfig, ITaskCallback callback) {
        // The call is tagged with taskId, which is how abortRequest finds it later.
        Call call = requestTask.createTaggedCall(taskId, requestConfig, getSharedClient());
        requestTask.enqueueCall(call, requestConfig, callback);
    }

    @Override
    public void downloadById(String taskId, NetworkTaskModel.Download downloadConfig, ITaskCallback callback) {
        Call call = downloadTask.createTaggedCall(taskId, downloadConfig, getSharedClient());
        downloadTask.enqueueCall(call, downloadConfig, callback);
    }

    @Override
    public void uploadById(String taskId, NetworkTaskModel.Upload uploadConfig, ITaskCallback callback) {
        Call call = uploadTask.createTaggedCall(taskId, uploadConfig, getSharedClient(), callback);
        uploadTask.enqueueCall(call, uploadConfig, callback);
    }

    @Override
    public void abortUpload(String taskId, String abortType, JSONObject config, ITaskCallback callback) {
        // With a null callback, the method returns before cancelling, so the call keeps running.
        if (callback == null) return;
        if (ABORT_ACTION.equals(abortType)) {
            // The tag is searched on the shared client, so only calls made through getSharedClient
            // can be found.
            boolean cancelled = uploadTask.cancelByTag(taskId, getSharedClient());
            JSONObject result = new JSONObject();
            try {
                // Success delivers an empty JSON object. Exceptions thrown by the callback are
                // printed and not passed on.
                if (cancelled) callback.onSuccess(result);
                else callback.onFail(new Exception("请求池中无对应的taskId 请求"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void abortRequest(String taskId, String abortType, JSONObject config, ITaskCallback callback) {
        if (callback == null) return;
        if (ABORT_ACTION.equals(abortType)) {
            // Same flow as abortUpload, applied to the request helper's calls.
            boolean cancelled = requestTask.cancelByTag(taskId, getSharedClient());
            JSONObject result = new JSONObject();
            try {
                if (cancelled) callback.onSuccess(result);
                else callback.onFail(new Exception("请求池中无对应的taskId 请求"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void abortDownload(String taskId, String abortType, JSONObject config, ITaskCallback callback) {
        if (callback == null) return;
        if (ABORT_ACTION.equals(abortType)) {
            // Same flow as abortUpload, applied to the download helper's calls.
            boolean cancelled = downloadTask.cancelByTag(taskId, getSharedClient());
            JSONObject result = new JSONObject();
            try {
                if (cancelled) callback.onSuccess(result);
                else callback.onFail(new Exception("请求池中无对应的taskId 请求"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
