/*
 * Uploads one local file with an HTTP PUT and reports the outcome to a Hummer JSCallback, a React
 * Native Promise, or both. run passes the stored url and filePath to uploadFile. uploadFile first
 * checks the size and fails at once for an empty or missing file. Otherwise it builds a streaming
 * body typed by the file's media type, adds cache and ACL headers, and enqueues the request on a
 * client with 30-second timeouts. On OkHttp's thread, a 2xx status reports success, while any
 * other status or a network error reports failure.
 */
package com.didiglobal.express.driver.updownload.task;

import android.util.Log;

import androidx.annotation.Nullable;

import com.didi.hummer.core.engine.JSCallback;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.omega.sdk.common.utils.CommonUtil;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.util.UIThreadUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 礼品图片上传
 */
public class UploadGiftImgTask implements Runnable {
    public static String TAG = UploadGiftImgTask.class.getName();
    public OkHttpClient httpClient;
    public String filePath;
    public String url;
    public boolean publicRead;
    public JSCallback jsCallback;
    public Promise promise = null;

    /**
     * 计算文件的大小
     *
     * @param f 文件
     * @return 文件大小，文件不存在或读取失败时为0
     */
    public final long getFileSize(File f) {
        long size = 0;
        // A missing file skips the stream and leaves size at 0.
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                // For a freshly opened local file, available() reports the bytes left to read,
                // which is the whole length. If opening or reading fails, 0 is returned, and
                // uploadFile treats 0 as a failure.
                size = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * @param filePath 文件本地路径
     * @param url      文件上传地址
     * @param callback 回调
     */
    public UploadGiftImgTask(String filePath, String url, boolean publicRead, JSCallback callback) {
        this.filePath = filePath;
        this.url = url;
        this.jsCallback = callback;
        this.publicRead = publicRead;
        this.httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * 设置回调
     *
     * @param promise 回调
     */
    public UploadGiftImgTask setPromise(@Nullable Promise promise) {
        // Returning this allows chaining. The callbacks read promise when they fire, so it must be
        // set before the response arrives.
        this.promise = promise;
        return this;
    }

    /**
     * 处理Promise回调
     * @param promise Promise对象
     * @param isSuccess 上传是否成功
     * @param url 上传地址
     * @param msg 消息
     */
    public final void resolvePromise(Promise promise, boolean isSuccess, String url, String msg) {
        // Called directly on the OkHttp thread rather than posted. The upload URL goes under the
        // key giftUrl, and every call in this class passes a null msg.
        if (promise != null) {
            WritableMap result = Arguments.createMap();
            result.putBoolean("success", isSuccess);
            result.putString("giftUrl", url);
            result.putString("msg", msg);
            promise.resolve(result);
        }
    }

    /**
     * 调用JSCallback
     * @param callback JSCallback
     * @param filePath 文件路径
     * @param url 上传地址
     * @param ret 自定义标识符
     * @param msg 消息
     */
    public final void invokeCallback(Object callback, String filePath, String url, int ret, String msg) {
        // A JSCallback gets four arguments: path, URL, code and message. A Promise target gets
        // code, url and filePath but no message. Any other object, including null, is ignored.
        UIThreadUtil.post(() -> {
            LogService.getInstance().infoWithTag(TAG, "callback = " + ret + " -url = " + url);
            if (callback instanceof JSCallback) {
                ((JSCallback) callback).call(filePath, url, ret, msg);
            } else if (callback instanceof Promise) {
                WritableMap result = Arguments.createMap();
                result.putInt("code", ret);
                result.putString("url", url);
                result.putString("filePath", filePath);
                ((Promise) callback).resolve(result);
            }
        });
    }

    /**
     * 上传文件
     *
     * @param uploadUrl     上传地址
     * @param localPathFile 本地文件路径
     */
    public final void uploadFile(final String uploadUrl, final String localPathFile) {
        File file = new File(localPathFile);
        final long fileSize = getFileSize(file);
        // Empty or missing files stop here before any request. This path calls jsCallback on the
        // current thread instead of posting to the UI thread, and resolves the promise as a failure.
        // fileSize > 0 also keeps the percent division in onProgress from dividing by zero.
        if (fileSize <= 0) {
            if (jsCallback != null) {
                jsCallback.call(localPathFile, uploadUrl, ExPhoto.BSUploadFailure, "");
            }
            if (promise != null) {
                resolvePromise(promise, false, uploadUrl, null);
            }
            return;
        }
        //文件类型
        String contentType = MediaTypeUtil.getMediaType(localPathFile);
        UpLoadRequestBody fileBody = new UpLoadRequestBody(file, contentType, new UpLoadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long num) {
                long percent = (num * 100) / fileSize;
            }
        });
        //请求
        Request request = new Request.Builder()
                .addHeader("Referer",Env.getNodeHost())
                .addHeader("Cache-Control","max-age=31536000")
                .addHeader("x-amz-acl", publicRead ? "public-read" : "private")
                .url(uploadUrl)
                .put(fileBody)
                .build();
        // The request carries an x-amz-acl header matching publicRead and a Cache-Control max-age
        // of 31536000 seconds (365 days). These are the same values FetchGiftUrlTask uses in its
        // presign request. enqueue returns at once, and one of the methods below runs later on an
        // OkHttp thread.
        this.httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only network-level errors reach this method. They go to Omega with the
                // exception's stack trace and to the log with the upload URL, and then each
                // non-null target is notified.
                Omega.trackError("freight_driver", "upload_gift_error", e.getMessage(), CommonUtil.getTraceInfo(e), null);
                LogService.getInstance().errorWithTag(TAG,"uploadUrl:" + uploadUrl + " " + Log.getStackTraceString(e));
                if (jsCallback != null) {
                    invokeCallback(jsCallback, localPathFile, uploadUrl, ExPhoto.BSUploadFailure, "");
                }
                if (promise != null) {
                    resolvePromise(promise, false, uploadUrl, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx status reports success; the response is closed once checked.
                boolean ok = response.isSuccessful();
                // The body is never read, so closing it here releases the connection.
                response.close();
                if (jsCallback != null) {
                    invokeCallback(jsCallback, localPathFile, uploadUrl, ok ? ExPhoto.BSUploadSuccess : ExPhoto.BSUploadFailure, "");
                }
                if (promise != null) {
                    resolvePromise(promise, ok, uploadUrl, null);
                }
            }
        });
    }

    @Override
    public void run() {
        // Returns once the request is queued, or right after the immediate failure report for an
        // empty or missing file.
        this.uploadFile(this.url, this.filePath);
    }
}
