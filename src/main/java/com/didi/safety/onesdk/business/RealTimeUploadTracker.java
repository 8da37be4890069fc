package com.didi.safety.onesdk.business;

import android.text.TextUtils;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.callback.RecordCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks the steps of a face flow's real-time upload (recordings, best picture, data zip) as
 * "trackRealTimeUpload" events with the step name, so a failed upload can be followed. Steps of a
 * flow without real-time upload are not tracked, except the recordings' start failures and the
 * flow's result.
 */
public class RealTimeUploadTracker {

    /** The bury point of the page currently shown. */
    public interface BuryPointProvider {
        BuryPoint get();
    }

    public final BuryPointProvider provider;
    /** From the guide response: "1" when the flow uploads in real time. */
    public String isRealTimeUpload;
    public String videoCapture;
    /** Start time of each recording by its key, until it ends. */
    public final Map<String, Long> recordStarts = new HashMap<>();

    public RealTimeUploadTracker(BuryPointProvider provider) {
        this.provider = provider;
    }

    /** Whether the data-zip steps are tracked for a flow with (or without) real-time upload. */
    public static boolean isRecording(boolean realTime) {
        return realTime;
    }

    public static String packErrorMessage(Throwable t) {
        return "pack failed: " + t;
    }

    public static String cropErrorMessage(Throwable t) {
        return "crop failed: " + t;
    }

    public void setup(String isRealTimeUpload, String videoCapture) {
        this.isRealTimeUpload = isRealTimeUpload;
        this.videoCapture = videoCapture;
        reset();
    }

    public void reset() {
        recordStarts.clear();
    }

    public void recordResult(OneSdkError error) {
        track(true, "result", error == null ? null : error.code, error == null ? null : error.message);
    }

    public void onRecordStart(boolean realTime, String key) {
        recordStarts.put(key, System.currentTimeMillis());
        track(realTime, "record_start", key);
    }

    public void onRecordStartFail(boolean realTime, String key, Exception e) {
        recordStarts.remove(key);
        track(true, "record_start_fail", key, String.valueOf(e));
    }

    public void onRecordRepeated(boolean realTime) {
        track(realTime, "record_repeated");
    }

    public void onRecordException(boolean realTime, String key, Exception e) {
        recordStarts.remove(key);
        track(realTime, "record_exception", key, String.valueOf(e));
    }

    public void onRecordSuccess(boolean realTime, RecordCallback.RecordResult result, String key) {
        Long start = recordStarts.remove(key);
        int files = result == null || result.videoFileList == null ? 0 : result.videoFileList.size();
        track(realTime, "record_success", key, files, start == null ? -1L : System.currentTimeMillis() - start);
    }

    public void recordBestPic(boolean realTime, byte[] rgba) {
        if (rgba == null || rgba.length == 0) {
            track(realTime, "best_pic_missing");
        }
    }

    public void recordCropFailed(boolean realTime) {
        track(realTime, "crop_failed");
    }

    public void recordRtsMissing() {
        track(TextUtils.equals("1", isRealTimeUpload), "rts_missing");
    }

    public void recordPackFailed(boolean realTime, String message) {
        track(realTime, "pack_failed", message);
    }

    public void recordDataZipInvalid(boolean realTime, String message) {
        track(realTime, "data_zip_invalid", message);
    }

    public void recordEncryptFailed(boolean realTime, Throwable e) {
        track(realTime, "data_zip_encrypt_failed", String.valueOf(e));
    }

    public void recordDataZipReady(boolean realTime, File file) {
        track(realTime, "data_zip_ready", file == null ? 0L : file.length());
    }

    private void track(boolean enabled, String step, Object... args) {
        if (!enabled || provider == null) {
            return;
        }
        BuryPoint buryPoint = provider.get();
        if (buryPoint == null) {
            return;
        }
        Object[] all = new Object[args.length + 2];
        all[0] = step;
        all[1] = videoCapture;
        System.arraycopy(args, 0, all, 2, args.length);
        buryPoint.trackRealTimeUpload(all);
    }
}
