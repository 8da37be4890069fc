package com.didi.security.diface.bioassay;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.security.diface.behavior.BehaviorTraceData;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runs one face liveness check over the engine's per-frame verdicts and tells the listener how it
 * goes: position hints, the face being ready, the actions to make, timeouts, success with the
 * pictures to upload.
 * <p>
 * The engine's face_flag of a frame: 0 the face is in place, 1 not centred, 2 too far, 3 too
 * close; any other value is an engine error code (onFaceError).
 */
public class DetectHelper implements DefaultLifecycleObserver {

    /** Colour sequence of the colour plan, as the server gave it. */
    public static class GuideExtra {
        public String[] formatColorArray;
        public int[] colorValueArray = new int[0];
        public int colorsCount;
        public int singleColorsRequireCount;
    }

    /** Thresholds of the colour plan. */
    public static class GuideColorInfo {
        public float colorMax;
        public float colorMin;
        public float colorYaw;
        public float colorPitch;
        public int colorErrorCount;
        public int isAddLightSensor;
        public int colorWaitCount;
        public String wireframeUrl;
        public int[] colorErrorTypeArray;
    }

    public interface IBioassayListener {
        void onPositionError(int frameCnt);

        void onFaceReady();

        void onActionChanged(int actionIndex);

        void onActionProgress(int index, int actionStatus, int leftPoint, int rightPoint);

        void onStepChanged(int istep);

        void onFaceError(int errorCode);

        void onTimeout();

        void onRetainCountChanged(int retainCount);

        void onIdle();

        void onRandomPosition(int reason);

        void onColorReset(int errorCode);

        void onColorSwitch(int step, int index);

        void onQualityTip(int errorCode);

        void onDetectSuccess(int fallbackReason, List<PicWithScore> bestPicList, List<PicWithScore> actionPicList,
                             List<PicWithScore> envCropList, PicWithScore smartActionPic, List<float[]> upload);

        void onColorRestart();

        void onColorError(int istep);

        void onRandomError(int istep);

        void onColorStart();

        void onColorHold();

        void onErrorReset();

        void onFailed(int errorCode, String msg);

        void onFeatures(List<float[]> features);
    }

    public static final int ERROR_KINDS = 20;

    public final DiFaceDetectStrategy strategy;
    public final int alivePlan;
    public final List<Integer> actions;
    public final int errorFrameThreshold;
    public final int picNum4AntiAttack;
    public final int timeoutSeconds;
    public final IBioassayListener listener;

    public final int[] errorCounts = new int[ERROR_KINDS];
    public final List<PicWithScore> bestPics = new ArrayList<>();
    public long startTime;
    public int errorFrames;
    public int goodFrames;
    public int positionFrames;
    public int actionIndex;
    public boolean faceReady;
    public boolean finished;
    public boolean recording;
    public boolean paused;

    private DetectHelper(Builder builder) {
        strategy = builder.strategy;
        alivePlan = builder.alivePlan;
        actions = builder.actions != null ? builder.actions : Collections.<Integer>emptyList();
        errorFrameThreshold = Math.max(1, builder.errorFrameThreshold);
        picNum4AntiAttack = Math.max(1, builder.picNum4AntiAttack);
        timeoutSeconds = builder.timeoutSeconds;
        listener = builder.listener;
    }

