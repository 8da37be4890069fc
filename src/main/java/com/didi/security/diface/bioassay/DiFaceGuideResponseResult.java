package com.didi.security.diface.bioassay;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;

import java.util.List;
import java.util.Map;

/**
 * The face flow's init (guide) response: the liveness plan and its parameters, the capture and
 * upload settings, the page texts and colours.
 */
public class DiFaceGuideResponseResult extends BaseInnerResult {

    public int alivePlan;
    public String bizToken;
    public String livenessId;
    public String user_name;
    public String oneStopModel;
    public int featureNumbers;
    public boolean show_guide_page;
    /** "1": spoken prompts for the visually impaired */
    public String isBarrierFree;
    /** "1": the flow is recorded */
    public String videoCapture;
    public String wireframeUrl;
    /** file type queried from the security SDK at face start */
    public String getFileType;
    public int isFaceQualityConfig;
    /** 1: the face quality is judged by the new quality plan */
    public int newPlan;
    public int qualityMirrorDetectMax;
    public int fallbackSeconds;
    public GuideResponseResult.ViewColor viewColor;
    public Steady steady;
    public CaptureInfo captureInfo;
    public ColorInfo colorInfo;
    public CustomizedInfo customizedInfo;
    public ModelParam didiAliveParam;
    public Extra extra;
    public WarnInfo warnInfo;
    public PlanContent plan_content;
    /** prompt resources (voice files) by name */
    public Map<String, String> resources;
    public QualityParam incompleteFace;
    public QualityParam minRatioFace;
    public QualityParam maxRatioFace;
    public QualityParam centerRatioFace;
    public QualityParam multipleFaces;
    public QualityParam pitch;
    public QualityParam yaw;
    public QualityParam occlusion;
    public QualityParam illumination;
    public QualityParam sharpness;
    public QualityParam qualityComparisonScore;

    public boolean isNewPlan() {
        return newPlan == 1;
    }

    public CustomizedInfo getCustomizedInfo() {
        return customizedInfo != null ? customizedInfo : new CustomizedInfo();
    }

    public ModelParam getDidiAliveParam() {
        return didiAliveParam != null ? didiAliveParam : new ModelParam();
    }

    public Extra getExtra() {
        return extra;
    }

    public WarnInfo getWarnInfo() {
        return warnInfo != null ? warnInfo : new WarnInfo();
    }

    /** One check of the new quality plan. */
    public static class QualityParam {
        public float threshold;
        public int frames;
        public int effect;
    }

    public static class Steady {
        /** seconds the check may take */
        public float timeLimit;
        /** times the user may retry after a timeout; -1 without limit */
        public int retryTimes = -1;
        /** "1": a failure is uploaded with its details */
        public String isUpload;
        public String isNeedOffset;
        public float offsety;
        public float maxRatios;
        public float minRatios;
        public float satisfyRatios;
        public String isFaceBehaviorData;
        public String isFaceKeyPointsData;
        public String isFaceActionData;
        public String isFaceBufferData;
        public String isFaceKeyPointsInterval = "5";
        public String isFaceKeyBufferInterval = "80";
        public String faceBehaviorDataMaxLength = "1024";
    }

    public static class CaptureInfo {
        /** "1": the pictures and video go up while the check runs */
        public String isRealTimeUpload;
        /** longest recording, seconds */
        public int maxTime;
        public float bpp;
        public int fps;
    }

    public static class ColorInfo {
        public String colorMax;
        public String colorMin;
        public String colorYaw;
        public String colorPitch;
        public String colorErrorCount;
        public String isAddLightSensor;
        public String colorWaitCount;
        public String wireframeUrl;
        public int[] colorErrorTypeArray;
    }

    public static class CustomizedInfo {
        public int mirrorLongest;
        public int mirrorShortest;
        public float qualityThreshold;
    }

    public static class ModelParam {
        public Alive alive;
        public Quality quality;

        public Alive getAlive() {
            return alive != null ? alive : new Alive();
        }

        public Quality getQuality() {
            return quality != null ? quality : new Quality();
        }
    }

    public static class Alive {
        public float time4AntiAttack;
        public int picNum4AntiAttack;
        public float minFaceQuality4AntiAttack;

        public float getTime4AntiAttack() {
            return time4AntiAttack;
        }

        public int getPicNum4AntiAttack() {
            return picNum4AntiAttack;
        }

        public float getMinFaceQuality4AntiAttack() {
            return minFaceQuality4AntiAttack;
        }
    }

    public static class Quality {
        public float minFaceQuality;

        public float getMinFaceQuality() {
            return minFaceQuality;
        }
    }

    /** The colour sequence of the colour plan, encrypted (value1 the key, value2+value3 data, value4 count). */
    public static class Extra {
        public String value1;
        public String value2;
        public String value3;
        public String value4;
    }

    public static class WarnInfo {
        public String guidePageTxt;
        public String livingPageTxt;
    }

    public static class PlanContent {
        /** the actions the user is asked for, in order (1 blink, 2 mouth, 3 shake, 4 nod) */
        public List<Integer> face_plus_action;
    }
}
