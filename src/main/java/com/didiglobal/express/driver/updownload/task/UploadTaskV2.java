/*
 * Uploads one local file in a single asynchronous multipart POST to a fixed endpoint on the node
 * host when run. The form carries the file, a channel and a ticket from PrivacyService. Progress
 * comes from the streamed file part. The JSON reply counts as success only when the HTTP status,
 * its code and its success flag all agree, and then the callback gets the returned URL and object
 * key. The channel lives in a static field that a non-empty constructor argument overwrites for
 * later tasks, while each task keeps its own copy.
 */
package com.didiglobal.express.driver.updownload.task;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.updownload.UpDownLoadV2Callback;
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
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UploadTaskV2 implements Runnable {
    public static final String uploadUrl = Env.getNodeHost() + "/freight/common-service/upload/putObject";
    /**
     * Shared and mutable: starts as the default and then holds the last non-empty channel any
     * constructor was given.
     */
    public static String channel = "freight-driver";

    public String filePath;

    public OkHttpClient httpClient;

    public UpDownLoadV2Callback callback;

    /**
     * Snapshot taken at construction, so a later task changing the static does not alter the field
     * this task sends.
     */
    private final String taskChannel;

    public UploadTaskV2(String filePath, String channel, UpDownLoadV2Callback callback) {
        this.filePath = filePath;
        this.callback = callback;
        // An empty or null argument keeps whatever the static holds, which may be a channel an
        // earlier task set rather than the default.
        if (!TextUtils.isEmpty(channel)) {
            UploadTaskV2.channel= channel;
        }
        this.taskChannel = UploadTaskV2.channel;
        // Each task gets its own client with 30-second connect, read and write timeouts.
        this.httpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).build();
    }

    /**
     * Returns what available reports, or 0 if the file is missing or unreadable; upload treats 0
     * as failure.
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

    public final String formatTime(long timeStamp) {
        Date date = new Date(timeStamp);
        return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(date);
    }

    @Deprecated
    public final String getFileNameWithoutExtension(String filePath) {
        // Text between the last '/' and last '.', e.g. "/a/b.c.png" gives "b.c"; used only by
        // isValidFileName.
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

    public final String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }
        // A bare name without '/' gives "", and upload sends that as the multipart file name.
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
        // Only a dot after the last '/' counts, so "dir.v2/file" gives "" and "/x/p.jpg" gives
        // "jpg".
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
        // Accepts only digits, letters of either case, '-', '_' and '.' in the name part; an empty
        // part, as for "abc", gives false.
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

    public final String generateLocalName(String filePath) {
        // Gives "local", a number in 10000..99998, "_", the timestamp, "." and the extension;
        // upload sends the real file name instead.
        StringBuilder builder = new StringBuilder("local");
        Random random = new Random();
        int rand = random.nextInt(89999) + 10000;
        builder.append(rand).append("_").append(formatTime(System.currentTimeMillis())).append(".").append(getFileExtension(filePath));
        return builder.toString();
    }

    public final void upload(final String filePath) {
        File file = new File(filePath);
        final long fileSize = getFileSize(file);
        // An empty or missing file fails before any request and keeps fileSize non-zero for the
        // progress division. Every callback here gets the endpoint URL first, except onSuccess.
        if (fileSize <= 0) {
            if (callback != null) {
                callback.onFailure(uploadUrl, filePath);
            }
            return;
        }
        String mediaType = MediaTypeUtil.getMediaType(filePath);
        // Read once per upload and sent as the form field named token.
        String token = PrivacyService.getInstance().getTicket();
        UpLoadRequestBody body = new UpLoadRequestBody(file, mediaType, new UpLoadRequestBody.ProgressListener() {
            @Override
            public void onProgress(long uploaded) {
                // 1000 of 4000 bytes gives 100000 / 4000 = 25 percent; the long product is cast
                // after dividing.
                int progress = (int)(uploaded * 100 / fileSize);
                if (callback != null) {
                    callback.onProgress(uploadUrl, filePath, progress);
                }
            }
        });
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", getFileName(filePath), body)
                .addFormDataPart("channel", taskChannel)
                .addFormDataPart("token", token)
                .build();

        Request request = new Request.Builder().url(uploadUrl).post(multipartBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(uploadUrl, filePath);
                    Omega.trackError("freight_driver", e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read before the try, so a missing body becomes "" and Gson parses it to null,
                // which falls through to onFailure.
                String urlResponse = response.body() != null ? response.body().string() : "";
                try {
                    UploadUrlResponse uploadUrlResponse = GsonConverter.getGson().fromJson(urlResponse, UploadUrlResponse.class);
                    // Needs a 2xx status, a parsed body, code 200, success true and a non-null
                    // data; any miss reaches onFailure below.
                    if (response.isSuccessful() && uploadUrlResponse != null && uploadUrlResponse.code == 200 && uploadUrlResponse.success) {
                        if (uploadUrlResponse.data != null) {
                            // Shadows the static endpoint inside this block: a non-empty tempUrl
                            // wins, else url, which may be null. The failure calls below still
                            // report the static field.
                            String uploadUrl = !TextUtils.isEmpty(uploadUrlResponse.data.tempUrl) ? uploadUrlResponse.data.tempUrl : uploadUrlResponse.data.url;
                            String ossKey = uploadUrlResponse.data.key;
                            if (callback != null) {
                                callback.onSuccess(uploadUrl, ossKey, filePath);
                            }
                            return ;
                        }
                    }
                    if (callback != null) {
                        callback.onFailure(uploadUrl, filePath);
                    }
                } catch (Exception e) {
                    // Exceptions from parsing and any thrown by onSuccess both land here and are
                    // tracked before onFailure.
                    Omega.trackError("freight_driver", e);
                    if (callback != null) {
                        callback.onFailure(uploadUrl, filePath);
                    }
                }
            }
        });
    }

    @Override
    public void run() {
        // Runs the whole upload; the calling thread returns once the request is enqueued.
        upload(filePath);
    }

    /**
     {
     "code": 200,
     "msg": "ok",
     "success": true,
     "data": {
        "url": "xxx",
        "tempUrl": "xxx",
        "key": "xxx.png"
     }
     }
     */
    @Keep
    public static final class UploadUrlResponse implements Serializable {
        /**
         * Same envelope as UploadTask's, plus data.tempUrl and data.key; here code and success are
         * both checked.
         */
        public int code;
        public String msg;
        public boolean success;
        @Keep
        public Data data;

        private UploadUrlResponse() {}

        @Keep
        public static final class Data implements Serializable {
            @Keep
            public String url;
            @Keep
            public String tempUrl;
            @Keep
            public String key;

            private Data() {}
        }
    }
}
