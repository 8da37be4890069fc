/*
 * Holds the camera session settings as plain fields with setters, plus getters for the values that
 * are read back. Most fields start at Java defaults, but orientationConfigurable starts true and
 * videoScale starts at 1.0. videoScale is never set directly; setVideoCompressRatio derives it.
 * The surface size is set only as a pair. Apart from that clamping, setters store their values
 * unchecked.
 */
package com.didi.safety.onesdk;

/**
 * Settings of one detect page's camera session: how the preview, the capture, the detection
 * algorithm and the recording run. The detect presenter fills it and hands it to the
 * DetectProcess, which opens the camera with it.
 */
public class CameraConfig {

    private boolean autoCapture;
    /** 0 portrait, 1 landscape. */
    private int orientation;
    /**
     * It has no setter, so it always stays true.
     */
    private boolean orientationConfigurable = true;
    /** 0 back, 1 front. */
    private int cameraFacing;
    private boolean algoEnabled;
    private boolean autoFocus;
    private int scanType;
    private int captureType;
    private boolean recordEnabled;
    /**
     * The array is stored and returned by reference, so a change made through either holder is
     * seen by the other.
     */
    private String[] modelTypes;
    private String accessKey;
    private int previewWidth;
    private int previewHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private String recordId;
    private int compressMode;
    private float videoCompressRatio;
    /**
     * Starts at 1.0 so that video records at full size until a valid ratio is set.
     */
    private float videoScale = 1.0f;
    private int captureQuality;
    private boolean lowQualityPicSwitch;
    private String oneId;
    private String bizCode;
    private long previewDelay;
    private long detectTimeout;
    private long frameInterval;
    private int frameCount;
    private boolean rgbaFrame;
    private DetectRegion detectRegion;

    public void setAutoCapture(boolean autoCapture) {
        this.autoCapture = autoCapture;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getOrientation() {
        return orientation;
    }

    public boolean isOrientationConfigurable() {
        return orientationConfigurable;
    }

    public void setCameraFacing(int cameraFacing) {
        this.cameraFacing = cameraFacing;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setAlgoEnabled(boolean algoEnabled) {
        this.algoEnabled = algoEnabled;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setScanType(int scanType) {
        this.scanType = scanType;
    }

    public void setCaptureType(int captureType) {
        this.captureType = captureType;
    }

    public void setRecordEnabled(boolean recordEnabled) {
        this.recordEnabled = recordEnabled;
    }

    public void setModelTypes(String[] modelTypes) {
        this.modelTypes = modelTypes;
    }

    public String[] getModelTypes() {
        return modelTypes;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /** Size of the view the preview is drawn on, set when the preview starts. */
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
        // Width and height are always written together and cannot be updated one at a time.
        this.surfaceWidth = surfaceWidth;
        this.surfaceHeight = surfaceHeight;
    }

    public int getSurfaceWidth() {
        return surfaceWidth;
    }

    public int getSurfaceHeight() {
        return surfaceHeight;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setCompressMode(int compressMode) {
        this.compressMode = compressMode;
    }

    public void setVideoCompressRatio(float videoCompressRatio) {
        // The raw ratio is kept exactly as passed, even when out of range; only videoScale is
        // clamped. For example, 0.5 gives a scale of 0.5, while 0, -1 or 1.5 give 1.0.
        this.videoCompressRatio = videoCompressRatio;
        // A ratio in (0, 1] scales the recorded video; anything else records at full size.
        this.videoScale = videoCompressRatio > 0 && videoCompressRatio <= 1 ? videoCompressRatio : 1.0f;
    }

    /**
     * Always within (0, 1], because only the clamped value is ever stored here.
     */
    public float getVideoScale() {
        return videoScale;
    }

    public void setCaptureQuality(int captureQuality) {
        this.captureQuality = captureQuality;
    }

    public void setLowQualityPicSwitch(boolean lowQualityPicSwitch) {
        this.lowQualityPicSwitch = lowQualityPicSwitch;
    }

    public void setOneId(String oneId) {
        this.oneId = oneId;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public void setPreviewDelay(long previewDelay) {
        this.previewDelay = previewDelay;
    }

    public void setDetectTimeout(long detectTimeout) {
        this.detectTimeout = detectTimeout;
    }

    public void setFrameInterval(long frameInterval) {
        this.frameInterval = frameInterval;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    /** True when preview frames come as RGBA rather than NV21. */
    public boolean isRgbaFrame() {
        return rgbaFrame;
    }

    public void setDetectRegion(DetectRegion detectRegion) {
        // Stored by reference, as passed.
        this.detectRegion = detectRegion;
    }
}
