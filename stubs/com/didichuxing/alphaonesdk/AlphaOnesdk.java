// Stand-in for the native face/OCR/car-face engine's settings hub (engine not rebuilt): keeps
// what the app sets so the flow can run.
package com.didichuxing.alphaonesdk;

public final class AlphaOnesdk {
    private static final AlphaOnesdk INSTANCE = new AlphaOnesdk();

    public boolean needDownload;
    public String modelConfig;
    public boolean newFaceQuality;
    public boolean checkMultipleFaces;
    public float[] faceQualityThresholds;
    public boolean colorEnabled;
    public float[] colorParams;
    public boolean offsetEnabled;
    public float[] offsetParams;

    private AlphaOnesdk() {
    }

    /**
     * Dark watermark of ARGB pixels into markArgb. The mark engine is not in this build: it
     * answers 0 (not marked), and callers keep the unmarked picture.
     */
    public int addWaterMark2(byte[] argb, int width, int height, byte[] markArgb, int level) {
        return 0;
    }

    public static AlphaOnesdk getInstance() {
        return INSTANCE;
    }

    public void setNeedDownload(boolean needDownload) {
        this.needDownload = needDownload;
    }

    public void setModelConfig(String modelConfig) {
        this.modelConfig = modelConfig;
    }

    public void setNewFaceQ(boolean newFaceQuality, boolean checkMultipleFaces) {
        this.newFaceQuality = newFaceQuality;
        this.checkMultipleFaces = checkMultipleFaces;
    }

    public void setNewFaceQThresh(boolean needColor, float... thresholds) {
        this.colorEnabled = needColor;
        this.faceQualityThresholds = thresholds;
    }

    public void setColorParams(boolean needColor, float... params) {
        this.colorEnabled = needColor;
        this.colorParams = params;
    }

    public void setOffsetParams(boolean enabled, float... params) {
        this.offsetEnabled = enabled;
        this.offsetParams = params;
    }
}
