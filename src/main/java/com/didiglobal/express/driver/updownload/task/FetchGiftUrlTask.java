/*
 * Requests a presigned upload URL from the server and hands it to a Hummer JSCallback, a React
 * Native Promise, or both. run calls requestGiftUrl, which builds a random object key from the
 * local file's extension. It substitutes the key for "#" and the ACL for "@" in the template,
 * appends a channel parameter when giftName is non-empty, and sends an asynchronous GET. OkHttp
 * then calls onFailure or onResponse on its own thread. Each path logs and records a trace code on
 * failure, posts the JSCallback call to the UI thread, and resolves the Promise directly.
 * setPromise must be called before the response arrives for the Promise to be resolved.
 */
package com.didiglobal.express.driver.updownload.task;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.sdk.util.TextUtil;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.hummer.export.ExPhoto;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.util.UIThreadUtil;
import com.didiglobal.express.driver.utils.GsonConverter;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 获取礼品URL
 * 负责从服务器获取礼品的URL。
 */
public class FetchGiftUrlTask implements Runnable {
    public final static String TAG = FetchGiftUrlTask.class.getName();

    // 获取礼品URL的API地址模板
    public static final String presignedUrlTemplate =
            Env.getNodeHost() +
            "/freight/common-service/upload/getPresignedUrl?name=#&customAcl=@&cacheStrategy=max-age=31536000";

    // OkHttp客户端，用于发送HTTP请求
    public OkHttpClient httpClient;

    // 礼品名称
    public String giftName;

    // 文件本地路径
    public String filePath;

    // ACL访问条件，指示是否需要公共读取权限
    public boolean publicRead;

    // JavaScript回调对象，用于处理JS层面的回调
    public JSCallback jsCallback;

    // Promise对象，用于处理异步操作的结果
    public Promise promise;

