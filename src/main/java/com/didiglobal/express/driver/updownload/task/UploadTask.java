/*
 * Uploads one local file in two asynchronous HTTP steps when run. First, a GET asks the node host
 * for a presigned URL under a generated name. Then the reply's data.url becomes the target of a
 * PUT whose body streams the file. Both requests are enqueued on the task's own OkHttp client, so
 * run returns at once and results reach the callback later on OkHttp's worker threads. The
 * callback may be null, and then results are dropped. The other methods are path and name helpers;
 * generateLocalName supplies the name for the first request.
 */
package com.didiglobal.express.driver.updownload.task;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didi.sdk.util.TextUtil;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.updownload.UpDownLoadCallback;
import com.didiglobal.express.driver.utils.GsonConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

public class UploadTask implements Runnable{
    /**
     * Built once when the class loads, so the host in effect then is fixed for every task. The
     * single '#' is the slot that requestPresignedUrl fills with the generated name.
     */
    public static final String presignedUrlTemplate = Env.getNodeHost() + "/freight/common-service/upload/getPresignedUrl?name=#&customAcl=public-read&cacheStrategy=max-age=31536000&channel=freight-driver";

    public String filePath;

    public OkHttpClient httpClient;

    /**
     * May be null; each result path checks it before calling.
     */
    public UpDownLoadCallback callback;

    public UploadTask(String filePath, UpDownLoadCallback callback) {
        this.filePath = filePath;
        this.callback = callback;
        this.httpClient = new OkHttpClient.Builder().build();
    }

    /**
     * Uses the count FileInputStream.available reports, or 0 when the file is missing or cannot be
     * opened or read; exceptions are printed, not thrown.
     */
    public final long getFileSize(File file) {
        long size = 0;
        try {
            if (file.exists()) {
                try (FileInputStream fis = new FileInputStream(file)) {
                    size = fis.available();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Uses the default locale and time zone and joins year, month, day, hour, minute and second
     * with hyphens, so the result has no spaces or colons.
     */
    public final String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(date);
    }

    @Deprecated
    public final String getFileNameWithoutExtension(String filePath) {
        // Takes the text between the last '/' and the last '.', so "/a/b.c.png" gives "b.c"; a
        // path lacking either character gives "".
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int starPos = filePath.lastIndexOf("/");
        int endPos = filePath.lastIndexOf(".");
        if (starPos != -1 && endPos != -1) {
            return filePath.substring(starPos + 1, endPos);
        } else {
            return "";
        }
    }

    /**
     * The name sent is freshly generated rather than the local name, so two runs on one path ask
     * for different names. A transport error, an unparsable body, a null data or an empty url all
     * end in onFailure; only a non-empty url goes on to uploadFile, called inside this response
     * callback.
     */
    public final void requestPresignedUrl() {
        String uploadFileName = buildFileName(filePath);
        String uploadUrl = presignedUrlTemplate.replaceAll("#", uploadFileName);
        Request request = new Request.Builder().addHeader("Referer", Env.getNodeHost()).url(uploadUrl).get().build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure("", filePath);
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Declared outside the try so the catch can pass whatever URL was read, still ""
                // if parsing failed first.
                String presignedUrl = "";
                try {
                    UploadUrlResponse urlResponse = GsonConverter.getGson().fromJson(response.body().string(), UploadUrlResponse.class);
                    presignedUrl = urlResponse.data.url;
                    if (TextUtil.isEmpty(presignedUrl)) {
                        if (callback != null) {
                            callback.onFailure(presignedUrl, filePath);
                        }
                    } else {
                        uploadFile(presignedUrl, filePath);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(presignedUrl, filePath);
                    }
                }
            }
        });
    }

