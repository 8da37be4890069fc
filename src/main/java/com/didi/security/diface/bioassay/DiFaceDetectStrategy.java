/*
 * Runs one face liveness session. It pushes thresholds from the guide response into the native
 * detector, builds a helper that consumes camera frames, and turns the helper's callbacks into
 * toasts, dialogs, audio tips and colour flashes. onFrame sends each frame to the FPP helper or to
 * the detect helper depending on alivePlan. On success it fills captureData and asks the business
 * strategy to upload; on failure it may upload error and behaviour data before finishing. Video is
 * recorded alongside in one or two segments, and light and other sensor collection run on the work
 * handler. onDetectStart must run before frames arrive, because it creates the helpers that
 * onFrame and the callbacks rely on.
 */
package com.didi.security.diface.bioassay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.RealTimeUploadTracker;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.safety.onesdk.util.JpgUtils;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.safety.onesdk.util.MemoryCollectUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didi.security.diface.R;
import com.didi.security.diface.behavior.BehaviorTraceData;
import com.didi.security.diface.behavior.BehaviorTraceUploadParam;
import com.didi.security.diface.behavior.DiFaceService;
import com.didi.security.diface.fpp.FppDetectHelper;
import com.didi.security.diface.utils.AESUtil;
import com.didi.security.diface.utils.ApiUtil;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.diface.utils.FaceSensorDataCollector;
import com.didi.security.wireless.SecurityLib;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DebugUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Fields copied from the guide response are final and set in the constructor. The helpers
 * (detectHelper, livenessHelper, fppHelper) are created lazily in onDetectStart and kept across
 * retries, which reset them instead of rebuilding them.
 */
public class DiFaceDetectStrategy extends DetectStrategy {

    /**
     * startPending is true until the first startCollect call, so the face_start event and the
     * security collect fire once per strategy instance; resetCollectState does not set it back.
     * resetPending is set by resetCollectState on start and retry, cleared when startCollect
     * begins recording, and read by handleRecordResult to decide whether the second segment may
     * start at once.
     */
    public boolean startPending = true;
    public boolean resetPending = false;
    /**
     * Starts at -1 and onTimeout increments it before comparing, so the first timeout sees 0. With
     * steady.retryTimes 2, the counts run 0, 1, 2, and the exit-only dialog appears on the third
     * timeout; a retryTimes of -1 keeps offering a retry.
     */
    public int timeoutCount = -1;
    /**
     * 视频上传路径
     */
    public String videoPath;

    /**
     * Chooses the branch for nearly every decision in this class: FPP versus native detection,
     * action prompts, colour flashes and quality thresholds.
     */
    public final int alivePlan;
    public Context context;
    public final OneSdkParam sdkParam;
    public LivenessHelper livenessHelper;

    /**
     * firstVideoPath and secondVideoPath hold the two real-time segments; resetCollectState clears
     * both to "", and getVideoPathMap exposes them. fingerVideoPath is taken from a record result
     * file whose path contains "finger".
     */
    public String firstVideoPath, secondVideoPath, fingerVideoPath;

