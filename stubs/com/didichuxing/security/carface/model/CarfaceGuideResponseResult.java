// Stand-in for the car-face SDK's init (guide) response: the fields its strategy reads. Switches
// the server sends as "0"/"1" text stay text.
package com.didichuxing.security.carface.model;

import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;

public class CarfaceGuideResponseResult extends BaseInnerResult {
    /** side of the vehicle to shoot: 车头, 车尾 or 是否为车 */
    public String angle;
    public String hintWriting;
    public String hintWritingTitle;
    /** seconds, as text */
    public String videoLength;
    public float offsetX;
    public float offsetY;
    public String previewUrl;
    public String outlineUrl;
    public String collectPageFrameUrl;
    public String hasConfirmationPage;
    public String guidePageSwitch;
    public String voicebroadcastSwitch;
    public String flashlightSwitch;
    public String doubleFlashSwitch;
    /** "1": transport vehicle pages */
    public String gatherType;
    public String sceneType;
    public String plateNo;
    public String faqUrl;
    public boolean whiteUser;
    public boolean albumUploadSwitch;
    public int albumUploadImgLength;
    public float albumUploadImgSize;
    public boolean fingerprintCameraSwitch;
    /** 411 degrade, 412 none, 400 decided locally */
    public int strategyDegrade;
    public boolean notVerifyStatusDegrade;
    public ModelParam modelParam;
    public GuideResponseResult.ViewColor viewColor;
    public FingerprintCamera didiSecFingerprintCamera;
    public UploadExample uploadExample;

    public static class ModelParam {
        public float blurThreshold;
        public float lightness;
        public float carThreshold;
        public float plateThreshold;
        public float carBadFrameRatio;
        /** seconds */
        public int carAlgTimeout;
    }

    public static class FingerprintCamera {
        public FingerprintPoint item1;
        public FingerprintPoint item2;
    }

    public static class FingerprintPoint {
        public int temperature;
        public long time;
    }

    public static class UploadExample {
        public String correctUrl;
        public String incompleteUrl;
        public String coverUrl;
        public String indistinctUrl;
    }
}