    /**
     * A size of 0 ends in onFailure before any request, which also keeps the progress division
     * below from dividing by zero.
     */
    public final void uploadFile(final String urlResponse, final String filePath) {
        File file = new File(filePath);
        final long fileSize = getFileSize(file);
        if (fileSize <= 0) {
            if (callback != null) {
                callback.onFailure(urlResponse, filePath);
            }
            return;
        }
        String mediaType = MediaTypeUtil.getMediaType(filePath);
        UpLoadRequestBody body = new UpLoadRequestBody(file, mediaType, new UpLoadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long uploaded) {
                // Percent written so far, computed in long before the cast: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                int progress = (int)(uploaded * 100 / fileSize);
                if (callback != null) {
                    callback.onProgress(urlResponse, filePath, progress);
                }
            }
        });
        Request request = new Request.Builder().addHeader("Referer", Env.getNodeHost()).addHeader("Cache-Control", "max-age=31536000").addHeader("x-amz-acl", "public-read").url(urlResponse).put(body).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(urlResponse, filePath);
                    Omega.trackError("freight_driver", e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status code is used, and it stays readable after the body is closed.
                response.close();
                if (callback != null) {
                    if (response.isSuccessful()) {
                        callback.onSuccess(urlResponse, filePath);
                    } else {
                        callback.onFailure(urlResponse, filePath);
                    }
                }
            }
        });
    }

    /**
     * A path with no '/' gives "" rather than the whole string; "/sdcard/a.png" gives "a.png".
     */
    public final String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        int starPos = filePath.lastIndexOf("/");
        if (starPos != -1) {
            return filePath.substring(starPos + 1);
        } else {
            return "";
        }
    }

    public final String getFileExtension(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // Only a dot in the file name counts, so "dir.v2/file" yields "". A path with no dot yields
        // "".
        int endPos = filePath.lastIndexOf(".");
        if (endPos != -1 && endPos > filePath.lastIndexOf("/")) {
            return filePath.substring(endPos + 1);
        }
        return "";
    }

    public final String buildFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        return generateLocalName(filePath);
    }

    /// 文件名要求 a-z 0-9 . -_
    @Deprecated
    public final boolean isValidFileName(String filePath) {
        // Checks only the part from getFileNameWithoutExtension and accepts digits, letters of
        // either case, '-', '_' and '.'; one other character makes it false, as does an empty
        // part, e.g. "abc" or "/a/".
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        String fileNameWithoutExtension = getFileNameWithoutExtension(filePath);
        boolean ret = false;
        if (!TextUtils.isEmpty(fileNameWithoutExtension)) {
            ret = true;
            for (int i = 0; i < fileNameWithoutExtension.length(); i++) {
                char c = fileNameWithoutExtension.charAt(i);
                if (!(c >= '0' && c <= '9')
                        && !(c >= 'A' && c <= 'Z')
                        && !(c >= 'a' && c <= 'z')
                        && !(c == '-')
                        && !(c == '_')
                        && !(c == '.')) {
                    ret = false;
                }
            }
        }
        return ret;
    }

    /**
     * Builds "local", a number from 10000 to 99998 (nextInt(89999) yields 0..89998), "_", the
     * current formatTime, "." and the extension; a path without an extension gives a name ending
     * in '.'.
     */
    public final String generateLocalName(String filePath) {
        StringBuilder builder = new StringBuilder("local");
        Random random = new Random();
        int rand = random.nextInt(89999) + 10000;
        builder.append(rand).append("_").append(formatTime(System.currentTimeMillis())).append(".").append(getFileExtension(filePath));
        return builder.toString();
    }

    @Override
    public void run() {
        // Starts the chain; the running thread returns once the first request is enqueued.
        requestPresignedUrl();
    }

    /**
     {
     "code": 200,
     "msg": "ok",
     "success": true,
     "data": {
     "url": "xxx"
     }
     }
     */
    @Keep
    public static final class UploadUrlResponse implements Serializable {
        /**
         * Mirrors the JSON shape above; this class reads only data.url, while code, msg and
         * success are parsed but never checked.
         */
        public int code;
        public String msg;
        public boolean success;
        /**
         * Keeps the field name through code shrinking, since Gson matches JSON keys to field
         * names.
         */
        @Keep
        public Data data;

        private UploadUrlResponse() {}

        @Keep
        public static final class Data implements Serializable {
            @Keep
            public String url;

            private Data() {}
        }
    }
}
