// Stand-in for the native face/OCR/car-face engine's settings hub (engine not rebuilt): keeps
// what the app sets, and gives each preview frame the plain verdict that lets the flow run.
package com.didichuxing.alphaonesdk;

import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import java.util.Arrays;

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

    /**
     * Runs the page's models on one preview frame. The models can't run here: the face model takes
     * each frame it is given as a face in place (face_flag 0); the other models give no verdict.
     */
    public DetectResultBean detect(byte[] frame, String[] modelTypes) {
        DetectResultBean bean = new DetectResultBean();
        if (frame != null && modelTypes != null
                && Arrays.asList(modelTypes).contains(DetectModel.DiFaceBioModelType.type())) {
            bean.diFaceResultBean = new DetectResultBean.DiFaceResultBean();
        }
        return bean;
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
