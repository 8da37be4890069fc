// Stand-in for the voice-print SDK's business strategy. The voice engine is not in this build: the
// flow ends at its config step with NOT_SUPPORTED_BIZ.
package com.didi.security.diaudio;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

import java.util.HashMap;
import java.util.Map;

public class DiAudioBusinessStrategy extends BusinessStrategy<Map<String, Object>, GuideResponseResult> {

    public DiAudioBusinessStrategy(OneSdkParam oneSdkParam) {
        super(oneSdkParam);
    }

    @Override
    public void requestConfig(ConfigRequester next) {
        next.onFailure(OneSdkError.NOT_SUPPORTED_BIZ, null);
    }

    @Override
    public String getServiceUrl() {
        return null;
    }

    @Override
    public Map<String, Object> buildRequestParams() {
        return new HashMap<>();
    }

    @Override
    public Class<GuideResponseResult> getResultClass() {
        return GuideResponseResult.class;
    }

    @Override
    public GuideResponseResult parseGuideResponse(GuideResponseResult data) {
        return data;
    }

    @Override
    public String getBizCode() {
        return null;
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        return new DetectStrategy() {
            @Override
            public void onFrame(DetectResultBean bean, byte[] frame, int width, int height) {
            }
        };
    }

    @Override
    public void requestUploadBody(int cardIndex, IUploadRequestBodyCallback callback) {
        callback.onError(OneSdkError.NOT_SUPPORTED_BIZ);
    }
}
