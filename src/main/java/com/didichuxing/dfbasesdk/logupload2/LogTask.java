/*
 * Stores log records in a local database and uploads them in batches on one background thread. On
 * its first call, insertRecord creates the database helper, the thread and the uploader, then
 * sends each record to that thread as a message to be inserted there. A check task runs 5s after
 * start and then every 10s. It reads pending records for one URL, builds a JSON body, passes it to
 * the uploader and marks the rows as uploading. The handler is also given to the uploader, and it
 * deletes rows on upload-ok messages and marks them failed on upload-failed messages.
 */
package com.didichuxing.dfbasesdk.logupload2;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.logupload.LogRecord;
import com.didichuxing.dfbasesdk.logupload.UploadObj;
import com.didichuxing.dfbasesdk.utils.CheckUtils;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LogTask {

    static final String LOG_TAG = "LogUpload2";

    // ----------------------------------------------消息------------------------------------
    static final int MSG_INSERT = 1; // 入库
    static final int MSG_UPLOAD_OK = 2; // 上传成功
    static final int MSG_UPLOAD_FAILED = 3; // 上传失败

    // -------------------------------定时上报------------------------------
    private static final long UPLOAD_INTERVAL = 10000; // 10s
    private static final long FIRST_CHECK_DELAY = 5000; // 5s

    private static final long RETRY_DELAY = 20000;

    private LogUploader2 uploader; // 上传器

    private boolean initialized; // 是否初始化
    private boolean started;

    private static LogTask INSTANCE = new LogTask();

    /**
     * Volatile because start() writes it on the caller's thread while the handler thread reads it.
     */
    private volatile LogDbHelper2 dbHelper;

    private HandlerThread uploadThread;
    private Handler handler;

    private volatile String uploadUrl; // 上传地址
    private volatile boolean isUploading; // 是否上传中

    private LogTask() {
    }

    public static LogTask getInstance() {
        return INSTANCE;
    }

    /**
     * The latest url is kept as a fallback for the check task, and each record also stores its own
     * url.
     */
    public void insertRecord(String url, String logText, String tags) {
        this.uploadUrl = url;

        start();

        if (null == handler) {
            return;
        }

        Message msg = Message.obtain(handler);
        msg.what = MSG_INSERT;
        LogDbHelper2.DbRecord dbRecord = new LogDbHelper2.DbRecord(url, logText, tags);
        msg.obj = dbRecord;
        msg.sendToTarget();
    }

    /**
     * Synchronized so that concurrent first calls create only one thread, helper and uploader.
     */
    private synchronized void start() {
        if (!started) {
            started = true;
            dbHelper = new LogDbHelper2(AppContextHolder.getAppContext());

            uploadThread = new HandlerThread("db_thread2", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            uploadThread.start();
            handler = new DbHandler(uploadThread.getLooper());

            uploader = new LogUploader2((DbHandler) handler);
            handler.postDelayed(uploadCheckTask, FIRST_CHECK_DELAY);
        }
    }


    /**
     * Runs on the handler thread, so database reads here are ordered with the queued inserts and
     * deletes.
     */
    private final Runnable uploadCheckTask = new Runnable() {
        @Override
        public void run() {

            // 数据库中没有地址时使用最近一次传入的地址
            String uploadUrl = dbHelper.queryUploadUrl();
            // An empty result from the database, whether null or "", falls back to the url from
            // the most recent insertRecord call.
            if (TextUtils.isEmpty(uploadUrl)) {
               uploadUrl = LogTask.this.uploadUrl;
            }

            String postKey = getPostKey(uploadUrl);

            LogUtils.d(LOG_TAG, "repeated upload check, uploadUrl===" + uploadUrl);

            // Only rows for this one url are fetched, so one batch never mixes destinations.
            List<LogRecord> logRecordList = dbHelper.queryRecords(uploadUrl);
            if (!logRecordList.isEmpty()) {
                LogUtils.d(LOG_TAG, "schedule upload...");

                UploadObj uploadObj = buildUploadObj(logRecordList, postKey);
                uploader.upload(uploadUrl, uploadObj);
                dbHelper.markUploading(uploadObj.ids);
            }


            LogUtils.d(LOG_TAG, "schedule next check...");
            // Reposted on every run, even when nothing was found, so checking never stops while
            // the looper lives.
            handler.postDelayed(this, UPLOAD_INTERVAL);
        }
    };

    /**
     * A plain HashMap is used because it is only touched from the handler thread.
     */
    private final Map<String, String> postKeyCache = new HashMap<>();

    private String getPostKey(String url) {
        String postKey = postKeyCache.get(url);
        if (TextUtils.isEmpty(postKey)) {
            postKey = Uri.parse(url).getQueryParameter("postKey");
            if (TextUtils.isEmpty(postKey)) {
                postKey = "jsonArray";
            }
            postKeyCache.put(url, postKey);
        }

        return postKey;
    }

    /**
     * Builds the body {postKey: [record contents...], tag1: v1, ...}. The list must be non-empty
     * because of get(0). If a content is not valid JSON, the exception is caught and body is left
     * unset, while the ids added so far stay in place.
     */
    private UploadObj buildUploadObj(List<LogRecord> logRecordList, String postKey) {
        UploadObj uploadObj = new UploadObj();

        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            // Tags come from the first record only, so every record in the batch is sent under
            // those tags.
            String tags = logRecordList.get(0).tags; // 拿第一个
            for (LogRecord logRecord : logRecordList) {
                uploadObj.ids.add(logRecord.id);
                jsonArray.put(new JSONObject(logRecord.content));
            }

            jsonObject.put(postKey, jsonArray);

            Map<String, Object> tagsMap = GsonUtils.fromJson(tags, new TypeToken<Map<String, Object>>(){}.getType());
            if (null != tagsMap) {
                Set<String> tagKeys = tagsMap.keySet();
                for (String key : tagKeys) {
                    // Tag keys are written after the array, so a tag named like postKey replaces
                    // the array.
                    jsonObject.put(key, tagsMap.get(key));
                }
            }

            uploadObj.body = jsonObject.toString();
        } catch (JSONException e) {
            LogUtils.logStackTrace(e);
        }

        return uploadObj;
    }

    private void uninit() {
        LogUtils.d(LOG_TAG, "exit sdk uninit");
        CheckUtils.assertTrue(initialized, "mInited is false, should be true!!!");
        if (!initialized) {
            return;
        }

        uploader = null;
        if (uploadThread != null) {
            uploadThread.quit();
        }
        uploadThread = null;
        handler = null;
        dbHelper.release();
        dbHelper = null;

        initialized = false;
    }


    private class DbHandler extends Handler {

        DbHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Once uninit has cleared dbHelper, any queued messages are dropped.
            if (null == dbHelper) {
                return;
            }

            if (msg.what == MSG_INSERT) {
                LogDbHelper2.DbRecord record = (LogDbHelper2.DbRecord) msg.obj;
                long id = dbHelper.insert(record);
                LogUtils.d(LOG_TAG, "insert ok, id=" + id);
            } else if (msg.what == MSG_UPLOAD_OK) {
                LogUtils.d(LOG_TAG, "upload ok, del ids=" + msg.obj);
                dbHelper.deleteRecords((List<Long>) msg.obj);
            } else if (msg.what == MSG_UPLOAD_FAILED) {
                LogUtils.d(LOG_TAG, "upload failed, ids=" + msg.obj);
                dbHelper.markUploadFailed((List<Long>) msg.obj);
            }
        }

    }

}
