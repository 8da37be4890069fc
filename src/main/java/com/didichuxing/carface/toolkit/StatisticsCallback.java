/*
 * Gathers detection statistics from detection callbacks and reports them through LogReport. Until
 * the first picture is captured, it counts every detection result. onPictureCaptured reports that
 * count once and switches to STATE_DETECTING. From then on, each result appends its time cost and
 * four scores to comma-separated buffers. onPictureQueue turns those buffers into JSON arrays,
 * reports them and clears them. onExit returns to idle and discards the buffers, but it does not
 * restart frame counting.
 */
package com.didichuxing.carface.toolkit;

import android.graphics.RectF;

import com.didi.sec.algo.CallbackAdapter;
import com.didichuxing.carface.report.LogReport;

import java.util.Collections;
import java.util.Locale;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsCallback extends CallbackAdapter {

    public static final int STATE_IDLE = 0;
    public static final int STATE_DETECTING = 1;
    public static final int STATE_DONE = 2;

    /**
     * Starts at STATE_IDLE through the int default; only STATE_DETECTING makes onDetectResult
     * record per-frame values.
     */
    public int state;
    public boolean collecting = true;
    /**
     * Becomes -1 once reported; together with collecting being false, this means the first-frame
     * count is reported at most once per instance.
     */
    public int frameCount = 0;

    public final StringBuilder frameCostTimes = new StringBuilder();
    public final StringBuilder carScores = new StringBuilder();
    public final StringBuilder carPlateScores = new StringBuilder();
    public final StringBuilder ratioScores = new StringBuilder();
    public final StringBuilder lightnessScores = new StringBuilder();

    @Override
    public void onDetectResult(long timeCost, int result, RectF regions, RectF previewFrameSize,
                               float carScore, float carPlateScore, float ratioScore, float lightnessScore,
                               float blurScore, float incompleteScore, float reflectScore, float onSidePlane) {
        // Counts results in any state until the first capture.
        if (collecting) {
            frameCount++;
        }
        if (state == STATE_DETECTING) {
            appendFrame(timeCost, carScore, carPlateScore, ratioScore, lightnessScore);
        }
    }

    @Override
    public void onExit() {
        state = STATE_IDLE;
        clearBuffers();
        // Buffers are cleared before the exit report, so partial frame data is not sent.
        LogReport.getInstance().report("16");
    }

    @Override
    public void onPictureCaptured(Picture originPicture) {
        state = STATE_DETECTING;
        collecting = false;

        // The -1 check stops a repeated capture from reporting the count again.
        if (frameCount != -1) {
            LogReport.getInstance().report("18", Collections.singletonMap("firstFrameCount", frameCount));
            frameCount = -1;
        }
    }

    @Override
    public void onPictureQueue(Picture originPicture, Queue<Picture> hotPlatePictures) {
        state = STATE_DONE;
        // Reports before clearing, because toJsonArray mutates the buffers.
        reportFrameStats();
        clearBuffers();
    }

    public <T> void appendValue(StringBuilder builder, T value) {
        builder.append(value).append(",");
    }

    public final void appendFrame(long timeCost, float carScore, float carPlateScore,
                                  float ratioScore, float lightnessScore) {
        appendValue(frameCostTimes, timeCost);
        // Locale.CHINA formats with '.' as the decimal separator, so the text stays parseable as
        // JSON numbers; 0.5 becomes "0.500000".
        appendValue(carScores, String.format(Locale.CHINA, "%.6f", carScore));
        appendValue(carPlateScores, String.format(Locale.CHINA, "%.6f", carPlateScore));
        appendValue(ratioScores, String.format(Locale.CHINA, "%.6f", ratioScore));
        appendValue(lightnessScores, String.format(Locale.CHINA, "%.6f", lightnessScore));
    }

    public final void trimAll() {
        trimLastComma(frameCostTimes);
        trimLastComma(carScores);
        trimLastComma(carPlateScores);
        trimLastComma(ratioScores);
        trimLastComma(lightnessScores);
    }

    /**
     * Drops the single trailing comma, e.g. "12,15," becomes "12,15"; an empty builder stays
     * empty.
     */
    public void trimLastComma(StringBuilder builder) {
        if (builder != null) {
            builder.setLength(Math.max(builder.length() - 1, 0));
        }
    }

    public final void reportFrameStats() {
        // Trimming first leaves a plain comma list, so wrapping it in brackets gives valid JSON.
        trimAll();

        final JSONObject params = new JSONObject();
        try {
            params.put("frameCostTime", toJsonArray(frameCostTimes));
            params.put("carScore", toJsonArray(carScores));
            params.put("carPlateScore", toJsonArray(carPlateScores));
            params.put("ratioScore", toJsonArray(ratioScores));
            params.put("lightnessScore", toJsonArray(lightnessScores));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LogReport.getInstance().report("19", params, null);
    }

    public void clearBuffers() {
        frameCostTimes.delete(0, frameCostTimes.length());
        carScores.delete(0, carScores.length());
        carPlateScores.delete(0, carPlateScores.length());
        ratioScores.delete(0, ratioScores.length());
        lightnessScores.delete(0, lightnessScores.length());
    }

    public JSONArray toJsonArray(StringBuilder builder) {
        final JSONArray array;
        try {
            // The brackets are written into the buffer itself, e.g. "12,15" becomes "[12,15]" and
            // parses to two numbers; text that fails to parse yields an empty array.
            array = new JSONArray(builder.insert(0, "[").append("]").toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
        return array;
    }
}
