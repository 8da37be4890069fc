/*
 * Uploads one local file in two asynchronous HTTP steps. run calls requestUploadUrl, which puts a
 * generated file key into the upload URL template, GETs it and parses the JSON reply with Gson for
 * a destination URL. From inside the OkHttp response callback it then calls uploadFile, which PUTs
 * the file body to that URL. Both steps report their outcome to the optional callback and to
 * tracking, and the body reports onProgress while it is sent. uploadUrl and strategy are read from
 * the global NBCamera config when null, and uploadUrl is rewritten in place on each run.
 */
package com.didi.nb_camera.upload.task;

import android.text.TextUtils;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.upload.UpDownLoadCallback;
import com.didi.nb_camera.upload.UploadStrategy;
import com.didi.nb_camera.upload.UploadType;
import com.didi.nb_camera.utils.OmegaUtils;
import com.didi.nb_camera.utils.TrackEvents;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.updownload.task.MediaTypeUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Desc : 上传文件任务
 */
public class UploadTask implements Runnable {

    /**
     * Template URL in which every '#' is replaced by the generated key; null means the configured
     * upload URL is used instead.
     */
    public String uploadUrl;
    public final String fileName;
    /**
     * May be null; every notification below is guarded by a null check.
     */
    public final UpDownLoadCallback callback;
    public final OkHttpClient httpClient;
    /**
     * Null means the config's strategy is read at upload time; any value other than privateMode,
     * including null, leads to a public-read ACL header.
     */
    public UploadStrategy strategy;
    /**
     * Sent as the Referer header on both the URL request and the upload.
     */
    public final String baseUrl = "https://files.example";


    public UploadTask(String fileName, String uploadUrl, UploadStrategy strategy, UpDownLoadCallback callback) {
        this.fileName = fileName;
        this.callback = callback;
        this.httpClient = OKHttpClientUtil.getClient();
        this.uploadUrl = uploadUrl;
        this.strategy = strategy;
    }