    /**
     * 构造函数，初始化礼品名称、文件路径、是否公共读取权限和JS回调。
     *
     * @param giftName 礼品名称
     * @param filePath 文件本地路径
     * @param publicRead 是否公共读取权限
     * @param callback JS回调对象
     */
    public FetchGiftUrlTask(String giftName, String filePath, boolean publicRead, JSCallback callback) {
        // 初始化礼品名称
        this.giftName = giftName;
        // 初始化文件路径
        this.filePath = filePath;
        // 初始化JS回调
        this.jsCallback = callback;
        // 初始化公共读取权限
        this.publicRead = publicRead;
        // 创建OkHttpClient实例
        this.httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * 设置Promise对象，用于处理异步操作的结果。
     *
     * @param promise Promise对象
     * @return 当前任务实例，支持方法链式调用
     */
    public FetchGiftUrlTask setPromise(@Nullable Promise promise) {
        // 设置Promise对象
        this.promise = promise;
        // Returning this lets a caller write new FetchGiftUrlTask(...).setPromise(p) and pass the
        // result straight to an executor.
        return this;
    }

    // 格式化时间函数，返回特定格式的时间字符串
    public final String formatTime(long timeMillis) {
        // A new SimpleDateFormat is made per call because that class is not thread-safe. The
        // pattern gives hyphen-separated year, month, day, hour, minute and second in the device
        // time zone.
        Date date = new Date(timeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * 从文件路径中提取文件扩展名。
     *
     * @param filePath 文件路径
     * @return 文件扩展名，如果未找到则返回空字符串
     */
    public final String getFileExtension(String filePath) {
        // 检查文件路径是否为空
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // 查找最后一个点的位置
        int lastDotIndex = filePath.lastIndexOf(".");
        // 如果找不到点（或点在目录名中），则返回空字符串
        if (lastDotIndex == -1 || lastDotIndex < filePath.lastIndexOf("/")) {
            // For example, "/a/b.png" gives "png", while "/a.b/c" has its dot at index 2, before
            // the slash at index 4, so it gives "".
            return "";
        }
        // 返回扩展名
        return filePath.substring(lastDotIndex + 1);
    }

    /**
     * 请求礼品URL，通过HTTP GET请求从服务器获取礼品的访问地址。
     */
    public final void requestGiftUrl() {
        // 构建上传文件的Key
        String uploadKey = generateFileKey(filePath);

        // 构建请求URL
        String finalUrl = (presignedUrlTemplate)
                .replaceAll("#", uploadKey)
                .replaceAll("@", publicRead ? "public-read" : "private")
                +
                (TextUtils.isEmpty(giftName) ? "" : "&channel=" + giftName);

        // 创建请求对象
        Request request = new Request.Builder()
                .addHeader("Referer",Env.getNodeHost())
                .addHeader("x-amz-acl", publicRead ? "public-read" : "private")
                .url(finalUrl)
                .get()
                .build();

        // 异步执行HTTP请求
        this.httpClient.newCall(request).enqueue(new Callback() {
            /**
             * 当请求失败时调用，例如网络连接错误。
             *
             * @param call 请求执行对象
             * @param e 引发失败的异常
             */
            @Override
            public void onFailure(Call call, IOException e) {
                // Only network-level failures arrive here; an HTTP error status goes to onResponse
                // instead. Trace code 0 marks this path, and the promise is resolved with a null
                // message.
                LogService.getInstance().infoWithTag(TAG,"onFailure get gift url failed");
                // 数据打点
                TraceHelper.trackGiftUrlFail(0);
                // 调用JS回调，传递失败信息
                if (jsCallback != null){
                    // invokeCallback posts to the UI thread, so the JS side is called after this
                    // method returns.
                    invokeCallback(jsCallback, "", ExPhoto.BSUpload_Get_Gift_URL_Fail, DriverApplication.getInstance().getString(R.string.upload_picture_failure));
                }
                if (promise != null) {
                    resolvePromise(promise, false, null, null);
                }
            }

            /**
             * 当请求成功时调用。
             *
             * @param call 请求执行对象
             * @param response 响应对象
             */
            @Override
            public void onResponse(Call call, Response response) {
                try{
                    // A missing body, unparsable JSON, or a null data object throws at this line
                    // or the next two and lands in the catch with trace code 2.
                    String body = response.body().string();
                    UploadUrlResponse uploadUrlResponse = GsonConverter.getGson().fromJson(body, UploadUrlResponse.class);
                    // Every HTTP status is parsed the same way. Success depends only on a
                    // non-empty data.url, not on the status code or the response's success field.
                    String giftUrl = uploadUrlResponse.data.url;
                    if(!TextUtil.isEmpty(giftUrl)){
                        // 调用JS回调，传递成功信息和礼品URL
                        if (jsCallback != null) {
                            LogService.getInstance().infoWithTag(TAG,"get gift url success");
                            invokeCallback(jsCallback, giftUrl, ExPhoto.BSUpload_Get_Gift_URL, "success");
                        }
                        if (promise != null) {
                            LogService.getInstance().infoWithTag(TAG,"get gift url success");
                            resolvePromise(promise, true, giftUrl, null);
                        }
                    }else{
                        // Trace code 1 marks a parsed response with no URL.
                        LogService.getInstance().infoWithTag(TAG,"onResponse get gift url fail");
                        // 数据打点
                        TraceHelper.trackGiftUrlFail(1);
                        // 调用JS回调，传递失败信息
                        invokeCallback(jsCallback, giftUrl, ExPhoto.BSUpload_Get_Gift_URL_Fail, DriverApplication.getInstance().getString(R.string.upload_picture_failure));
                        // jsCallback and promise may be null at this point. invokeCallback then
                        // posts a task that matches neither type and does nothing, and
                        // resolvePromise skips a null promise.
                        resolvePromise(promise, false, giftUrl, DriverApplication.getInstance().getString(R.string.upload_picture_failure));
                    }
                }catch(Exception e){
                    LogService.getInstance().infoWithTag(TAG,"get gift err:"+e.getMessage());
                    // 数据打点
                    TraceHelper.trackGiftUrlFail(2);
                    // 调用JS回调，传递失败信息
                    if (jsCallback != null) {
                        invokeCallback(jsCallback, "", ExPhoto.BSUpload_Get_Gift_URL_Fail, DriverApplication.getInstance().getString(R.string.upload_picture_failure));
                    }
                    if (promise != null) {
                        resolvePromise(promise, false, null, DriverApplication.getInstance().getString(R.string.upload_picture_failure));
                    }
                }
            }
        });

    }

    /**
     * 解析Promise对象，用于处理React Native层面的回调。
     *
     * @param promise Promise对象
     * @param success 操作是否成功
     * @param giftUrl 礼品的URL
     * @param msg 消息
     */
    public final void resolvePromise(Promise promise, boolean success, String giftUrl, String msg) {
        // Runs on the calling thread, which here is OkHttp's callback thread. The map carries
        // success, giftUrl and msg, and either string may be null.
        if (promise != null) {
            WritableMap response = Arguments.createMap();
            response.putBoolean("success", success);
            response.putString("giftUrl", giftUrl);
            response.putString("msg", msg);
            promise.resolve(response);
        }
    }

    /**
     * 执行JS回调，用于处理JavaScript层面的回调。
     *
     * @param callback 回调对象
     * @param url 礼品的URL
     * @param ret 返回码
     * @param msg 消息
     */
    public final void invokeCallback(Object callback, String url, int ret, String msg) {
        // A Promise target gets code, giftUrl and msg but no success flag. Any other object,
        // including null, is ignored.
        UIThreadUtil.post(() -> {
            LogService.getInstance().infoWithTag(TAG, "callback = " + ret + " -url = " + url);
            if (callback instanceof JSCallback) {
                ((JSCallback) callback).call(url, ret, msg);
            } else if (callback instanceof Promise) {
                WritableMap response = Arguments.createMap();
                response.putInt("code", ret);
                response.putString("giftUrl", url);
                response.putString("msg", msg);
                ((Promise) callback).resolve(response);
            }
        });
    }


    /**
     * 生成文件的key，用于指定文件在服务器上的路径。
     *
     * @return 文件的key
     */
    public final String generateFileKey(String localPath) {
        // An empty path gives an empty key, so the request URL carries "name=&".
        if (TextUtils.isEmpty(localPath)) {
            return "";
        }
        return this.generateUniqueFileName(localPath);
    }

    /**
     * 生成唯一的文件名称，用于保证文件上传的唯一性。
     *
     * @param localPath 本地文件路径
     * @return 唯一的文件名称
     */
    public final String generateUniqueFileName(String localPath) {
        // 生成一个范围在 10000 到 99998 之间的随机数（包括 10000 和 99998）
        Random random = new Random();
        int min = 10000;
        int max = 99999;
        // nextInt(89999) returns 0 to 89998, so adding 10000 gives 10000 to 99998; 99999 is never
        // produced.
        int randomNumber = random.nextInt(max - min) + min;
        // For "/x/photo.jpg" this yields "local", five digits, "_", the formatted time, then
        // ".jpg". A path with no extension gives a name ending in a bare dot.
        return "local"+ randomNumber+"_" +formatTime(System.currentTimeMillis())+"." +  this.getFileExtension(localPath);
    }

    /**
     * 任务执行入口，启动礼品URL请求流程。
     */
    @Override
    public void run() {
        // This only queues the request, so run returns before any callback fires.
        requestGiftUrl();
    }

    /**
     * 上传文件URL响应，包含上传文件的访问地址和相关信息。
     */
    @Keep
    public static final class UploadUrlResponse implements Serializable {
        /**
         * Gson fills these public fields by name from the response JSON; only data.url is read.
         */
        public String msg;
        public int code;
        public boolean success;
        @Keep
        public Data data;

        /**
         * Gson can still call this private no-argument constructor through reflection.
         */
        private UploadUrlResponse() {}

        @Keep
        public static final class Data implements Serializable {
            @Keep
            public String url;

            private Data() {}
        }
    }
}
