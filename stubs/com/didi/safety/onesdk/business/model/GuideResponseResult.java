// Stand-in for the capture SDK's guide-page response model (what the strategies build from the
// server's guide data and the guide/detect screens read): the fields its callers use.
package com.didi.safety.onesdk.business.model;

import com.didichuxing.dfbasesdk.data.BaseInnerResult;

import java.io.Serializable;
import java.util.List;

public class GuideResponseResult extends BaseInnerResult implements Serializable {
    /** one card per capture step, in order */
    public List<Card> cards;
    public boolean lowQualityFileCollectSwitch;
    public String userGuide;
    /** dark watermark type, handed to OneSdkManager.submitDarkMark */
    public int waterMarking;

    public static class Card implements Serializable {
        public String cardName;
        public String cardImgDesc;
        public String hintWritingTitle;
        public String hintWriting;
        public String previewUrl;
        public String outlineUrl;
        public String collectPageFrameUrl;
        public String guidePageFrameUrl;
        public String linkAddress;
        public String linkWriting;
        public String guideRedirectWriting;
        public String sceneType;
        public String isRealTimeUpload;
        public String oneStopModel;
        public int featureNumbers;
        public int alivePlan;
        /** the recognition engine the card is read with (door god, DZJ, ...) */
        public int algoType;
        public int videoLength;
        public int typesetting;
        public int timeOutSec;
        public int failRetryTimes;
        public int albumUploadImgLength;
        public float albumUploadImgSize;
        public float offsetX;
        public float offsetY;
        public float videoCompressRatio;
        public float detectBadFrameRatio;
        public float screenLicenseScore = -1;
        public float blurThreshold = -1;
        public float reflectiveScore = -1;
        public float toFarScore = -1;
        public float toCloseScore = -1;
        public boolean guidePageSwitch;
        public boolean confirmUploadPageSwitch;
        public boolean voicebroadcastSwitch;
        public boolean algoModelSwitch;
        public boolean screenModelSwitch;
        public boolean flashlightSwitch;
        public boolean albumUploadSwitch;
        public List<String> backupCard;
        public ViewColor viewColor;

        /** typesetting 2 lays the card out upright */
        public boolean isVertical() {
            return typesetting == 2;
        }
    }

    public static class ViewColor implements Serializable {
        public String themeColor;
        public String gradientStartColor;
        public String gradientEndColor;
    }
}