    /**
     * Returns the count from FileInputStream.available, or 0 when the file does not exist or
     * opening it throws; uploadFile treats 0 as a missing file.
     */
    public final long getFileSize(File file) {
        if (file.exists()) {
            try (FileInputStream fis = new FileInputStream(file)) {
                return fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Only a dot after the last slash counts, so "a/b.jpg" gives "jpg" while "dir.v2/photo" gives
     * "", as do names with no dot or ending in a dot.
     */
    public final String getFileExtension(String filePath) {
        // 防止空指针异常
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int dotPos = filePath.lastIndexOf(".");
        if (dotPos != -1 && dotPos > filePath.lastIndexOf("/")) {
            return filePath.substring(dotPos + 1);
        }
        return "";
    }

    /**
     * A null or empty path gives "" and no key is built; otherwise the path only supplies the
     * extension.
     */
    public final String generateFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) return "";
        return generateLocalName(filePath);
    }

    public final String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault());
        return sdf.format(date);
    }

    //命名规则：local + 随机数 + "_" + 时间 + "." + 扩展名
    public final String generateLocalName(String filePath) {
        // nextInt(8999999) yields 0..8999998, so adding 1000000 gives a seven-digit number from
        // 1000000 to 9999998; "a/b.jpg" becomes "local", that number, "_", the formatted time and
        // ".jpg".
        Random random = new Random();
        return "local" + (random.nextInt(8999999) + 1000000) + "_" + formatTime(System.currentTimeMillis()) + "." + getFileExtension(filePath);
    }

    public final void requestUploadUrl() {
        String preSigedKey = generateFileName(fileName);
        if (uploadUrl == null) {
            uploadUrl = NBCamera.getConfig().getUploadUrl();
        }

        // Every '#' in the template receives the same key; a template without '#' is used
        // unchanged.
        uploadUrl = uploadUrl.replaceAll("#", preSigedKey);

        Map<String, Object> extra = new HashMap<>();
        extra.put("ac", 0);
        Omega.trackEvent("tech_freight_upload_url_request", extra);

        //获取待上传资源的url
        OmegaUtils.trackUploadFileStatus(1, "开始上传");
        // The GET is enqueued, so this method returns at once and every result arrives on an
        // OkHttp callback thread.
        Request request = new Request.Builder().addHeader("Referer", baseUrl).url(uploadUrl).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP response at all: reported with an empty URL and UNKNOW_ERROR.
                if (callback != null) {
                    callback.onFailure("", fileName, UploadType.UNKNOW_ERROR);
                }
                NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_GET_UPLOAD_URL_FAILED, e.getMessage());
                OmegaUtils.trackUploadFileStatus(3, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String url = "";
                try {
                    // A null body, malformed JSON or a missing "data" object throws here or on the
                    // next lines and ends in the catch with UNKNOW_ERROR_1.
                    String responseStr = (response.body()).string();

                    Gson gson = new Gson();
                    UploadUrlResponse uploadUrlResponse = gson.fromJson(responseStr, UploadUrlResponse.class);
                    url = uploadUrlResponse.data.url;

                    // A reply that parses but carries no URL gets its own error type, and the raw
                    // body is reported for diagnosis.
                    if (url == null || url.length() == 0) {
                        if (callback != null) {
                            callback.onFailure(url, fileName, UploadType.GET_UPLOAD_URL_IS_EMPTY);
                        }
                        //数据统计
                        NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_GET_UPLOAD_URL_IS_EMPTY, "请求上传url返回为空:" + responseStr);
                        OmegaUtils.trackUploadFileStatus(3, "获取upload url为空:" + responseStr);
                        return;
                    }

                    // Status codes used in this class: 1 started, 2 URL obtained, 3 URL step
                    // failed, 4 upload succeeded, 5 upload failed.
                    OmegaUtils.trackUploadFileStatus(2, "获取upload url成功");
                    //再通过返回的url上传资源
                    uploadFile(url, fileName);
                } catch (Exception e) {
                    // url still holds whatever was parsed before the exception, or "" if parsing
                    // itself failed.
                    if (callback != null) {
                        callback.onFailure(url, fileName, UploadType.UNKNOW_ERROR_1);
                    }
                    NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_GET_UPLOAD_URL_EXCEPTION, e.getMessage());
                    OmegaUtils.trackUploadFileStatus(3, e.getMessage());
                }
            }

        });
    }

    /**
     * The file size is checked before anything else, so the progress percentage below never
     * divides by zero.
     */
    public final void uploadFile(String url, String path) {
        //上传资源
        File file = new File(path);
        final long fileSize = getFileSize(file);
        // A missing or unreadable file is reported as FILE_IS_NOT_EXIST without any network call.
        if (fileSize <= 0) {
            NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_UPLOAD_FILE_IS_EMPTY, "文件大小:" + fileSize);
            if (callback != null) {
                callback.onFailure(url, path, UploadType.FILE_IS_NOT_EXIST);
            }
            return;
        }
        String type = MediaTypeUtil.getMediaType(path);
        UpLoadRequestBody requestBody = new UpLoadRequestBody(file, type, new UpLoadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long progress) {
                // Bytes written are scaled to a percentage in long arithmetic before the int cast,
                // e.g. 512000 of 2048000 bytes gives 25.
                int pro = (int) (progress * 100 / fileSize);
                if (callback != null) {
                    callback.onProgress(url, path, pro);
                }
            }
        });

        //上传埋点
        Map<String, Object> extra = new HashMap<>();
        extra.put("ac", 0);
        extra.put("format", type);
        Omega.trackEvent("tech_freight_resource_upload", extra);

        Request.Builder builder = new Request.Builder()
                .addHeader("Referer", baseUrl)
                .addHeader("Cache-Control", "max-age=31536000");
        // The resolved strategy is stored in the field, so later uploads by this task reuse it; if
        // the config is null it stays null and falls to public-read.
        if (strategy == null) {
            //无配置时采用默认策略
            if (NBCamera.getConfig() != null) {
                strategy = NBCamera.getConfig().getUploadStrategy();
            }
        }
        if (strategy == UploadStrategy.privateMode) {
            builder.addHeader("x-amz-acl", "private");
        } else {
            builder.addHeader("x-amz-acl", "public-read");
        }
        Request request = builder.url(url).put(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                UploadBury.trackUploadResult(e.getMessage());
                NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_UPLOAD_FAILED, e.getMessage());
                if (callback != null) {
                    callback.onFailure(url, path, UploadType.UNKNOW_ERROR_2);
                }
                OmegaUtils.trackUploadFileStatus(5, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Every HTTP response, successful or not, is tracked with its status code
                    // before branching.
                    UploadBury.trackUploadResult(String.valueOf(response.code()));
                    // Any status outside 200..299 counts as a failed upload and is reported with
                    // that code.
                    if (!response.isSuccessful()) {
                        NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_UPLOAD_FAILED, String.valueOf(response.code()));
                        if (callback != null) {
                            callback.onFailure(url, path, UploadType.UNKNOW_ERROR_2);
                        }
                        OmegaUtils.trackUploadFileStatus(5, String.valueOf(response.code()));
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(url, path);
                    }
                    OmegaUtils.trackUploadFileStatus(4, "上传成功");
                } finally {
                    // Closing in finally releases the response on both paths, including when a
                    // callback throws.
                    response.close();
                }
            }
        });
    }

    /**
     * Only starts the first step and returns; the rest happens in the HTTP callbacks.
     */
    @Override
    public void run() {
        //每次上传先获取上传所需要的url
        requestUploadUrl();
    }

    /**
     * Gson target for a reply shaped like {"success":..,"code":..,"data":{"url":..},"msg":..};
     * only data.url is read.
     */
    public static class UploadUrlResponse implements Serializable {
        public boolean success;
        public int code;
        public Data data;
        public String msg;

        private UploadUrlResponse() {
        }

        public class Data implements Serializable {
            public String url;

            private Data() {
            }
        }
    }
}
