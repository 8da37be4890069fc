/*
 * Uploads a local file in two asynchronous HTTP steps. upload() stores the channel id, path, ACL
 * flag and callback in fields, then requestPresignedUrl() builds a random object key and fetches
 * an upload URL. If that succeeds, uploadFile() PUTs the file to the URL. Each outcome reaches the
 * caller on the main thread through mHandler: onSuccess with the generated key and the PUT URL, or
 * onError with a ResultCode. All state lives in instance fields, so starting another upload on the
 * same instance before one finishes replaces the key, path and callback that the pending responses
 * read.
 */
package com.didiglobal.express.driver.dimina;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.util.TextUtil;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.updownload.task.MediaTypeUtil;
import com.didiglobal.express.driver.updownload.task.UpLoadRequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class DiminaFileUploader {

    /**
     * requestPresignedUrl replaces '#' with the generated key and '@' with "public-read" or
     * "private". The cache strategy is fixed here.
     */
    public static final String presignedUrlTemplate = Env.getNodeHost() + "/freight/common-service/upload/getPresignedUrl?name=#&customAcl=@&cacheStrategy=max-age=31536000";

    /**
     * Bound to the main looper, so every success or error callback is posted to the UI thread, not
     * run on OkHttp's worker threads.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper());


    public final OkHttpClient httpClient;

    public UploaderCallback callback;

    public String giftName, filePath;
    public String fileKey;
    public boolean publicRead;

    public String requestUrl;

    public DiminaFileUploader() {
        httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * 获取文件大小，单位为byte（字节）
     *
     * @return 文件的大小
     */
    public final long getFileSize(File image) {

        // Stays 0 for a missing file or on any IOException, and uploadFile treats 0 as a failure.
        long size = 0;
        if (image.exists()) {
            try (FileInputStream fis = new FileInputStream(image)) {
                size = fis.available();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            size = 0;
        }
        return size;
    }

    public final String formatTime(long timeMillis){
        Date date = new Date(timeMillis);
        // Fields are joined by hyphens with no spaces or colons, so the result can sit inside a
        // file name and a URL query value.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss",
                Locale.getDefault());
        return format.format(date);
    }


    /**
     * 获取文件的后缀名
     *
     * @return 文件的后缀名，例如输入了xx.jpg，则输出jpg
     */
    public final String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Uses the last dot, so "a.tar.gz" gives "gz", and "/d.v2/file" gives "".
        int dot = path.lastIndexOf(".");
        if (dot != -1 && dot > path.lastIndexOf(File.separatorChar)) {
            return path.substring(dot + 1);
        }

        return "";
    }

    public final void uploadFile(final String putUrl, String filePath) {
        File file = new File(filePath);
        long imageSize = getFileSize(file) ;
        // An empty, missing or unreadable file reports ERROR_UPLOAD_FAIL without any network call.
        if(imageSize <=0 ) {
            notifyUploadFailed();
            return ;
        }

        String mediaType = MediaTypeUtil.getMediaType(filePath);

        UpLoadRequestBody uploadBody = new UpLoadRequestBody(file, mediaType, new UpLoadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long progress) {

            }
        });

        // The ACL header repeats the choice that requestPresignedUrl sent for this same upload,
        // because both read publicRead.
        Request request = new Request.Builder()
                .addHeader("Referer", Env.getNodeHost())
                .addHeader("Cache-Control", "max-age=31536000")
                .addHeader("x-amz-acl", this.publicRead ? "public-read" : "private")
                .url(putUrl)
                .put(uploadBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notifyUploadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is not needed. Only the status code is checked, and it is still
                // readable after close.
                response.close();
                if (!response.isSuccessful()) {
                    notifyUploadFailed();
                    return;
                }
                // Reports the generated fileKey, not the local path, together with the URL the
                // file was PUT to.
                if (DiminaFileUploader.this.callback != null) {
                    //将结果反馈给上层，同步到主线程
                    mHandler.post(() -> DiminaFileUploader.this.callback.onSuccess(DiminaFileUploader.this.fileKey, putUrl));
                }
            }
        });
    }

    /**
     * fId is sent as the channel query parameter of the presigned-URL request.
     */
    public void upload(String fId, String filePath, boolean ifPublic, UploaderCallback callback) {
        this.giftName = fId;
        this.filePath = filePath;
        this.publicRead = ifPublic;
        this.callback = callback;
        requestPresignedUrl();
    }

    /**
     * 1 means no upload URL was obtained. 2 means the file check or the PUT failed.
     */
    public interface ResultCode {
        static final int ERROR_GET_GIFT_URL = 1;
        static final int ERROR_UPLOAD_FAIL = 2;
    }

    public interface UploaderCallback {
        void onSuccess(String key, String source);

        void onError(int errorCode, String errorMsg);
    }


    /**
     * An empty path gives an empty key, which leaves the name parameter of the request empty.
     */
    public final String buildFileKey(String key) {
        if (TextUtils.isEmpty(key)) return "";

        return generateLocalName(key);
    }


    /**
     * Upload failures always carry an empty message. Only the presigned-URL step supplies text.
     */
    public final void notifyUploadFailed() {
        if (callback != null) {
            //将结果反馈给上层，同步到主线程
            mHandler.post(() -> callback.onError(ResultCode.ERROR_UPLOAD_FAIL, ""));
        }
    }

    public final String generateLocalName(String uploadFilePath) {
        // nextInt(89999) gives 0..89998, so the prefix is always five digits, 10000..99998. For
        // "/x/a.jpg" the result looks like "local12345_<time>.jpg". A path with no extension ends
        // in a bare dot.
        int prefixNum = new Random().nextInt(89999) + 10000;
        long currentTime = System.currentTimeMillis();
        String timeSrc = formatTime(currentTime);
        String fileSuf = getFileExtension(uploadFilePath);
        return "local" + prefixNum + "_" + timeSrc + "." + fileSuf;
    }


    public final void requestPresignedUrl() {

        // A new random key is made on every call, so retrying the same file uploads it under a
        // different name.
        this.fileKey = buildFileKey(this.filePath);

        this.requestUrl = presignedUrlTemplate.replaceAll("#", this.fileKey)
                .replaceAll("@", this.publicRead ? "public-read" : "private");
        // The channel parameter is appended only when the upload id is non-empty.
        this.requestUrl += (TextUtils.isEmpty(this.giftName) ? "" : "&channel=" + this.giftName);

        Request request = new Request.Builder()
                .addHeader("Referer", Env.getNodeHost())
                .addHeader("x-amz-acl", this.publicRead ? "public-read" : "private")
                .url(this.requestUrl)
                .get()
                .build();

        this.httpClient.newCall(request).enqueue(new Callback() {

            // Posts ERROR_GET_GIFT_URL with the given message. It is used for network failure, a
            // missing url, and parse errors.
            public void reportError(String errMsg) {
                if (DiminaFileUploader.this.callback != null) {
                    DiminaFileUploader.this.mHandler.post(() -> DiminaFileUploader.this.callback.onError(ResultCode.ERROR_GET_GIFT_URL, errMsg));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                reportError("get gift url failed");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The HTTP status is not checked. Any body that parses as JSON and holds
                    // data.url proceeds, and a null body or non-JSON text lands in the catch
                    // block.
                    JSONObject responseJson = new JSONObject(response.body().string());
                    JSONObject data = responseJson.optJSONObject("data");
                    String uploadUrl = data != null ? data.optString("url") : "";
                    if (!TextUtil.isEmpty(uploadUrl)) {
                        // Runs on OkHttp's callback thread and enqueues the PUT, so the second
                        // request is asynchronous too.
                        uploadFile(uploadUrl, DiminaFileUploader.this.filePath);
                    } else {
                        reportError("fail");
                    }

                } catch (Exception e) {
                    reportError("get gift err:" + e.getMessage());
                }
            }
        });
    }
}