    /**
     * Resets the camera first when a recording is running so it stops. The dialog's button records
     * the fail result and goes through reportFailure, which may upload error data before
     * finishing.
     */
    public void showDetectFailDialog() {
        if (recordStarted) {
            detectController.resetCamera();
        }
        getDetectController().getDialog().showErrorDialog(OneSdkError.FACE_ACTION_DETECT_FAIL.code,
                OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_detect_fail),
                new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        detectController.getBuryPoint().trackDetectResult(alivePlan, "fail");
                        reportFailure(OneSdkError.FACE_ACTION_DETECT_FAIL);
                    }
                });
    }

    /**
     * Returns featureNumbers only in the one-stop model, i.e. when oneStopModel is "1". For
     * example, oneStopModel "0" with featureNumbers 3 still yields 0. The value is handed to the
     * detect helper builder in onDetectStart.
     */
    public final int getFeatureNumbers() {
        DiFaceGuideResponseResult result = guideResult;
        if (result != null) {
            boolean isOneStop = TextUtils.equals("1", result.oneStopModel);
            if (isOneStop) {
                return guideResult.featureNumbers;
            }
        }
        return 0;
    }

    /**
     * With no steady config, or isUpload not "1", the session finishes at once with the given
     * code. Otherwise uploadErrorInfo sends the data and finishes after uploadDelay.
     */
    public void reportFailure(OneSdkError resultCode) {
        if (steady == null
                || !TextUtils.equals("1", steady.isUpload)) {
            finishWithError(resultCode, null);
            return;
        }
        uploadErrorInfo(resultCode);
    }

    /**
     * colorInfo is filled from the guide response only in the colourful plans through
     * applyExtraAndColorInfo; in other plans the initial GuideColorInfo value decides.
     * onDetectStop asks the same question, so unregistering matches registering as long as
     * colorInfo is not changed in between.
     */
    public boolean isLightSensorEnabled() {
        return 1 == colorInfo.isAddLightSensor;
    }

    /**
     * Uploads the error counts, behaviour data and best picture, then finishes with resultCode
     * after uploadDelay ms. When steady is missing or isUpload is not "1", it finishes at once
     * without uploading. Any exception finishes with FACE_ACTION_TIMEOUT_FAIL.
     */
    public void uploadErrorInfo(final OneSdkError resultCode) {
        try {
            if (null == steady || !TextUtils.equals("1", steady.isUpload)) {
                finishWithError(resultCode, null);
                return;
            }
            // Shows an "exiting" loading view for the time between this call and the delayed
            // finish below.
            final DiSafetyLoading processingLoading = getDetectController()
                    .getLoadingView().setMessage("退出中...");
            if (null != processingLoading) {
                processingLoading.show();
            }
            // The session identifiers come from the current business strategy's parameters, not
            // from the sdkParam field.
            OneSdkParam oneSdkParam = OneSdkManager.getBusinessStrategy().getOneSdkParam();
            final Map<String, Object> params = new HashMap<>();
            params.put("oneId", oneSdkParam.oneId);
            params.put("token", oneSdkParam.token);
            params.put("bizCode", oneSdkParam.bizCode);

            JSONObject dataJson = new JSONObject();
            // One JSON object per counter index: the index goes into errorType and the count into
            // errorTypeNumber. For example, counts {0, 2} give
            // [{"errorType":0,"errorTypeNumber":0},{"errorType":1,"errorTypeNumber":2}].
            int[] errorCodeArray = detectHelper.getErrorCounts();
            List<JSONObject> errorArrays = new ArrayList<>();
            for (int i = 0; i < errorCodeArray.length; i++) {
                JSONObject errorJson = new JSONObject();
                errorJson.put("errorType", i);
                if (i < 8 || i > 11) {
                    errorJson.put("errorType", i);
                }
                errorJson.put("errorTypeNumber", errorCodeArray[i]);
                errorArrays.add(errorJson);
            }
            dataJson.put("errorArray", errorArrays);
            // A fresh key per upload. The same key encrypts the behaviour text and the image, and
            // the key itself travels encrypted under "sc", so the receiver needs only "sc" to
            // decrypt both.
            final byte[] key = Encrypter.generateKey();
            // The frame offset and margins are sent only when random offset mode is on, because
            // only then is the photo frame moved; each margin is sent as a string.
            if (isRandomOffsetEnabled() && getDetectController() != null) {
                PhotoFrameConfig frameConfig = getDetectController().getPhotoFrameConfig();
                if (frameConfig != null) {
                    dataJson.put("offsety", frameConfig.offsetY);
                    JSONObject rectJson = new JSONObject();
                    rectJson.put("top", String.valueOf(frameConfig.topMargin));
                    rectJson.put("left", String.valueOf(frameConfig.leftMargin));
                    rectJson.put("bottom", String.valueOf(frameConfig.bottomMargin));
                    rectJson.put("right", String.valueOf(frameConfig.rightMargin));
                    dataJson.put("imageEdgeOffset", rectJson);
                }
            }

            dataJson.put("sc", Encrypter.encryptKey(key));

            dataJson.put("channel", "1");

            dataJson.put("sdkVersion", OneSdkManager.getSdkVersion());
            dataJson.put("clientOS", "Android" + WsgSecInfo.getOsVersion());
            dataJson.put("appVersion", context != null ?
                    WsgSecInfo.getAppVersionName(context) : WsgSecInfo.getAppVersion());
            BehaviorTraceData behaviorTraceData = detectHelper.getBehaviorTraceData();
            if (behaviorTraceData != null) {
                // m4 carries how many retries this session made, so the behaviour data tells one
                // attempt from several.
                behaviorTraceData.m4 = String.valueOf(retryCount);
                String mValue = encryptBehaviorData(behaviorTraceData, key);
                // The config values are clamped before use: the key-point interval is at least 5,
                // the buffer interval at most 80 and the max length at most 1024. For example,
                // "2", "100" and "4096" become 5, 80 and 1024. A non-numeric value throws and ends
                // in the catch below.
                int isFaceKeyPointsInterval = Integer.parseInt(steady.isFaceKeyPointsInterval);
                if (isFaceKeyPointsInterval < 5) {
                    isFaceKeyPointsInterval = 5;
                }
                int isFaceKeyBufferInterval = Integer.parseInt(steady.isFaceKeyBufferInterval);
                if (isFaceKeyBufferInterval > 80) {
                    isFaceKeyBufferInterval = 80;
                }
                int faceBehaviorDataMaxLength = Integer.parseInt(steady.faceBehaviorDataMaxLength);
                if (faceBehaviorDataMaxLength > 1024) {
                    faceBehaviorDataMaxLength = 1024;
                }
                // The encrypted text is added only when it fits within the clamped limit, but
                // mLength is always sent. For example, a 1500-character value with a 1024 limit
                // omits "m" and reports mLength 1500.
                int mValueLength = mValue.length();
                if (mValueLength <= faceBehaviorDataMaxLength) {
                    dataJson.put("m", mValue);
                }
                dataJson.put("sc", Encrypter.encryptKey(key));
                dataJson.put("isFaceBehaviorData", steady.isFaceBehaviorData);
                dataJson.put("isFaceKeyPointsData", steady.isFaceKeyPointsData);
                dataJson.put("isFaceActionData", steady.isFaceActionData);
                dataJson.put("isFaceBufferData", steady.isFaceBufferData);
                dataJson.put("isFaceKeyPointsInterval", String.valueOf(isFaceKeyPointsInterval));
                dataJson.put("isFaceKeyBufferInterval", String.valueOf(isFaceKeyBufferInterval));
                dataJson.put("faceBehaviorDataMaxLength", String.valueOf(faceBehaviorDataMaxLength));
                dataJson.put("mLength", String.valueOf(mValueLength));
            }

            params.put("dataJson", dataJson.toString());

            // The best frame is RGBA. It is turned into a JPEG rotated by 270 degrees, passed
            // through JpgUtils with the oneId, encrypted with the same key and attached as image1.
            if (detectHelper.getBestPic() != null) {
                PicWithScore picWithScore = detectHelper.getBestPic();
                byte[] rotatedBytes = DFileUtils.rgbaToJpeg(picWithScore.rgba, picWithScore.width, picWithScore.height, 270);
                byte[] bytes = JpgUtils.toJpg(context, rotatedBytes, oneSdkParam.oneId);
                params.put("image1", new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(bytes, key), "image1"));
            }
            // Sent to the upload endpoint without waiting: the finish below does not depend on the
            // answer.
            OneSdkService service = new RpcServiceFactory(context).newRpcService(OneSdkService.class, businessStrategy.getServiceUrl());
            businessStrategy.doUpload(service, params, new HashMap<String, Object>(), businessStrategy.isPostUpload(), new RpcService.Callback<String>() {
                @Override
                public void onSuccess(String result) {
                }

                @Override
                public void onFailure(IOException e) {
                }
            });
            // When a recording is running, the camera is reset to end it and the finish is delayed
            // 1200 ms. uploadDelay is a field, so a value set here also applies to later calls; it
            // starts at 0.
            if (recordStarted) {
                uploadDelay = 1200;
                this.detectController.resetCamera();
            }
            // The finish is posted to the main handler, so the loading view and the camera reset
            // take effect before the error result is delivered.
            DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithError(resultCode, null);
                }
            }, uploadDelay);
        } catch (Throwable t) {
            finishWithError(OneSdkError.FACE_ACTION_TIMEOUT_FAIL, null);
        }
    }

    /**
     * Serialises the data with Gson (second argument true) and encrypts the JSON text with the
     * given key. Any failure yields null.
     */
    public final String encryptBehaviorData(BehaviorTraceData behaviorTraceData, byte[] key) {
        try {
            return Encrypter.encryptText(GsonUtils.toJson(behaviorTraceData, true), key);
        } catch (Throwable throwable) {
        }
        return null;
    }

    /**
     * Sends behaviour data on a successful detection to its own endpoint (behaviorReportUrl),
     * separate from the error upload. It uses the same clamping rules as uploadErrorInfo, and
     * returns without a request when the helper has no behaviour data.
     */
    private void uploadBehaviorData() {
        BehaviorTraceData behaviorTraceData = detectHelper.getBehaviorTraceData();
        if (behaviorTraceData == null) {
            return;
        }
        behaviorTraceData.m4 = String.valueOf(retryCount);
        BehaviorTraceUploadParam uploadParam = new BehaviorTraceUploadParam();
        uploadParam.oneId = sdkParam.oneId;
        uploadParam.bizCode = String.valueOf(sdkParam.bizCode);
        uploadParam.token = sdkParam.token;
        // Exceptions while filling dataJson are swallowed, so the request still goes out with
        // whatever fields were put before the failure.
        JSONObject dataJson = new JSONObject();
        try {
            byte[] key = Encrypter.generateKey();
            String mValue = encryptBehaviorData(behaviorTraceData, key);
            int isFaceKeyPointsInterval = Integer.parseInt(steady.isFaceKeyPointsInterval);
            if (isFaceKeyPointsInterval < 5) {
                isFaceKeyPointsInterval = 5;
            }
            int isFaceKeyBufferInterval = Integer.parseInt(steady.isFaceKeyBufferInterval);
            if (isFaceKeyBufferInterval > 80) {
                isFaceKeyBufferInterval = 80;
            }
            int faceBehaviorDataMaxLength = Integer.parseInt(steady.faceBehaviorDataMaxLength);
            if (faceBehaviorDataMaxLength > 1024) {
                faceBehaviorDataMaxLength = 1024;
            }
            int mValueLength = mValue.length();
            if (mValueLength <= faceBehaviorDataMaxLength) {
                dataJson.put("m", mValue);
            }
            dataJson.put("sc", Encrypter.encryptKey(key));
            dataJson.put("isFaceBehaviorData", steady.isFaceBehaviorData);
            dataJson.put("isFaceKeyPointsData", steady.isFaceKeyPointsData);
            dataJson.put("isFaceActionData", steady.isFaceActionData);
            dataJson.put("isFaceBufferData", steady.isFaceBufferData);
            dataJson.put("isFaceKeyPointsInterval", String.valueOf(isFaceKeyPointsInterval));
            dataJson.put("isFaceKeyBufferInterval", String.valueOf(isFaceKeyBufferInterval));
            dataJson.put("faceBehaviorDataMaxLength", String.valueOf(faceBehaviorDataMaxLength));
            dataJson.put("mLength", String.valueOf(mValueLength));
        } catch (Throwable throwable) {
        }
        // The payload travels as a JSON string inside the param object, and buildUploadParams
        // decides whether that object is sent encrypted.
        uploadParam.dataJson = dataJson.toString();
        DiFaceService service = new RpcServiceFactory(context).newRpcService(DiFaceService.class, behaviorReportUrl);
        service.reportBehavior(buildUploadParams(uploadParam), null, new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                String headerSc = "dd_face_report_behavior_encrypt response : " + result;
            }

            @Override
            public void onFailure(IOException e) {
                String headerSc = "dd_face_report_behavior_encrypt exception : " + e.getMessage();
            }
        });
    }

    /**
     * When encryption is on for the face business type, the whole param object is turned into JSON
     * and encrypted under a new key, which is kept in the encryptKey field and sent encrypted
     * under "key", with the ciphertext under "enReq". Otherwise the object's fields go as a plain
     * map.
     */
    public final Map<String, Object> buildUploadParams(BehaviorTraceUploadParam uploadParam) {
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> paramsMap = new HashMap<>();
            JSONObject jsonObject = JsonUtils.convertToJSONObject(uploadParam);
            encryptKey = Encrypter.generateKey();
            paramsMap.put("enReq", Encrypter.encryptText(jsonObject.toString(), encryptKey));
            paramsMap.put("key", Encrypter.encryptKey(encryptKey));
            return paramsMap;
        } else {
            return JsonUtils.toMap(uploadParam);
        }
    }

    /**
     * encryptKey is overwritten on every encrypted buildUploadParams call. uploadDelay is the
     * finish delay used by uploadErrorInfo.
     */
    public byte[] encryptKey = null;
    public int uploadDelay = 0;


    /**
     * Static, so the endpoint name (encrypted or plain variant) is resolved once when the class is
     * initialised, from the encryption flag at that moment.
     */
    public static final String behaviorReportUrl = OneSdkManager.resolveUrl(ApiUtil.path + (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString()) ? "/dd_face_report_behavior_encrypt" : "/dd_face_report_behavior"));

    /**
     * 拼接特征信息
     *
     * @param upload list
     * @return null or featureSize * 15680
     */
    public final byte[] packFeatures(List<float[]> upload) {
        if (upload == null) {
            return null;
        }
        int itemSize = upload.size();
        // Each item takes a fixed 15680 bytes, matching float arrays of 3920 values at 4 bytes
        // each. For example, two items give a 31360-byte buffer, and the items are packed back to
        // back in list order.
        byte[] features = new byte[itemSize * 15680];

        int byteOffset = 0;
        for (int i = 0; i < itemSize; ++i) {
            float[] item = upload.get(i);
            byte[] itemBytes = floatsToBytes(item);
            System.arraycopy(itemBytes, 0, features, byteOffset, itemBytes.length);
            byteOffset += itemBytes.length;
        }

        return features;
    }

    /**
     * 转byte[]
     *
     * @param item float[]
     * @return byte[]
     */
    public final byte[] floatsToBytes(float[] item) {
        // Little-endian, four bytes per float. For example, 1.0f has bits 0x3F800000 and becomes
        // the bytes 00 00 80 3F; an empty array gives an empty result.
        byte[] featureBytes = new byte[item.length * 4];
        int byteOffset = 0;
        for (int i = 0; i < item.length; ++i) {
            //float4字节
            int fIntBits = Float.floatToIntBits(item[i]);
            //一个float变成byte[4]，小端在前
            byte[] fBytes = new byte[]{(byte) fIntBits, (byte) (fIntBits >> 8), (byte) (fIntBits >> 16), (byte) (fIntBits >> 24)};
            System.arraycopy(fBytes, 0, featureBytes, byteOffset, fBytes.length);
            byteOffset += fBytes.length;
        }
        return featureBytes;
    }

    /**
     * steady and captureInfo are taken from the guide response and may be null; the methods that
     * read them check for that first.
     */
    public final DiFaceGuideResponseResult.Steady steady;
    public final DiFaceGuideResponseResult.CaptureInfo captureInfo;
    public final DiFaceDetectView detectView;

    /**
     * guideExtra is filled by decryptColorConfig and colorInfo by applyColorInfo. Both objects are
     * passed to the detect helper builder and are read by showColorGuide and selectColorIndex.
     */
    public DetectHelper.GuideExtra guideExtra = new DetectHelper.GuideExtra();
    public DetectHelper.GuideColorInfo colorInfo = new DetectHelper.GuideColorInfo();

    /**
     * Uses steady.timeLimit only when it is at least ConUtil's minimum, and the default otherwise.
     * The detect helper, the sensor collector and the timeout dialog text all call this, so they
     * agree on the same number of seconds.
     */
    private int getTimeoutSeconds() {
        if (steady != null && steady.timeLimit >= ConUtil.TIMEOUT_DURATION_DEFAULT_MIN) {
            return (int) steady.timeLimit;
        }
        return ConUtil.TIMEOUT_DURATION_DEFAULT;
    }

    /**
     * Ensures the record detector gets state 2 at most once per detection start in colourful
     * plans; onDetectStart sets it back to false.
     */
    public boolean errorReported = false;

    public DetectHelper detectHelper;
    public final RealTimeUploadTracker uploadTracker;
    public FppDetectHelper fppHelper;
    /**
     * Created once in onDetectStart, if not already present, and kept for the life of the
     * strategy.
     */
    public AtomicInteger sessionCounter;

    /**
     * The business strategy must be a DiFaceBusinessStrategy, or the cast throws. guideResult must
     * not be null because its fields are read at once. Context and SDK parameters are captured
     * from OneSdkManager at construction.
     */
    public DiFaceDetectStrategy(BusinessStrategy businessStrategy, DiFaceGuideResponseResult guideResult,
                                DiFaceDetectView diFaceDetectView) {
        super();
        this.businessStrategy = (DiFaceBusinessStrategy) businessStrategy;
        this.guideResult = guideResult;
        this.steady = guideResult.steady;
        this.isBarrierFree = "1".equals(guideResult.isBarrierFree);
        this.captureInfo = guideResult.captureInfo;
        this.alivePlan = guideResult.alivePlan;
        this.detectView = diFaceDetectView;
        this.context = OneSdkManager.getContext();
        this.sdkParam = OneSdkManager.getOneSdkParam();
        this.uploadTracker = this.businessStrategy.getUploadTracker();
    }

    public final DiFaceBusinessStrategy businessStrategy;
    public final DiFaceGuideResponseResult guideResult;
    /**
     * Incremented by retryDetection and copied into the behaviour data's m4 before each upload.
     */
    public int retryCount;

    public DetectHelper getDetectHelper() {
        return detectHelper;
    }

    public DiFaceBusinessStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    /**
     * Carries the capture results to the business strategy's upload through getCaptureData. The
     * FPP path sets data and the three picture lists; the native path sets the lists,
     * smartActionPic and features.
     */
    public static class DiFaceCaptureData {
        public String data;
        public byte[] features;
        public PicWithScore smartActionPic;
        public List<PicWithScore> bestPicList;
        public List<PicWithScore> envPicList;
        public List<PicWithScore> markPicList;
        public List<PicWithScore> actionPicList;
    }

    public DiFaceCaptureData captureData;

    public DiFaceCaptureData getCaptureData() {
        return captureData;
    }

    public DiFaceGuideResponseResult getGuideResult() {
        return guideResult;
    }

    /**
     * Prefers a positive bpp from the guide response's capture info, otherwise the base strategy's
     * value; getFrameRate below follows the same rule with fps.
     */
    @Override
    public float getBitsPerPixel() {
        if (captureInfo != null && captureInfo.bpp > 0.0F) {
            return captureInfo.bpp;
        }
        return super.getBitsPerPixel();
    }

    @Override
    public int getFrameRate() {
        if (captureInfo != null && captureInfo.fps > 0) {
            return captureInfo.fps;
        }
        return super.getFrameRate();
    }

    @Override
    public DetectModel[] getDetectModels() {
        return new DetectModel[]{DetectModel.DiFaceBioModelType};
    }

    @Override
    public int getCardType(GuideResponseResult.Card card) {
        return 0;
    }

    /**
     * Returns frame style 3 only when random offset is enabled, matching useDefaultPhotoFrame
     * returning false in that case.
     */
    @Override
    public int getFrameStyle() {
        if (isRandomOffsetEnabled()) {
            return 3;
        }
        return 0;
    }

    @Override
    public boolean needRealTimeUpload() {
        return isRealTimeUpload();
    }

    @Override
    public boolean isCardDetect() {
        return false;
    }

    @Override
    public boolean isFaceDetect() {
        return true;
    }

    /**
     * FPP plans receive every raw frame and return early, even after faceEnded is set. Other plans
     * ignore frames once faceEnded is set, when the data or size is invalid, or when the bean has
     * no face result.
     */
    @Override
    public void onFrame(@NonNull DetectResultBean bean, byte[] data, int width, int height) {
        if (ConUtil.isFppPlan(alivePlan)) {
            fppHelper.onPreviewFrame(data, width, height);
            return;
        }
        if (!faceEnded && bean != null && data != null && width > 0 && height > 0) {
            if (bean.diFaceResultBean == null) {
                return;
            }
            // In colourful plans, a face_flag other than 0 to 3 is reported to the record detector
            // as state 2, once per start because of errorReported.
            if (ConUtil.isColorPlan(alivePlan)) {
                int faceFlag = bean.diFaceResultBean.face_flag;
                if (faceFlag != 0 && 1 != faceFlag && 2 != faceFlag && 3 != faceFlag && !errorReported) {
                    errorReported = true;
                    getBusinessStrategy().getFaceRecordDetector().onStateChanged(2, null);
                }
            }
            detectHelper.onDetectResult(bean.diFaceResultBean, data, width, height, bean.extra);
        }
    }

    @Override
    public void onDetectStart() {
        faceEnded = false;
        detectView.setWarnText(guideResult.getWarnInfo().livingPageTxt);
        if (DebugUtils.isDebug()) {
            new StringBuilder().append("currentAlivePlan:").append(alivePlan);
            new StringBuilder().append("isFaceQualityConfig:").append(guideResult.isFaceQualityConfig);
        }
        // Quality thresholds are pushed to the native detector before any helper is built, so the
        // first frames are judged with this session's config. The colourful plans without the new
        // quality plan get colour ratio and pose limits instead.
        if (isNewQualityPlan()) {
            AlphaOnesdk.getInstance().setNewFaceQ(1 == guideResult.isFaceQualityConfig, 1 == guideResult.multipleFaces.effect);
            AlphaOnesdk.getInstance().setNewFaceQThresh(ConUtil.isColorPlan(alivePlan), guideResult.incompleteFace.threshold,
                    guideResult.minRatioFace.threshold, guideResult.maxRatioFace.threshold,
                    guideResult.centerRatioFace.threshold, guideResult.multipleFaces.threshold,
                    guideResult.pitch.threshold, guideResult.yaw.threshold,
                    guideResult.occlusion.threshold, guideResult.illumination.threshold,
                    guideResult.sharpness.threshold, guideResult.qualityComparisonScore.threshold);
            if (DebugUtils.isDebug()) {
                new StringBuilder("AlphaOnesdk.setNewFaceQ(").append("isNewFaceQuality=").append(1 == guideResult.isFaceQualityConfig).append(",isCheckMultipleFaces=").append(1 == guideResult.multipleFaces.effect).append(")");
                new StringBuilder("AlphaOnesdk.setNewFaceQThresh(").append("isNeedcolor=").append(ConUtil.isColorPlan(alivePlan)).append(",incompleteFace=").append(guideResult.incompleteFace.threshold).append(",minRatioFace=").append(guideResult.minRatioFace.threshold).append(",maxRatioFace=").append(guideResult.maxRatioFace.threshold).append(",centerRatioFace=").append(guideResult.centerRatioFace.threshold).append(",multipleFaces=").append(guideResult.multipleFaces.threshold).append(",pitch=").append(guideResult.pitch.threshold).append(",yaw=").append(guideResult.yaw.threshold).append(",occlusion=").append(guideResult.occlusion.threshold).append(",illumination=").append(guideResult.illumination.threshold).append(",sharpness=").append(guideResult.sharpness.threshold).append(",qualityComparisonScore=").append(guideResult.qualityComparisonScore.threshold).append(")");
            }
        } else if (ConUtil.isColorPlan(alivePlan)) {
            AlphaOnesdk.getInstance().setColorParams(true, colorInfo.colorMin, colorInfo.colorMax, colorInfo.colorYaw, colorInfo.colorPitch);
            if (DebugUtils.isDebug()) {
                new StringBuilder("AlphaOnesdk.setColorParams(").append("isNeedcolor=").append(true).append(",colorminRatio=").append(colorInfo.colorMin).append(",colormaxRatio=").append(colorInfo.colorMax).append(",color_yaw_thresh=").append(colorInfo.colorYaw).append(",color_pitch_thresh=").append(colorInfo.colorPitch).append(")");
            }
        }
        // Clears the video paths, arms resetPending and resets the upload tracker before any
        // recording starts, so this attempt's paths are not mixed with the last one's.
        resetCollectState();

        // Video starts here only in two cases: real-time upload with two-segment recording, where
        // this is the first segment, and non-real-time with videoCapture "1". Single-segment
        // real-time recording starts later, in startCollect.
        if (isRealTimeUpload() && ApolloHolder.isTwoSegmentRecord()) {
            startSyncVideo();
        } else if (!isRealTimeUpload() && TextUtils.equals("1", guideResult.videoCapture)) {
            startSyncVideo();
        }

        // Sensor collection restarts for every detection start, replacing any collector left from
        // an earlier attempt.
        restartSensorCollection();

        // The two plans checked here show no action prompts, so the action tip view is hidden.
        if (ConUtil.ALIVE_BIO == alivePlan || ConUtil.ALIVE_BIO_COLORFUL == alivePlan) {
            View mainLayout = detectView.getContentView();
            if (mainLayout != null) {
                View faceAction = mainLayout.findViewById(R.id.onesdk_face_action_tips);
                if (faceAction != null) {
                    faceAction.setVisibility(View.GONE);
                }
            }
        }

        // FPP plans build their helper only once and return before the native setup below, so
        // detectHelper is never created for them and onFrame never reaches it.
        if (ConUtil.isFppPlan(alivePlan)) {
            if (fppHelper != null) return;
            fppHelper = new FppDetectHelper(businessStrategy, detectView, guideResult, new FppDetectHelper.IBioassayListener() {
                @Override
                public void onDetectFail(final String msg) {
                    // The retry button restarts sensor collection and the FPP helper in place; the
                    // other button records the FPP failure and finishes with the detect-fail code.
                    detectController.getDialog().showCompareFailDialog(msg, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            restartSensorCollection();
                            fppHelper.restart();
                        }
                    }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            detectController.getBuryPoint().trackFppFail(alivePlan, msg);
                            finishWithError(OneSdkError.FACE_ACTION_DETECT_FAIL, null);
                        }
                    });
                }

                @Override
                public void onDetectSuccess(String securityMsg, List<PicWithScore> bestImages, List<PicWithScore> envImages, List<PicWithScore> actionImages) {
                    // faceEnded is set first so later frames are ignored, and the camera reset
                    // ends any running recording before the upload starts.
                    faceEnded = true;
                    if (recordStarted) {
                        detectController.resetCamera();
                    }
                    if (captureData == null) {
                        captureData = new DiFaceCaptureData();
                    }
                    captureData.data = securityMsg;
                    captureData.bestPicList = bestImages;
                    captureData.envPicList = envImages;
                    captureData.actionPicList = actionImages;
                    businessStrategy.startUpload(detectController.getCurrentCardIndex());
                }

                @Override
                public void onAuthorizeFail() {
                    // If the FPP detector cannot authorise, the only choice offered ends the
                    // session with the authorise-fail code.
                    detectController.getDialog().showDetectorInitFailDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            detectController.onResult(OneSdkError.FACE_AUTHORIZE_FAIL, null);
                        }
                    });
                }
            });
            detectView.showFppLayout();
            detectView.getLifecycleOwner().getLifecycle().addObserver(fppHelper);
            return;
        }
        // Pushes the random-offset ratios to the native detector together with whether the mode is
        // enabled, so the detector knows where the frame was moved.
        if (null != steady) {
            AlphaOnesdk.getInstance().setOffsetParams(isRandomOffsetEnabled(), steady.maxRatios, steady.minRatios, steady.satisfyRatios);
        }
        if (null == sessionCounter) {
            sessionCounter = new AtomicInteger(0);
        }
        // The action plans get a liveness helper that shows action animations; it is created once
        // and told the configured action list.
        if ((alivePlan == ConUtil.ALIVE_ACTION || alivePlan == ConUtil.ALIVE_ACTION_V2
                || alivePlan == ConUtil.ALIVE_BIO_LIVENESS_COLORFUL)
                && livenessHelper == null) {
            livenessHelper = new LivenessHelper(context, businessStrategy,
                    detectView.getContentView(), getGuideResult().resources);
            detectView.getLifecycleOwner().getLifecycle().addObserver(livenessHelper);
            livenessHelper.setActions(guideResult.plan_content.face_plus_action);
        }
        if (alivePlan == ConUtil.ALIVE_BIO) {
            detectView.showBioLayout();
        }
        // Colourful plans start with white (index -1) and must decode the colour config before the
        // wireframe loads, because applyExtraAndColorInfo sets colorInfo.wireframeUrl. State 1
        // tells the record detector a colour run began.
        if (alivePlan == ConUtil.ALIVE_BIO_COLORFUL
                || alivePlan == ConUtil.ALIVE_BIO_LIVENESS_COLORFUL) {
            showColorGuide(-1, 0);
            applyExtraAndColorInfo();
            detectView.showWireframe();
            detectView.loadWireframe(colorInfo.wireframeUrl);
            if (isLightSensorEnabled()) {
                registerLightSensor();
            }
            errorReported = false;
            getBusinessStrategy().getFaceRecordDetector().onStateChanged(1, null);
        } else {
            detectView.setGuideColor(-1, 0);
            if (isNewQualityPlan()) {
                detectView.showWireframe();
                detectView.loadWireframe(guideResult.wireframeUrl);
            }
        }
        // The detect helper is built once and reused across retries through reset. Each builder
        // value comes from the guide response, except the fixed error-frame threshold of 3 and
        // frame rate of 30. The liveness colourful plan always uses one anti-attack picture, and
        // fallbackSeconds defaults to 5 when it is not positive.
        if (!ConUtil.isFppPlan(alivePlan)
                && detectHelper == null) {
            DiFaceGuideResponseResult.CustomizedInfo customizedInfo = guideResult.getCustomizedInfo();
            DiFaceGuideResponseResult.ModelParam modelParam = guideResult.getDidiAliveParam();
            // When the caller asked for video frames, its preview callback is installed before
            // frames start flowing.
            if (null != sdkParam && sdkParam.needVideoFrame) {
                FrameCallbackHelper.getInstance().setPreviewDataCallback(sdkParam.previewDataCallback);
            }
            detectHelper = new DetectHelper.Builder(this)
                    .setAlivePlan(alivePlan)
                    .setActions(guideResult.plan_content.face_plus_action)
                    .setMirrorLongest(customizedInfo.mirrorLongest)
                    .setMirrorShortest(customizedInfo.mirrorShortest)
                    .setQualityThreshold(customizedInfo.qualityThreshold)
                    .setGuideExtra(guideExtra)
                    .setColorInfo(colorInfo)
                    .setColorErrorCount(colorInfo.colorErrorCount)
                    .setTime4AntiAttack(modelParam.getAlive().getTime4AntiAttack())
                    .setErrorFrameThreshold(3)
                    .setFrameRate(30)
                    .setPicNum4AntiAttack(alivePlan == ConUtil.ALIVE_BIO_LIVENESS_COLORFUL ? 1 : modelParam.getAlive().getPicNum4AntiAttack())
                    .setMinFaceQuality(modelParam.getQuality().getMinFaceQuality())
                    .setMinFaceQuality4AntiAttack(modelParam.getAlive().getMinFaceQuality4AntiAttack())
                    .setTimeoutSeconds(getTimeoutSeconds())
                    .setFeatureNumbers(getFeatureNumbers())
                    .setNewPlan(isNewQualityPlan())
                    .setQualityMirrorDetectMax(guideResult.qualityMirrorDetectMax)
                    .setFallbackSeconds(guideResult.fallbackSeconds > 0 ? guideResult.fallbackSeconds : 5)
                    .setMultipleFacesParam(guideResult.multipleFaces)
                    .setPitchParam(guideResult.pitch)
                    .setYawParam(guideResult.yaw)
                    .setOcclusionParam(guideResult.occlusion)
                    .setIlluminationParam(guideResult.illumination)
                    .setSharpnessParam(guideResult.sharpness)
                    .setListener(new DetectHelper.IBioassayListener() {
                        // Used only by onColorError to count how many times in a row the same step
                        // was reported.
                        public int lastStep = 0;
                        public int stepCount = 0;

                        @Override
                        public void onPositionError(int frameCnt) {
                            if (frameCnt == 0) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 1);
                            } else if (frameCnt == 1) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 0);
                            } else if (frameCnt == 2) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), 3);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_comeCloser.mp3");
                                }
                            } else if (frameCnt == 3) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), 4);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_stayAway.mp3");
                                }
                            }
                        }

                        @Override
                        public void onFaceReady() {
                            if (isNewQualityPlan()) {
                                onQualityTip(-1);
                                startCollect();
                                return;
                            }
                            detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_act_correct_tip), 0);
                            startCollect();
                        }

                        @Override
                        public void onActionChanged(int actionIndex) {
                            if (actionIndex == 1) {
                                detectView.showActionTip(OneSdkManager.getLocalizedString(R.string.safety_face_blink_eye_s), OneSdkManager.getLocalizedString(R.string.safety_face_blink_eye));
                            } else if (actionIndex == 2) {
                                detectView.showActionTip(OneSdkManager.getLocalizedString(R.string.safety_face_open_mouth_s), OneSdkManager.getLocalizedString(R.string.safety_face_open_mouth));
                            } else if (actionIndex == 3) {
                                detectView.showActionTip(OneSdkManager.getLocalizedString(R.string.safety_face_shake_head_s), OneSdkManager.getLocalizedString(R.string.safety_face_shake_head));
                            } else if (actionIndex == 4) {
                                detectView.showActionTip(OneSdkManager.getLocalizedString(R.string.safety_face_nod), OneSdkManager.getLocalizedString(R.string.safety_face_nod));
                            }
                        }

                        @Override
                        public void onActionProgress(int index, int actionStatus, int leftPoint, int rightPoint) {
                            detectView.updateActionProgress(leftPoint, rightPoint);
                            if (livenessHelper != null) {
                                livenessHelper.updateAction(actionStatus, leftPoint);
                            }
                        }

                        @Override
                        public void onStepChanged(int istep) {
                            detectView.updateStep(istep);
                        }

                        @Override
                        public void onFaceError(int errorCode) {
                            if (errorCode == 4) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_pose), 0);
                            } else if (errorCode == 5) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_occ), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_hideyourface.mp3");
                                }
                            } else if (errorCode == 6) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_blur), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_ensureimageclarity.mp3");
                                }
                            } else if (errorCode == 7) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_illum), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_getPlentyofLight.mp3");
                                }
                            } else if (errorCode == 12) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_eyes_open), 0);
                            } else if (errorCode == 15) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), 0);
                            } else if (errorCode == 16) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), 0);
                            } else if (errorCode == 17) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 0);
                            } else {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 1);
                            }
                        }

                        @Override
                        public void onTimeout() {
                            if (recordStarted) {
                                detectController.resetCamera();
                            }
                            timeoutCount += 1;
                            String timeout = String.valueOf(getTimeoutSeconds());
                            String content = OneSdkManager.getLocalizedFormat(com.didi.safety.onesdk.R.string.safety_onesdk_df_timeout_dialog_msg, timeout);
                            SpannableString ssb = new SpannableString(content);
                            if (ssb.length() > timeout.length() + 3) {
                                int color = context.getResources().getColor(R.color.orange);
                                ssb.setSpan(new ForegroundColorSpan(color), 2, timeout.length() + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }

                            // Once the timeout count reaches retryTimes, only an acknowledge
                            // button is offered, leading to failure. Otherwise the user may retry,
                            // which resets the helpers, or exit.
                            if (null != steady && steady.retryTimes != -1 && timeoutCount >= steady.retryTimes) {
                                detectController.getDialog().showThemedSpannableDialog(null, ssb, OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_iknow),
                                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                detectController.getBuryPoint().trackDetectResult(alivePlan, "fail");
                                                reportFailure(OneSdkError.FACE_ACTION_TIMEOUT_FAIL);
                                            }
                                        }, null, null);

                            } else {
                                detectController.getDialog().showThemedSpannableDialog(null, ssb, OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_df_try_onemore_time),
                                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                retryDetection();
                                            }
                                        }, OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_df_exit),
                                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                                            @Override
                                            public void onClick() {
                                                detectController.getBuryPoint().trackDetectResult(alivePlan, "fail");
                                                reportFailure(OneSdkError.FACE_ACTION_TIMEOUT_FAIL);
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onRetainCountChanged(int retainCount) {
                            if (detectView != null) {
                                detectView.updateRetainCount(retainCount);
                            }
                        }

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onRandomPosition(int reason) {
                            RandomPositionParam param = new RandomPositionParam();
                            if (guideResult != null && guideResult.steady != null) {
                                DiFaceGuideResponseResult.Steady steady = guideResult.steady;
                                param.setIsNeedOffset(steady.isNeedOffset);
                                param.setMaxRatios(steady.maxRatios);
                                param.setMinRatios(steady.minRatios);
                                param.setOffsetY(steady.offsety);
                                param.setSatisfyRatios(steady.satisfyRatios);
                            }
                            detectController.getBuryPoint().trackRandomPosition(detectController.getPhotoFrameConfig(), param, reason);
                        }

                        @Override
                        public void onColorReset(int errorCode) {
                            detectView.setTipText(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered));
                            showColorGuide(-1, 0);
                            DetectController controller = getDetectController();
                            if (controller != null) {
                                controller.setOrientation(-1);
                            }
                        }

                        @Override
                        public void onColorSwitch(int step, int index) {
                            selectColorIndex(step, index);
                        }

                        @Override
                        public void onQualityTip(int errorCode) {
                            int requiredCount = getRequiredFrames(errorCode);
                            if (errorCode == lastErrorCode) {
                                if (sameErrorCount < requiredCount) {
                                    sameErrorCount++;
                                }
                            } else {
                                lastErrorCode = errorCode;
                                sameErrorCount = 1;
                            }
                            if (sameErrorCount < requiredCount) {
                                return;
                            }
                            if (errorCode == -1) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_act_correct_tip), 0);
                            } else if (errorCode == 2) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), 3);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_comeCloser.mp3");
                                }
                            } else if (errorCode == 3) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), 4);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_stayAway.mp3");
                                }
                            } else if (errorCode == 18) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_multi_face), 4);
                            } else if (errorCode == 4 || errorCode == 19) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_pose), 0);
                            } else if (errorCode == 5) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_occ), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_hideyourface.mp3");
                                }
                            } else if (errorCode == 6) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_blur), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_ensureimageclarity.mp3");
                                }
                            } else if (errorCode == 7) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_illum), 0);
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_getPlentyofLight.mp3");
                                }
                            } else if (errorCode == 12) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_eyes_open), 0);
                            } else if (errorCode == 15) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), 0);
                            } else if (errorCode == 16) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), 0);
                            } else if (errorCode == 0) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 1);
                            } else {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 0);
                            }
                        }

                        // Required repeats per error code come from the guide response's per-item
                        // frame counts; code 0 needs 1 and unknown codes need 3.
                        public final int getRequiredFrames(int errorCode) {
                            switch (errorCode) {
                                case 0:
                                    return 1;
                                case 1:
                                    return guideResult.centerRatioFace.frames;
                                case 2:
                                    return guideResult.minRatioFace.frames;
                                case 3:
                                    return guideResult.maxRatioFace.frames;
                                case 4:
                                    return guideResult.pitch.frames;
                                case 5:
                                    return guideResult.occlusion.frames;
                                case 6:
                                    return guideResult.sharpness.frames;
                                case 7:
                                    return guideResult.illumination.frames;
                                case 18:
                                    return guideResult.multipleFaces.frames;
                                case 19:
                                    return guideResult.yaw.frames;
                                default:
                                    return 3;
                            }
                        }

                        @Override
                        public void onDetectSuccess(final int fallbackReason, final List<PicWithScore> bestPicList, final List<PicWithScore> actionPicList, final List<PicWithScore> envCropList, final PicWithScore smartActionPic, final List<float[]> upload) {
                            faceEnded = true;
                            // 资源释放
                            if (recordStarted) {
                                detectController.resetCamera();
                            }
                            reportSecurityEvent("face_end");
                            uploadBehaviorData();
                            if (isFingerRecordEnabled()) {
                                OneSdkManager.getDetectProcess().startRecord(new RecordCallback() {
                                    @Override
                                    public void onRecordStart() {
                                    }

                                    @Override
                                    public void onRecordException(Exception e) {
                                    }

                                    @Override
                                    public void onRecordSuccess(@NonNull RecordCallback.RecordResult recordResult) {
                                        // Files whose path contains "finger" become the finger
                                        // video; any other file becomes the main video path. Both
                                        // are also handed to the business strategy.
                                        for (File file : recordResult.videoFileList) {
                                            if (file.getAbsolutePath().contains("finger")) {
                                                fingerVideoPath = file.getPath();
                                                businessStrategy.setFingerVideoPath(fingerVideoPath);
                                                continue;
                                            }
                                            videoPath = file.getPath();
                                            businessStrategy.setVideoPath(videoPath);
                                        }
                                    }
                                }, createFingerVideoConfigs());
                                DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitCaptureData(fallbackReason, bestPicList, actionPicList, envCropList, smartActionPic, upload);
                                    }
                                }, ApolloHolder.getFingerVideoSeconds() * 1000);
                                return;
                            }
                            submitCaptureData(fallbackReason, bestPicList, actionPicList, envCropList, smartActionPic, upload);
                        }

                        @Override
                        public void onColorRestart() {
                            if (isNewQualityPlan()) {
                                lastErrorCode = 0;
                                sameErrorCount = 0;
                            }
                            onColorReset(0);
                        }

                        @Override
                        public void onColorError(int istep) {
                            if (istep == lastStep) {
                                stepCount++;
                                if (stepCount < 3) {
                                    return;
                                }
                                if (istep == -1) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_act_correct_tip), 0);
                                } else if (istep == 0) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 99);
                                } else if (istep == 1) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), istep);
                                } else if (istep == 2) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), istep);
                                } else if (istep == 3) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), istep);
                                } else if (istep == 4) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_pose), istep);
                                } else if (istep == 5) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_occ), istep);
                                } else if (istep == 6) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_blur), istep);
                                } else if (istep == 7) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_illum), istep);
                                } else if (istep == 12) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_eyes_open), istep);
                                } else if (istep == 15) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), istep);
                                } else if (istep == 16) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), istep);
                                } else if (istep == 17) {
                                    detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), istep);
                                }
                            } else {
                                lastStep = istep;
                                stepCount = 0;
                            }
                        }

                        @Override
                        public void onRandomError(int istep) {
                            if (istep == lastErrorCode) {
                                if (sameErrorCount < 3) {
                                    sameErrorCount++;
                                }
                            } else {
                                lastErrorCode = istep;
                                sameErrorCount = 1;
                            }
                            if (sameErrorCount < 3) {
                                return;
                            }
                            if (istep == -1) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_act_correct_tip), 0);
                            } else if (istep == 0) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 99);
                            } else if (istep == 1) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), istep);
                            } else if (istep == 2) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), istep);
                            } else if (istep == 3) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), istep);
                            } else if (istep == 4) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_pose), istep);
                            } else if (istep == 5) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_occ), istep);
                            } else if (istep == 6) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_blur), istep);
                            } else if (istep == 7) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_illum), istep);
                            } else if (istep == 12) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_fpp_keep_eyes_open), istep);
                            } else if (istep == 13 || istep == 14 || istep == 17) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), istep);
                            } else if (istep == 15) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_close), istep);
                            } else if (istep == 16) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_too_far), istep);
                            } else if (istep == 18) {
                                detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_face_multi_face), istep);
                            }
                        }

                        @Override
                        public void onColorStart() {
                            startCollect();
                        }

                        @Override
                        public void onColorHold() {
                            showColorGuide(-1, 0);
                            if (OneSdkManager.alivePlan == 10) {
                                livenessHelper.reset();
                            }
                            detectView.showActionTip(null, OneSdkManager.getLocalizedString(R.string.df_liveness_colorful_hold));
                        }

                        // The first call per instance reports face_start and syncs security
                        // collection. When resetPending is set and upload is real-time, recording
                        // is switched: in two-segment mode a running first segment is ended by
                        // resetting the camera, whose result handler then starts the second
                        // segment. Without a running recording, or in single-segment mode,
                        // recording starts here. Clearing resetPending makes this happen once per
                        // attempt.
                        public final void startCollect() {
                            if (startPending) {
                                startPending = false;
                                reportSecurityEvent("face_start");
                                syncSecurityCollect("2");
                                if (isBarrierFree) {
                                    getDetectController().showTip("oneFace_collecting.mp3");
                                }
                            }
                            if (isRealTimeUpload() && resetPending && ApolloHolder.isTwoSegmentRecord()) {
                                resetPending = false;
                                if (recordStarted) {
                                    detectHelper.setRecording(true);
                                    detectController.resetCamera();
                                } else {
                                    startRecord();
                                }
                            }
                            if (isRealTimeUpload() && resetPending && !ApolloHolder.isTwoSegmentRecord()) {
                                resetPending = false;
                                startRecord();
                            }
                        }

                        @Override
                        public void onErrorReset() {
                            lastErrorCode = 0;
                            sameErrorCount = 0;
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {

                        }

                        @Override
                        public void onFeatures(List<float[]> features) {
                            int featureNumbers = guideResult.featureNumbers;
                            features.size();
                        }
                    }).build();
            // Tying the helper to the view's lifecycle lets it follow the screen's lifecycle
            // events on its own.
            detectView.getLifecycleOwner().getLifecycle().addObserver(detectHelper);
        }

        // Every start ends on the not-centred prompt, which the helper's first callbacks then
        // replace.
        detectView.setTipText(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered));
        detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_error_not_centered), 0);
    }

    public final boolean isRealTimeUpload() {
        return captureInfo != null && TextUtils.equals("1", captureInfo.isRealTimeUpload);
    }

    /**
     * True only for non-FPP plans whose guide response opts into the new plan; it decides between
     * the quality-threshold path and the older colour and toast paths.
     */
    public final boolean isNewQualityPlan() {
        return guideResult != null && guideResult.isNewPlan() && !ConUtil.isFppPlan(alivePlan);
    }

    /**
     * Every check must pass: a non-FPP plan, a non-zero offset, maxRatios above 0.1, minRatios
     * strictly between 0 and 0.9, satisfyRatios strictly between 0 and 1, and isNeedOffset "1".
     * For example, maxRatios 0.1 or minRatios 0.9 turns the mode off.
     */
    public boolean isRandomOffsetEnabled() {
        if (ConUtil.isFppPlan(alivePlan)) {
            return false;
        }
        if (steady == null) {
            return false;
        }
        if (steady.offsety == 0.0F) {
            return false;
        }
        if (steady.maxRatios <= 0.1F) {
            return false;
        }
        if (steady.minRatios >= 0.9F || steady.minRatios <= 0.0F) {
            return false;
        }
        if (steady.satisfyRatios >= 1.0 || steady.satisfyRatios <= 0.0F) {
            return false;
        }
        return TextUtils.equals("1", steady.isNeedOffset);
    }

    /**
     * The encrypted colour list is decoded first into guideExtra; the plain colour info then
     * overlays colorInfo. Either part is skipped when the response lacks it, and decoding also
     * needs a non-empty value1.
     */
    public final void applyExtraAndColorInfo() {
        DiFaceGuideResponseResult.Extra result = guideResult.getExtra();
        if (result != null) {
            if (!TextUtils.isEmpty(result.value1)) {
                decryptColorConfig(result.value1, result.value2, result.value3, result.value4);
            }
        }
        DiFaceGuideResponseResult.ColorInfo info = guideResult.colorInfo;
        if (info != null) {
            applyColorInfo(info);
        }
    }

    /**
     * Each value is replaced only when its string is non-empty. A parse failure stops at that
     * field, leaving earlier fields updated and later ones at their previous values. wireframeUrl
     * is copied even when null, and the error type array only when non-empty.
     */
    public final void applyColorInfo(DiFaceGuideResponseResult.ColorInfo info) {
        try {
            if (!TextUtils.isEmpty(info.colorMax)) {
                colorInfo.colorMax = Float.parseFloat(info.colorMax);
            }
            if (!TextUtils.isEmpty(info.colorMin)) {
                colorInfo.colorMin = Float.parseFloat(info.colorMin);
            }
            if (!TextUtils.isEmpty(info.colorYaw)) {
                colorInfo.colorYaw = Float.parseFloat(info.colorYaw);
            }
            if (!TextUtils.isEmpty(info.colorPitch)) {
                colorInfo.colorPitch = Float.parseFloat(info.colorPitch);
            }
            if (!TextUtils.isEmpty(info.colorErrorCount)) {
                colorInfo.colorErrorCount = Integer.parseInt(info.colorErrorCount);
            }
            if (!TextUtils.isEmpty(info.isAddLightSensor)) {
                colorInfo.isAddLightSensor = Integer.parseInt(info.isAddLightSensor);
            }
            if (!TextUtils.isEmpty(info.colorWaitCount)) {
                colorInfo.colorWaitCount = Integer.parseInt(info.colorWaitCount);
            }
            colorInfo.wireframeUrl = info.wireframeUrl;
            if (info.colorErrorTypeArray != null && info.colorErrorTypeArray.length > 0) {
                colorInfo.colorErrorTypeArray = info.colorErrorTypeArray;
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * True while a recording is believed to be running. Several paths read it to decide whether a
     * camera reset is needed to end recording before leaving or uploading.
     */
    public boolean recordStarted;

    /**
     * Two-segment mode tags this recording syncVideo1, otherwise syncVideo2. The callback is
     * registered on the controller, and recordStarted is set only when the controller reports the
     * start. If registration throws, the failure is tracked and rethrown to the caller.
     */
    public final void startSyncVideo() {
        final String saveKey = ApolloHolder.isTwoSegmentRecord() ? "syncVideo1" : "syncVideo2";
        IVideoCallback cmrCallback = new IVideoCallback() {
            @Override
            public void onRecordSuccess(RecordCallback.RecordResult recordResult) {
                uploadTracker.onRecordSuccess(isRealTimeUpload(), recordResult, saveKey);
                new StringBuilder().append("FIR  onRecordSuccess ").append(recordResult.videoFileList.get(0).getPath());
                recordStarted = false;
                handleRecordResult(recordResult);
            }

            @Override
            public void onStartRecord() {
                recordStarted = true;
            }
        };
        try {
            uploadTracker.onRecordStart(isRealTimeUpload(), saveKey);
            detectController.setVideoCallback(cmrCallback);
        } catch (RuntimeException e) {
            uploadTracker.onRecordStartFail(isRealTimeUpload(), saveKey, e);
            throw e;
        }
    }

    /**
     * The new quality plan shows the comparing message. Then the lists, smart pic and packed
     * features are stored and the upload starts for the current card index; null features come
     * through when upload is null.
     */
    public final void submitCaptureData(int fallbackReason, List<PicWithScore> bestPicList, List<PicWithScore> actionPicList, List<PicWithScore> envCropList, PicWithScore smartActionPic, List<float[]> upload) {
        if (isNewQualityPlan()) {
            detectController.showToast(OneSdkManager.getLocalizedString(R.string.safety_face_in_compare), 0);
        }
        if (captureData == null) {
            captureData = new DiFaceCaptureData();
        }
        captureData.bestPicList = bestPicList;
        captureData.envPicList = envCropList;
        captureData.actionPicList = actionPicList;
        captureData.smartActionPic = smartActionPic;
        captureData.features = packFeatures(upload);
        businessStrategy.startUpload(detectController.getCurrentCardIndex());
    }

    public float getLightValue() {
        return lightValue;
    }

    public boolean faceEnded;

    /**
     * Needs all three of the first arguments. The two encrypted halves are joined and decrypted by
     * AESUtil with the first argument and a fixed string. The result is split on commas, and at
     * most 6 entries are kept; for example, 8 colours keep the first 6. An empty result is tracked
     * and leaves guideExtra untouched.
     */
    public final void decryptColorConfig(String galleryUrl, String encryptedMaxColor, String encryptedMinColor, String colorsCount) {
        if (TextUtils.isEmpty(galleryUrl)) {
            return;
        }
        if (TextUtils.isEmpty(encryptedMaxColor)) {
            return;
        }
        if (TextUtils.isEmpty(encryptedMinColor)) {
            return;
        }
        String decryptColorStr = AESUtil.decrypt(encryptedMaxColor + encryptedMinColor,
                "RandomInitVector", galleryUrl);
        if (TextUtils.isEmpty(decryptColorStr)) {
            detectController.getBuryPoint().trackColorError("color_decrypt_empty", galleryUrl);
            return;
        }
        String[] colors = decryptColorStr.split(",");
        if (colors != null && colors.length > 0) {
            if (colors.length > 6) {
                guideExtra.formatColorArray = Arrays.copyOf(colors, 6);
            } else {
                guideExtra.formatColorArray = colors;
            }
        }

        if (guideExtra.formatColorArray != null && guideExtra.formatColorArray.length > 0) {
            guideExtra.colorValueArray = new int[guideExtra.formatColorArray.length];
            // Each entry is parsed into a colour int, and an unparseable one becomes -1 after
            // being tracked. colorsCount always equals the number of parsed slots, including the
            // -1 ones.
            for (int idx = 0; idx < guideExtra.colorValueArray.length; ++idx) {
                String color = guideExtra.formatColorArray[idx];
                Integer value = ViewColorUtils.parseColor(color);
                if (value == null) {
                    detectController.getBuryPoint().trackColorError("color_parse_fail", color);
                    guideExtra.colorValueArray[idx] = -1;
                    continue;
                }
                guideExtra.colorValueArray[idx] = value;
            }
        } else {
            guideExtra.colorValueArray = new int[0];
        }
        guideExtra.colorsCount = guideExtra.colorValueArray.length;
        // A bad colorsCount is ignored, leaving singleColorsRequireCount at its previous value.
        try {
            if (!TextUtils.isEmpty(colorsCount)) {
                guideExtra.singleColorsRequireCount = Integer.parseInt(colorsCount);
            }
        } catch (Throwable ignore) {

        }
    }

    /**
     * callback is 1 once a light reading arrived since registration and 0 otherwise; exception and
     * accuracy carry the registration error and the last accuracy change. Returns null only if
     * building the JSON throws.
     */
    public String buildLightStatusJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("callback", lightStatus);
            json.put("exception", lightError);
            json.put("accuracy", lightAccuracy);
            return json.toString();
        } catch (Throwable ignore) {

        }
        return null;
    }

    /**
     * sensorManager and lightListener are created lazily on the work handler and reused by later
     * registrations. lightValue is -999999 until the first reading. colorIndex is the colour last
     * chosen by selectColorIndex.
     */
    public SensorManager sensorManager;
    public SensorEventListener lightListener;
    public float lightValue;
    public int colorIndex;
    public int lightStatus;
    public String lightError;
    public String lightAccuracy;
    public boolean isBarrierFree = false;

    /**
     * Posted to the same work handler as registration, so an unregister queued after a register
     * runs after it.
     */
    public final void unregisterLightSensor() {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                if (sensorManager != null && lightListener != null) {
                    try {
                        sensorManager.unregisterListener(lightListener);
                    } catch (Throwable ignore) {

                    }
                }
            }
        });
    }

    /**
     * The status fields are reset on the calling thread before the post, so a reading from an
     * earlier run is never reported; -999999 marks that no reading has arrived yet.
     */
    public final void registerLightSensor() {
        lightValue = -999999;
        lightStatus = 0;
        lightError = null;
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (sensorManager == null) {
                        sensorManager = (SensorManager) OneSdkManager.getContext().getSystemService(Context.SENSOR_SERVICE);
                    }
                    if (sensorManager != null) {
                        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
                        if (lightSensor != null) {
                            if (lightListener == null) {
                                lightListener = new SensorEventListener() {
                                    @Override
                                    public void onSensorChanged(SensorEvent event) {
                                        if (event != null) {
                                            Sensor sensor = event.sensor;
                                            if (sensor != null && sensor.getType() == Sensor.TYPE_LIGHT) {
                                                float[] values = event.values;
                                                if (values != null && values.length > 0) {
                                                    lightValue = values[0];
                                                    lightStatus = 1;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onAccuracyChanged(Sensor sensor, int accuracy) {
                                        lightAccuracy = "accuracy:" + accuracy + ", sensor:" + sensor;
                                    }
                                };
                            }
                            // A false return from registerListener is recorded as an error string
                            // rather than thrown; the same field holds a missing sensor, a missing
                            // manager or an exception message.
                            boolean require = sensorManager.registerListener(lightListener, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
                            if (!require) {
                                lightError = "register listener fail";
                            }
                        } else {
                            lightError = "lightSensor is null";
                        }
                    } else {
                        lightError = "sensorManager is null";
                    }
                } catch (Throwable t) {
                    lightError = t.getMessage();
                }
            }
        });
    }

    public void showTip(String tip) {
        if (detectView != null) {
            detectView.setTipText(tip);
        }
    }

    /**
     * Stops the light sensor only when it was enabled, and releases the sensor collector whenever
     * sensor collection is on.
     */
    @Override
    public void onDetectStop() {
        if (isLightSensorEnabled()) {
            unregisterLightSensor();
        }
        releaseSensorCollector();
    }

    @Override
    public boolean useDefaultPhotoFrame() {
        return !isRandomOffsetEnabled();
    }

    @Override
    public boolean useDefaultPreviewFrame() {
        if (ConUtil.isFppPlan(alivePlan)) return true;
        return super.useDefaultPhotoFrame();
    }

    /**
     * Shared debounce state for onQualityTip, onRandomError, onErrorReset and onColorRestart.
     */
    public int lastErrorCode = 0;
    public int sameErrorCount = 0;


    /**
     * A valid index selects both the view colour and the flash hex string from guideExtra;
     * anything else, such as -1, gives colour -1 and a white flash. For example, index 2 with six
     * colours uses the third entry.
     */
    public void showColorGuide(int remainingSteps, int actionFramesRemain) {
        if (detectView == null) return;
        int color = -1;
        if (remainingSteps >= 0 && remainingSteps < guideExtra.colorValueArray.length) {
            color = guideExtra.colorValueArray[remainingSteps];
        }
        detectView.setGuideColor(color, actionFramesRemain);
        DetectProcess process = OneSdkManager.getDetectProcess();
        if (process != null) {
            String hexColor = "#FFFFFF";
            if (remainingSteps >= 0 && remainingSteps < guideExtra.formatColorArray.length) {
                hexColor = guideExtra.formatColorArray[remainingSteps];
            }
            process.setFlashColor(hexColor);
        }
    }

    /**
     * An index outside the colour array is ignored. The last colour is shown with 100 transition
     * frames, and earlier ones with the frames given; the chosen colour value is also sent to the
     * controller's setOrientation.
     */
    public final void selectColorIndex(int transitionFrames, int newIndex) {
        try {
            if (newIndex < 0 || newIndex > guideExtra.colorValueArray.length - 1) {
                return;
            }
            colorIndex = newIndex;
            int realColor = guideExtra.colorValueArray[colorIndex];
            DetectController controller = getDetectController();
            if (controller != null) {
                controller.setOrientation(realColor);
            }
            if (newIndex == guideExtra.colorValueArray.length - 1) {
                showColorGuide(newIndex, 100);
            } else {
                showColorGuide(newIndex, transitionFrames);
            }
        } catch (Throwable t) {
            t.toString();
        }
    }

    public final boolean isVideoCaptureEnabled() {
        return TextUtils.equals("1", guideResult.videoCapture) || isRealTimeUpload();
    }

    /**
     * Runs on the work handler, the same queue as restartSensorCollection, so a stop never
     * overtakes a pending restart.
     */
    public void releaseSensorCollector() {
        if (ApolloHolder.isSensorCollectEnabled()) {
            DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (sensorCollector != null) {
                        try {
                            sensorCollector.stop();
                        } catch (Throwable ignore) {

                        }
                        sensorCollector = null;
                    }
                }
            });
        }
    }

    /**
     * Runs on the caller's thread and drops the collector after reading it. Returns null when
     * there is no collector or getResult throws.
     */
    public String finishSensorCollection() {
        String sensorJson = null;
        if (sensorCollector != null) {
            try {
                sensorJson = sensorCollector.getResult();
            } catch (Throwable ignore) {

            }
            sensorCollector = null;
        }
        return sensorJson;
    }

    public FaceSensorDataCollector sensorCollector;

    /**
     * Stops any previous collector and starts a new one with the same timeout the detect helper
     * uses; failures are swallowed, so collection may simply be absent.
     */
    public void restartSensorCollection() {
        if (ApolloHolder.isSensorCollectEnabled()) {
            DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (sensorCollector != null) {
                            sensorCollector.stop();
                        }
                        sensorCollector = new FaceSensorDataCollector(context);
                        sensorCollector.setTimeoutSeconds(getTimeoutSeconds());
                        sensorCollector.start();
                    } catch (Throwable ignore) {
                    }
                }
            });
        }
    }

    /**
     * Runs on the executor, not the work handler, and only while a detect controller exists;
     * startCollect passes "2".
     */
    public final void syncSecurityCollect(final String token) {

        if (ApolloHolder.isSensorCollectEnabled()) {
            DiSafetyThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    DetectController controller = getDetectController();
                    if (controller == null) {
                        return;
                    }
                    try {
                        com.didi.security.wireless.SecurityManager.syncCollectBeforeUpdate(token);
                        controller.getBuryPoint().trackSyncCollect();
                    } catch (Throwable ignore) {

                    }
                }
            });
        }
    }

    /**
     * Clears both segment paths, arms resetPending so startCollect starts the next recording, and
     * resets the upload tracker.
     */
    public final void resetCollectState() {
        secondVideoPath = "";
        firstVideoPath = "";
        resetPending = true;
        uploadTracker.reset();
    }

    /**
     * Counts the retry, resets both helpers and sensor collection, then rearms recording.
     * Two-segment real-time mode restarts the first segment here; in other real-time cases
     * startCollect starts recording again because resetPending is set.
     */
    public final void retryDetection() {
        retryCount++;
        if (livenessHelper != null) {
            livenessHelper.reset();
        }
        if (detectHelper != null) {
            detectHelper.reset();
        }
        restartSensorCollection();
        resetCollectState();
        if (isRealTimeUpload() && ApolloHolder.isTwoSegmentRecord()) {
            startSyncVideo();
        }
    }

    /**
     * Keys RTF and RTS map to the first and second segment paths, which are "" after a reset and
     * before their recording completes.
     */
    public Map<String, String> getVideoPathMap() {
        HashMap<String, String> videoPathMap = new HashMap<>();
        videoPathMap.put("RTF", firstVideoPath);
        videoPathMap.put("RTS", secondVideoPath);
        return videoPathMap;
    }

    /**
     * Records memory info and battery percentage; on any failure the exception message is recorded
     * with an empty battery value.
     */
    private void reportMemoryAndBattery() {
        try {
            MemoryCollectUtil.collect(OneSdkManager.getContext());
            String maxMemory = MemoryCollectUtil.getMemoryInfo();
            BatteryManager batteryManager = (BatteryManager) OneSdkManager.getContext().getSystemService(Context.BATTERY_SERVICE);
            int currentBattery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            detectController.getBuryPoint().trackMemoryAndBattery(maxMemory, String.valueOf(currentBattery));
        } catch (Throwable t) {
            detectController.getBuryPoint().trackMemoryAndBattery(t.getMessage(), "");
        }
    }

    /**
     * A second call while recording is tracked as repeated and ignored. recordStarted is set
     * before starting, so callbacks that call back in see it already set; a start failure clears
     * it, is tracked and is rethrown.
     */
    public final void startRecord() {
        if (recordStarted) {
            uploadTracker.onRecordRepeated(isRealTimeUpload());
            return;
        }
        recordStarted = true;
        RecordCallback callback = new RecordCallback() {
            @Override
            public void onRecordStart() {
                // Clears the helper's recording flag that startCollect set before resetting the
                // camera.
                detectHelper.setRecording(false);
            }

            @Override
            public void onRecordException(Exception e) {
                recordStarted = false;
                String errorMsg = e != null ? e.getMessage() : "";
                uploadTracker.onRecordException(isRealTimeUpload(), "syncVideo2", e);
                new StringBuilder().append("SEC  onRecordException ").append(errorMsg);
            }

            @Override
            public void onRecordSuccess(@NonNull RecordCallback.RecordResult recordResult) {
                uploadTracker.onRecordSuccess(isRealTimeUpload(), recordResult, "syncVideo2");
                recordStarted = false;
                new StringBuilder().append("SEC  onRecordSuccess ").append(recordResult.videoFileList.get(0).getPath());
                handleRecordResult(recordResult);
            }
        };
        try {
            uploadTracker.onRecordStart(isRealTimeUpload(), "syncVideo2");
            OneSdkManager.getDetectProcess().startRecord(callback, createFaceVideoConfigs());
        } catch (RuntimeException e) {
            recordStarted = false;
            uploadTracker.onRecordStartFail(isRealTimeUpload(), "syncVideo2", e);
            throw e;
        }

    }

    /**
     * Non-real-time sessions keep only the first file as videoPath, with optional size-stat
     * logging. In two-segment real-time mode, the first result fills firstVideoPath and starts the
     * second segment unless resetPending is still set, in which case startCollect starts it. Any
     * other real-time result becomes both secondVideoPath and videoPath.
     */
    private void handleRecordResult(RecordCallback.RecordResult recordResult) {
        String path = null;
        if (recordResult.videoFileList != null && recordResult.videoFileList.size() > 0) {
            File file = recordResult.videoFileList.get(0);
            path = file.getPath();
            if (file.exists()) {
                detectController.getBuryPoint().trackInfo("VideoInfo", " length : " + file.length());
            } else {
                detectController.getBuryPoint().trackInfo("VideoInfo", "file is not exists");
            }
        }
        if (!isRealTimeUpload()) {
            videoPath = path;
            businessStrategy.setVideoPath(videoPath);
            if (ApolloHolder.isVideoStatsEnabled()) {
                logVideoFileStats(path);
            }
            return;
        }
        if (ApolloHolder.isTwoSegmentRecord() && TextUtils.isEmpty(firstVideoPath)) {
            firstVideoPath = path;
            if (!resetPending) {
                startRecord();
            }
        } else {
            videoPath = secondVideoPath = path;
        }
    }

    /**
     * Polls the file every 100 ms until its size stays unchanged for three polls in a row, then
     * records the elapsed time and size. For example, sizes 10, 20, 20, 20, 20 stop after the
     * fifth read; a missing file reads 0 and stops after four. An interrupt ends polling early.
     */
    public final void logVideoFileStats(final String filePath) {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                File file = new File(filePath);
                long lastSize = -1;
                int samePeriodCount = 0;
                long fileSize = -1;
                while (samePeriodCount < 3) {
                    fileSize = file.length();
                    if (lastSize == fileSize) {
                        samePeriodCount++;
                    } else {
                        samePeriodCount = 0;
                        lastSize = fileSize;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ie) {
                        break;
                    }
                }
                String costMs = String.valueOf(System.currentTimeMillis() - start);
                if (OneSdkManager.getDetectProcess() != null) {
                    getDetectController().getBuryPoint().trackVideoWriteCost(costMs, String.valueOf(fileSize));
                }
            }
        });
    }

    /**
     * Runs on the work handler. face_start also queries native fd info for the configured file
     * type. The event is reported only when security events are enabled, and memory and battery
     * only when that report is enabled; all failures are swallowed.
     */
    public void reportSecurityEvent(final String event) {
        DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.equals("face_start", event)) {
                        if (null != guideResult.getFileType) {
                            SecurityLib.nativeGetFdInfo(guideResult.getFileType);
                        }
                    }
                    JSONObject extra = new JSONObject();
                    extra.put("bizCode", String.valueOf(sdkParam.bizCode));
                    extra.put("sessionId", sdkParam.oneId);
                    if (ApolloHolder.isSecurityEventEnabled()) {
                        SecurityWrapper.reportEvent(event, extra.toString());
                    }
                    if (ApolloHolder.isMemoryReportEnabled()) {
                        reportMemoryAndBattery();
                    }
                } catch (Throwable ignore) {

                }
            }
        });
    }

    /**
     * Both the enable flag and the support flag must be true before onDetectSuccess records a
     * finger video.
     */
    public final boolean isFingerRecordEnabled() {
        return ApolloHolder.isFingerVideoEnabled() && ApolloHolder.isFingerVideoSupported();
    }

    /**
     * maxTime is in seconds and is clamped: 0 or less gives 5 s, above 20 gives 20 s, otherwise it
     * is used as is. For example, 8 gives 8000 ms.
     */
    public final VideoConfig[] createFaceVideoConfigs() {
        VideoConfig config = new VideoConfig();
        config.enableCameraFingurePrint = false;
        if (captureInfo.maxTime <= 0) {
            config.videoLength = 5 * 1000;
        } else if (captureInfo.maxTime > 20) {
            config.videoLength = 20 * 1000;
        } else {
            config.videoLength = captureInfo.maxTime * 1000;
        }
        return new VideoConfig[]{config};
    }

    /**
     * Finger videos enable camera fingerprinting and last getFingerVideoSeconds() seconds, the
     * same delay onDetectSuccess waits before submitting.
     */
    public final VideoConfig[] createFingerVideoConfigs() {
        VideoConfig config = new VideoConfig();
        config.enableCameraFingurePrint = true;
        config.videoLength = ApolloHolder.getFingerVideoSeconds() * 1000;
        config.temperatureRGBStart = ApolloHolder.getTemperatureRgbStart();
        config.temperatureRGBEnd = ApolloHolder.getTemperatureRgbEnd();
        return new VideoConfig[]{config};
    }
}
