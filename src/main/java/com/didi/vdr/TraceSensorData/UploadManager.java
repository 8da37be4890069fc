/*
 * Uploads stored trace rows page by page. Each pass reads up to PAGE rows from DBHandler and
 * encodes them into one binary body. It posts the body with device, OS, order and id headers from
 * VDRTraceManager, and on success deletes the sent rows and reads the next page. The first HTTP
 * error or I/O failure ends the pass and counts one failure, and the unsent rows stay stored for
 * the next scheduled pass. Success and failure counts live in VDRTraceManager as a "success-fail"
 * string, read at the start of each pass and written back after each page.
 */
package com.didi.vdr.TraceSensorData;

import android.content.Context;
import android.os.Handler;
import com.didi.vdr.LogHelper;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the stored trace records to the trace server in pages, then deletes what was accepted.
 * Each request is a binary body of length-prefixed records (type byte, time, size, bytes) with the
 * device and order in headers. A failure is remembered; the next try comes at the next schedule.
 */
public class UploadManager {
    public static final String UPLOAD_URL = "https://loc-trace.example/vdr/trace/upload";
    public static final int PAGE = 200;

    public static volatile UploadManager instance;
    /**
     * Static and writable, so changing it redirects every later request; it starts as UPLOAD_URL.
     */
    public static String uploadUrl = UPLOAD_URL;

    public final Context context;
    public final OkHttpClient client = new OkHttpClient();
    public volatile Handler handler;
    public long successCount;
    public long failCount;

    public UploadManager(Context context) {
        this.context = context;
    }

    public static UploadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Uploads now (on the trace thread) and again every periodMs while that thread runs.
     */
    public void scheduleUpload(final long periodMs) {
        // The handler is captured once, and the runnable reposts itself only while the handler
        // field still holds it. Calling setHandler with null or with another handler therefore
        // ends the cycle after the current run.
        final Handler h = handler;
        if (h == null) {
            return;
        }
        h.post(new Runnable() {
            @Override
            public void run() {
                upload();
                if (handler == h) {
                    h.postDelayed(this, periodMs);
                }
            }
        });
    }

    public final void upload() {
        DBHandler db = DBHandler.getInstance(context);
        VDRTraceManager trace = VDRTraceManager.getInstance(context);
        // "12-3" gives 12 successes and 3 failures; a string that does not parse into two numbers,
        // including one with no dash, resets both to 0.
        String[] counts = trace.getSuccessFailTimes().split("-");
        try {
            successCount = Long.parseLong(counts[0]);
            failCount = Long.parseLong(counts[1]);
        } catch (Exception e) {
            successCount = 0;
            failCount = 0;
        }
        while (true) {
            List<Object[]> rows = db.query(PAGE);
            if (rows.isEmpty()) {
                break;
            }
            try {
                Request request = new Request.Builder()
                        .url(uploadUrl)
                        .header("X-Device", trace.getDeviceFingerprint())
                        .header("X-Os", trace.getOsVersionInfo())
                        .header("X-Order-Id", trace.getOrderId())
                        .header("X-Id", trace.getStoredId())
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), encode(rows)))
                        .build();
                Response response = client.newCall(request).execute();
                boolean ok = response.isSuccessful();
                response.close();
                if (!ok) {
                    fail(trace, "http " + response.code());
                    break;
                }
                // Deletes up to the id in column 0 of the page's last row before the loop queries
                // again; counts are saved after each page, so a later failure keeps them.
                db.deleteUpTo((Long) rows.get(rows.size() - 1)[0]);
                successCount++;
                trace.setSuccessFailTimes(successCount, failCount);
            } catch (IOException e) {
                fail(trace, e.toString());
                break;
            }
        }
    }

    public final void fail(VDRTraceManager trace, String why) {
        failCount++;
        trace.setSuccessFailTimes(successCount, failCount);
        trace.setLastUploadFailTime(System.currentTimeMillis());
        LogHelper.getInstance().log("trace upload failed: " + why);
    }

    public static byte[] encode(List<Object[]> rows) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (Object[] row : rows) {
            // Each row is {Long id, Integer type, Long time, byte[] data}, and only the low 8 bits
            // of the type are written. A record takes 13 bytes plus its data, big-endian, so rows
            // of 10 and 3 bytes give 23 + 16 = 39 bytes.
            byte[] data = (byte[]) row[3];
            out.writeByte((Integer) row[1]);
            out.writeLong((Long) row[2]);
            out.writeInt(data.length);
            out.write(data);
        }
        out.flush();
        return bytes.toByteArray();
    }
}
