package com.didi.safety.onesdk;

import com.didi.safety.onesdk.business.model.GuideResponseResult;

import java.util.List;

/**
 * What one capture flow needs: who asks (bizCode, oneId, token), what is collected (bizType,
 * cardArray for OCR), where the server is (host), and how the screens look. Built by
 * {@link ParamBuilder}; AccessSecurity.startDetection reads it and OneSdkManager keeps it.
 */
public class OneSdkParam {
    public BIZ_TYPE bizType;
    public int bizCode;
    public String oneId;
    public String token;
    public List<String> cardArray;
    public String host;
    public boolean debug;
    public String locale;
    public int style;
    public int secBizCode;
    public String lat;
    public String lng;
    public String note1;
    public String note2;
    public String cameraPermissionInstructions;
    public boolean cameraPermissionBackloaded;
    public boolean oneIdDemote;
    public boolean shieldingRecordScreen;
    public boolean needVideoFrame;
    public FrameCallbackHelper.PreviewDataCallback previewDataCallback;
    /** Set by the face strategy from the guide response. */
    public GuideResponseResult.ViewColor viewColor;

    public static class ParamBuilder {
        private final OneSdkParam param = new OneSdkParam();

        /** oneId (the session / keeper id). */
        public ParamBuilder oneId(String oneId) {
            param.oneId = oneId;
            return this;
        }

        /** bizCode. */
        public ParamBuilder bizCode(int bizCode) {
            param.bizCode = bizCode;
            return this;
        }

        /** token of the signed-in user. */
        public ParamBuilder token(String token) {
            param.token = token;
            return this;
        }

        /** bizType. */
        public ParamBuilder bizType(BIZ_TYPE bizType) {
            param.bizType = bizType;
            return this;
        }

        /** cardArray: the cards an OCR flow collects. */
        public ParamBuilder cardArray(List<String> cardArray) {
            param.cardArray = cardArray;
            return this;
        }

        /** host of the security server. */
        public ParamBuilder host(String host) {
            param.host = host;
            return this;
        }

        /** debug. */
        public ParamBuilder debug(boolean debug) {
            param.debug = debug;
            return this;
        }

        /** cameraPermissionInstructions. */
        public ParamBuilder cameraPermissionInstructions(String cameraPermissionInstructions) {
            param.cameraPermissionInstructions = cameraPermissionInstructions;
            return this;
        }

        /** note1, note2. */
        public ParamBuilder notes(String note1, String note2) {
            param.note1 = note1;
            param.note2 = note2;
            return this;
        }

        /** style. */
        public ParamBuilder style(int style) {
            param.style = style;
            return this;
        }

        /** lat. */
        public ParamBuilder lat(String lat) {
            param.lat = lat;
            return this;
        }

        /** lng. */
        public ParamBuilder lng(String lng) {
            param.lng = lng;
            return this;
        }

        /** needVideoFrame. */
        public ParamBuilder needVideoFrame(boolean needVideoFrame) {
            param.needVideoFrame = needVideoFrame;
            return this;
        }

        /** previewDataCallback. */
        public ParamBuilder previewDataCallback(FrameCallbackHelper.PreviewDataCallback previewDataCallback) {
            param.previewDataCallback = previewDataCallback;
            return this;
        }

        /** build. */
        public OneSdkParam build() {
            return param;
        }
    }
}