    /** One frame and the engine's verdict of it. */
    public void onDetectResult(DetectResultBean.DiFaceResultBean bean, byte[] data, int width, int height, String extra) {
        if (finished || paused || bean == null || listener == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        if (timeoutSeconds > 0 && now - startTime > timeoutSeconds * 1000L) {
            finished = true;
            listener.onTimeout();
            return;
        }
        int flag = bean.face_flag;
        if (flag >= 1 && flag <= 3) {
            countError(flag);
            positionFrames++;
            faceReady = false;
            if (++errorFrames >= errorFrameThreshold) {
                errorFrames = 0;
                listener.onPositionError(flag);
            }
            return;
        }
        if (flag != 0) {
            countError(flag);
            listener.onFaceError(flag);
            return;
        }
        errorFrames = 0;
        if (!faceReady) {
            faceReady = true;
            listener.onFaceReady();
            if (!actions.isEmpty()) {
                listener.onActionChanged(actions.get(actionIndex));
            }
        }
        if (!actions.isEmpty()) {
            // The actions are judged by the engine; until it confirms them the check goes on.
            return;
        }
        if (!keepPicture(data, width, height)) {
            return;
        }
        if (++goodFrames >= picNum4AntiAttack) {
            finished = true;
            PicWithScore best = bestPics.get(bestPics.size() - 1);
            listener.onDetectSuccess(0, new ArrayList<>(bestPics), new ArrayList<PicWithScore>(),
                    new ArrayList<>(bestPics), best, new ArrayList<float[]>());
        }
    }

    /** Keeps the frame (a camera preview frame) as an RGBA picture, as the engine hands its pictures. */
    private boolean keepPicture(byte[] data, int width, int height) {
        Bitmap bitmap = strategy.getDetectController().decodeFrame(data, width, height, 0);
        if (bitmap == null) {
            return false;
        }
        ByteBuffer rgba = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(rgba);
        PicWithScore pic = new PicWithScore();
        pic.rgba = rgba.array();
        pic.width = bitmap.getWidth();
        pic.height = bitmap.getHeight();
        pic.x2 = pic.width;
        pic.y2 = pic.height;
        pic.extra = new PicWithScore.Extra();
        bestPics.add(pic);
        return true;
    }

    private void countError(int flag) {
        errorCounts[Math.min(Math.max(flag, 0), ERROR_KINDS - 1)]++;
    }

    public int[] getErrorCounts() {
        return errorCounts.clone();
    }

    /** The last picture kept, or null. */
    public PicWithScore getBestPic() {
        return bestPics.isEmpty() ? null : bestPics.get(bestPics.size() - 1);
    }

    /** What the check saw, or null before its first frame. */
    public BehaviorTraceData getBehaviorTraceData() {
        if (startTime == 0) {
            return null;
        }
        BehaviorTraceData data = new BehaviorTraceData();
        data.m1 = String.valueOf(positionFrames);
        data.m2 = String.valueOf(actionIndex);
        data.m3 = goodFrames + "," + (System.currentTimeMillis() - startTime);
        return data;
    }

    /** Whether the check runs while a recording is made. */
    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /** Starts the check again from its first frame. */
    public void reset() {
        startTime = 0;
        errorFrames = 0;
        goodFrames = 0;
        positionFrames = 0;
        actionIndex = 0;
        faceReady = false;
        finished = false;
        bestPics.clear();
        java.util.Arrays.fill(errorCounts, 0);
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        paused = true;
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        paused = false;
    }

    public static class Builder {
        private final DiFaceDetectStrategy strategy;
        private int alivePlan;
        private List<Integer> actions;
        private int mirrorLongest;
        private int mirrorShortest;
        private float qualityThreshold;
        private GuideExtra guideExtra;
        private GuideColorInfo colorInfo;
        private int colorErrorCount;
        private float time4AntiAttack;
        private int errorFrameThreshold;
        private int frameRate;
        private int picNum4AntiAttack;
        private float minFaceQuality;
        private float minFaceQuality4AntiAttack;
        private int timeoutSeconds;
        private int featureNumbers;
        private boolean newPlan;
        private int qualityMirrorDetectMax;
        private int fallbackSeconds;
        private DiFaceGuideResponseResult.QualityParam multipleFaces;
        private DiFaceGuideResponseResult.QualityParam pitch;
        private DiFaceGuideResponseResult.QualityParam yaw;
        private DiFaceGuideResponseResult.QualityParam occlusion;
        private DiFaceGuideResponseResult.QualityParam illumination;
        private DiFaceGuideResponseResult.QualityParam sharpness;
        private IBioassayListener listener;

        public Builder(DiFaceDetectStrategy strategy) {
            this.strategy = strategy;
        }

        public Builder setAlivePlan(int alivePlan) {
            this.alivePlan = alivePlan;
            return this;
        }

        public Builder setActions(List<Integer> actions) {
            this.actions = actions;
            return this;
        }

        public Builder setMirrorLongest(int mirrorLongest) {
            this.mirrorLongest = mirrorLongest;
            return this;
        }

        public Builder setMirrorShortest(int mirrorShortest) {
            this.mirrorShortest = mirrorShortest;
            return this;
        }

        public Builder setQualityThreshold(float qualityThreshold) {
            this.qualityThreshold = qualityThreshold;
            return this;
        }

        public Builder setGuideExtra(GuideExtra guideExtra) {
            this.guideExtra = guideExtra;
            return this;
        }

        public Builder setColorInfo(GuideColorInfo colorInfo) {
            this.colorInfo = colorInfo;
            return this;
        }

        public Builder setColorErrorCount(int colorErrorCount) {
            this.colorErrorCount = colorErrorCount;
            return this;
        }

        public Builder setTime4AntiAttack(float time4AntiAttack) {
            this.time4AntiAttack = time4AntiAttack;
            return this;
        }

        public Builder setErrorFrameThreshold(int errorFrameThreshold) {
            this.errorFrameThreshold = errorFrameThreshold;
            return this;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setPicNum4AntiAttack(int picNum4AntiAttack) {
            this.picNum4AntiAttack = picNum4AntiAttack;
            return this;
        }

        public Builder setMinFaceQuality(float minFaceQuality) {
            this.minFaceQuality = minFaceQuality;
            return this;
        }

        public Builder setMinFaceQuality4AntiAttack(float minFaceQuality4AntiAttack) {
            this.minFaceQuality4AntiAttack = minFaceQuality4AntiAttack;
            return this;
        }

        public Builder setTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public Builder setFeatureNumbers(int featureNumbers) {
            this.featureNumbers = featureNumbers;
            return this;
        }

        public Builder setNewPlan(boolean newPlan) {
            this.newPlan = newPlan;
            return this;
        }

        public Builder setQualityMirrorDetectMax(int qualityMirrorDetectMax) {
            this.qualityMirrorDetectMax = qualityMirrorDetectMax;
            return this;
        }

        public Builder setFallbackSeconds(int fallbackSeconds) {
            this.fallbackSeconds = fallbackSeconds;
            return this;
        }

        public Builder setMultipleFacesParam(DiFaceGuideResponseResult.QualityParam param) {
            this.multipleFaces = param;
            return this;
        }

        public Builder setPitchParam(DiFaceGuideResponseResult.QualityParam param) {
            this.pitch = param;
            return this;
        }

        public Builder setYawParam(DiFaceGuideResponseResult.QualityParam param) {
            this.yaw = param;
            return this;
        }

        public Builder setOcclusionParam(DiFaceGuideResponseResult.QualityParam param) {
            this.occlusion = param;
            return this;
        }

        public Builder setIlluminationParam(DiFaceGuideResponseResult.QualityParam param) {
            this.illumination = param;
            return this;
        }

        public Builder setSharpnessParam(DiFaceGuideResponseResult.QualityParam param) {
            this.sharpness = param;
            return this;
        }

        public Builder setListener(IBioassayListener listener) {
            this.listener = listener;
            return this;
        }

        public DetectHelper build() {
            return new DetectHelper(this);
        }
    }
}
