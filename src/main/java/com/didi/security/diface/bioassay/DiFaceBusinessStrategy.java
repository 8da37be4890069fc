/*
 * Drives the face-verification flow inside the one-SDK framework. It builds the guide request,
 * encrypting it when the flag is on, and turns the guide response into a single detection card. It
 * supplies the guide and detect presenters and views. After capture it assembles an upload body of
 * encrypted images, scores, device extras and an optional data zip. Server codes are routed to
 * appeal pages, an H5 page, error exits or the result callback. State lives in public fields:
 * parseGuideResponse sets guideResult and captureInfo for nearly every later call, sessionKey
 * pairs the guide request with getFinalInitResult, and uploadKey pairs buildUploadBody with
 * getUploadResult.
 */
package com.didi.security.diface.bioassay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.FrameCallbackHelper;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.PreviewCallbackStatus;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.ConfigRequester;
import com.didi.safety.onesdk.business.RealTimeUploadTracker;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.RandomPositionParam;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.helper.FaceRecordDetector;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.modelresource.FacePlusResourceManager;
import com.didi.safety.onesdk.modelresource.ODRResourceChecker;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.DFileUtils;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.OneGlobalFaceConst;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.diface.FppCallbackV5;
import com.didi.security.diface.FppFacadeV5;
import com.didi.security.diface.FppLandingActV5;
import com.didi.security.diface.FppVerifyParamV5;
import com.didi.security.diface.R;
import com.didi.security.diface.ShowCompareFailedDialog;
import com.didi.security.diface.appeal.AppealParam;
import com.didi.security.diface.appeal.activity.AppealResultAct;
import com.didi.security.diface.behavior.BehaviorTraceData;
import com.didi.security.diface.h5face.H5FaceContainer;
import com.didi.security.diface.protocol.AuthCheckParam;
import com.didi.security.diface.protocol.AuthModel;
import com.didi.security.diface.protocol.AuthResult;
import com.didi.security.diface.protocol.SignAgreementWatcher;
import com.didi.security.diface.protocol.SignFaceAgreementAct;
import com.didi.security.diface.utils.ApiUtil;
import com.didi.security.diface.utils.ConUtil;
import com.didi.security.diface.utils.DataZipUtil;
import com.didi.security.diface.utils.ImageCropUtil;
import com.didi.security.diface.video.RecordHelper;
import com.didichuxing.dfbasesdk.encrypt.Decrypter;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.BitmapUtils;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.LogUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.diface.agreement.AlreadySignedEvent;
import com.didichuxing.diface.biz.bioassay.self.M.report_failed.ReportFailedModel;
import com.didichuxing.diface.biz.bioassay.self.M.report_failed.ReportFailedParam;
import com.didichuxing.diface.biz.bioassay.self.M.report_failed.ReportFailedResult;
import com.didichuxing.diface.biz.preguide.m.FppAuthModel;
import com.didichuxing.diface.biz.preguide.m.FppAuthResult;
import com.didichuxing.diface.utils.http.AbsHttpCallback;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type arguments bind the base strategy to DiFaceGuideParam as the guide request body and
 * DiFaceGuideResponseResult as the parsed guide reply. getResultClass must return the same reply
 * class.
 */
public class DiFaceBusinessStrategy extends BusinessStrategy<DiFaceGuideParam, DiFaceGuideResponseResult>{
    /**
     * These four codes are the ones handleError treats as appealable: any of them opens the
     * compare-failed dialog with an AppealParam, while every other code goes straight to
     * notifyResult.
     */
    public static final int CODE_FAILED = 100001;
    public static final int CODE_OVER_TIMES = 100002;
    public static final int CODE_NO_PHOTO_IN_PUBLIC_SECURITY_SYSTEM = 100003;
    public static final int CODE_SYSTEM_BUSY = 100004;
    public static final int CODE_SYSTEM_EXCEPTION = 666666;
    /**
     * Set through setVideoPath. maybeUploadVideo uploads it only outside real-time upload and only
     * when the guide asks for video capture. uploadVideoRecord then blanks it, so a given path is
     * sent at most once.
     */
    public String videoPath;
    /** The finger recording made after a successful check, when that recording is on. */
    public String fingerVideoPath;
    /**
     * Set through setRecordPath. moveToNextCard and handleError pass it to
     * RecordHelper.processRecord when both record flags are on, then blank it so the same file is
     * not processed twice.
     */
    public String recordPath;
    /**
     * Filled in toJsonMap only when encryption is on. getFinalInitResult decrypts the enRes field
     * with it, so the same value must still be here when that reply is read.
     */
    public byte[] sessionKey = null;
    /**
     * Regenerated on every buildUploadBody call and used to encrypt every picture, the data zip,
     * the sensor data and the request map. getUploadResult decrypts the reply with whatever key is
     * current at that moment, so a second build before the reply changes the key it uses.
     */
    public byte[] uploadKey = null;
    /**
     * Assigned in parseGuideResponse. Most overrides below dereference it without a null check, so
     * they expect the guide reply to have been parsed before they run.
     */
    public DiFaceGuideResponseResult guideResult;
    /**
     * Copied from the guide reply. When it is null, isRealTimeUpload returns false, the card and
     * bury points report isRealTimeUpload as "0", and the tracker is set up with null.
     */
    public DiFaceGuideResponseResult.CaptureInfo captureInfo;
    /**
     * Created in the constructor, attached to the detect activity in createDetectPresenter, and
     * reset in parseGuideResponse for plans that need record detection. buildUploadBody encrypts
     * its record data into extra.data1.
     */
    public FaceRecordDetector faceRecordDetector;
    /**
     * Restarted in the presenter's stopMusic. The cancel dialog's quit button reports whole
     * seconds since then: for example, 12,900 ms elapsed gives take_time 12.
     */
    public long detectStartTime;
    /**
     * Both license managers are rebuilt by every initLicense call. checkLicense reads them
     * afterwards, so initLicense has to run first.
     */
    public Manager licenseManager = null;
    public LivenessLicenseManager livenessLicenseManager = null;
    /**
     * The tracker gets its bury point lazily. It uses the detect controller's own bury point while
     * a controller exists, and otherwise a new one built by createBuryPoint from the current
     * fields.
     */
    public final RealTimeUploadTracker uploadTracker =
            new RealTimeUploadTracker(new RealTimeUploadTracker.BuryPointProvider() {
                @Override
                public BuryPoint get() {
                    return getDetectController() != null
                            ? getDetectController().getBuryPoint()
                            : createBuryPoint();
                }
            });

    /**
     * Replaced on every createDetectStrategy call. buildUploadBody, packVideoData,
     * reportUploadDetail and collectSecurityInfo read capture data, video paths, light status and
     * sensor data from the latest instance.
     */
    public DiFaceDetectStrategy faceDetectStrategy;
    /**
     * Created once and reused across createDetectStrategy calls. createDetectView returns this
     * same instance, which is still null if createDetectStrategy has not run yet.
     */
    public DiFaceDetectView detectView;
    /**
     * Cleared by onAlignTip, and set again by handleError and by the delayed task in
     * moveToNextCard. The detect presenter reports this value through isDetectActive.
     */
    public boolean isActive = true;
    public String livenessFilePath; //存储Face++ V5活体插件文件路径
    /**
     * initLicense compares this value with the current time in seconds, and checkLicense sends it
     * to the server as checkCachedLicense.
     */
    public long cachedLicense;//本地缓存的版权文件有效期（秒）
    /**
     * Security collection of type "0" fills the primary value, which buildExtraParams adds to the
     * guide extra. Type "1" fills the secondary value and sensorData, which both upload paths add
     * to extra when collection is on.
     */
    public String wsgEnvPrimary;
    public String wsgEnvSecondary;
    public String sensorData;
    /**
     * Taken from the best picture's extra during the last upload build, and -1 until one carrying
     * extra is seen. getPicDegree returns it.
     */
    public int picDegree = -1;
    public final Context context = OneSdkManager.getContext();

    /**
     * The constructor only creates the record detector. Guide data, keys, strategy and views are
     * filled in later by the framework callbacks.
     */
    public DiFaceBusinessStrategy(OneSdkParam param) {
        super(param);
        faceRecordDetector = new FaceRecordDetector(OneSdkManager.getContext());
    }

    private byte[] attachImageMeta(Context context, byte[] source,
                                     String oneId) {
        // Embeds a JSON comment holding the session id ("si") and the current time in milliseconds
        // ("ts") into the image bytes. Null input comes back as null, and any failure returns the
        // original bytes unchanged, so callers still get the image they passed.
        if(source == null) {
            return source;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("si", oneId);
            json.put("ts", System.currentTimeMillis());
            return BitmapUtils.attachComment(context, source, json.toString());
        } catch(Throwable t) {
            return source;
        }
    }

    @Override
    public String getServiceUrl() {
        // The encrypted endpoint is chosen by the same flag that sendUploadBody and
        // getUploadResult check, so request format, body encryption and reply decryption stay in
        // step.
        if(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            return OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_compare5_encrypt");
        }else{
            return OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_compare5");
        }
    }

    @Override
    public boolean isAutoUploadEnabled() {
        return true;
    }

    @Override
    public boolean isRecordScreenShielded() {
        // Both colorful-light plans force screen recording to be shielded. Every other plan uses
        // the base decision.
        if(ConUtil.ALIVE_BIO_COLORFUL == guideResult.alivePlan
                || ConUtil.ALIVE_BIO_LIVENESS_COLORFUL == guideResult.alivePlan) {
            return true;
        }
        return super.isRecordScreenShielded();
    }

    @Override
    public boolean shouldInterceptUpload(int code, JSONObject data, long startTime, long endTime) {
        //Face++活体时，本地版权文件不够用则先请求版权
        if(ConUtil.isFacePlus(guideResult.alivePlan)) {
            // Applies only to the plan ConUtil.isFacePlus marks. The cached license must outlast
            // now by more than three hours. If it does not, checkLicense requests a new one and
            // returning true holds the upload back; on success checkLicense restarts detection.
            boolean licenseAvaliable = initLicense();
            if(!licenseAvaliable){
                checkLicense();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean shouldInterceptResult(int code, JSONObject data, long startTime, long endTime) {
        // Code 100000 passes through only when a result object is present. A missing one is
        // tracked as a parse error and ends the SDK through reportFailure.
        if (100000 == code) {
            JSONObject jsonObject = data.optJSONObject("result");
            if (jsonObject == null) {
                this.createBuryPoint().trackGuideResponse(
                        OneSdkError.PARSE_JSON_EXCEPTION.code,
                        "lack result", startTime, endTime,
                        AccessSecurityHttpHelper
                                .extractPath(getBizCode()));
                reportFailure(OneSdkError.PARSE_JSON_EXCEPTION);
                return true;
            }
        } else if (100005 == code) {// 活体检测失败，可以发起申诉操作 申诉入口
            // highlightKeys starts as an empty array. It becomes null when a result exists but has
            // no highlightKeys array, and otherwise holds each entry as a string. AppealResultAct
            // then opens in mode 2 with the server message.
            this.createBuryPoint().trackGuideResponse(code, null, startTime, endTime,
                    AccessSecurityHttpHelper
                            .extractPath(getBizCode()));
            String[] highlightKeys = new String[0];
            JSONObject result = data.optJSONObject("result");
            if (result != null) {
                JSONArray keys = result.optJSONArray("highlightKeys");
                highlightKeys = null;
                if (keys != null) {
                    highlightKeys = new String[keys.length()];
                    for (int i = 0; i < keys.length(); i++) {
                        highlightKeys[i] = keys.optString(i);
                    }
                }
            }
            AppealResultAct.launch(context, 2, data.optString("message"), "", highlightKeys);
            return true;
        } else if (100031 == code) {
            // Opens AppealResultAct in mode 4, passing desc as the first text and message as the
            // second, with no highlight keys.
            this.createBuryPoint().trackGuideResponse(code, data.optString("message"),
                    startTime, endTime,
                    AccessSecurityHttpHelper.extractPath(getBizCode()));
            AppealResultAct.launch(context, 4, data.optString("desc"), data.optString("message"), null);
            return true;
        } else if (100012 == code) {//降级H5判定逻辑
            // Opens H5FaceContainer on the server's sdkDegradeH5Url. FLAG_ACTIVITY_NEW_TASK lets
            // the start work from a context that is not an activity.
            JSONObject result = data.optJSONObject("result");
            String sdkDegradeH5Url = result.optString("sdkDegradeH5Url");
            Intent intent = new Intent(context, H5FaceContainer.class);
            intent.putExtra("h5face_url", sdkDegradeH5Url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }
        // Any other code is left to the base class flow.
        return false;
    }

    @Override
    public boolean showUploadLoading() {
        return true;
    }

    @Override
    public void onFppInit(GlobalFppInit init) {
        // FPP init is gated on the V5 resources being on disk; checkFppResource either starts
        // detection or rejects the init.
        checkFppResource(init);
    }

    public final boolean initLicense() {
        // Rebuilds both managers and reads the cached license expiry in seconds. Example: 10,000 s
        // of validity left is below the 10,800 s of three hours, so this returns false and a new
        // license is requested; 20,000 s left returns true.
        licenseManager = new Manager(OneSdkManager.getContext());
        livenessLicenseManager = new LivenessLicenseManager(OneSdkManager.getContext());
        licenseManager.registerLicenseManager(livenessLicenseManager);
        cachedLicense = livenessLicenseManager.checkCachedLicense();
        long currentTime = System.currentTimeMillis() / 1000;
        long t = TimeUnit.HOURS.toSeconds(3L); //有效期离现在时刻大于三个小时，认为够用
        return cachedLicense - currentTime > t;
    }

    @Override
    public void requestConfig(ConfigRequester requester) {
        // The SignAgreementWatcher is registered before the auth check starts, because every path
        // of checkFaceAuth ends by posting AlreadySignedEvent or opening the sign page.
        BusUtils.register(new SignAgreementWatcher(context, this, oneSdkParam, requester));
        checkFaceAuth();
    }

    // 查询人脸协议签署状态
    public final void checkFaceAuth() {
        // Queries the agreement status. A complete reply goes to handleAuthResult. An incomplete
        // reply or a network failure is tracked and then handled like an already-signed case by
        // posting AlreadySignedEvent.
        final long startTime = System.currentTimeMillis();
        final AuthModel authModel = new AuthModel(context);
        AuthCheckParam param = new AuthCheckParam();
        param.bizCode = oneSdkParam.bizCode;
        param.token = oneSdkParam.token;
        param.buildExtra("language", oneSdkParam.locale);
        authModel.checkAuth(param, new AbsHttpCallback<AuthResult>() {
            @Override
            public void onSuccess(AuthResult result) {
                if (result != null && result.data != null && result.data.result != null) {
                    AuthResult.Result authResult = result.data.result;
                    createBuryPoint().trackAuthCheckResult(result.data.code, result.data.message,
                            authResult.status, authResult.docId, startTime,
                            System.currentTimeMillis(), AccessSecurityHttpHelper.extractPath(authModel.getRequestUrl()));
                    handleAuthResult(authResult);
                    return;
                }
                createBuryPoint().trackAuthCheckFailed(OneSdkError.PARSE_JSON_EXCEPTION.code, null, startTime,
                        System.currentTimeMillis(), AccessSecurityHttpHelper.extractPath(authModel.getRequestUrl()));
                BusUtils.post(new AlreadySignedEvent());
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                createBuryPoint().trackAuthCheckFailed(code, errorInfo, startTime,
                        System.currentTimeMillis(), AccessSecurityHttpHelper.extractPath(authModel.getRequestUrl()));
                BusUtils.post(new AlreadySignedEvent());
            }
        });
    }

    public final void handleAuthResult(@NonNull AuthResult.Result result) {
        // The agreement texts are cached in diface_prefs only when link, title, content and link
        // text are all non-empty, so a partial reply never overwrites the cached set. Status 0
        // with a doc id opens the sign page; any other combination posts AlreadySignedEvent.
        SPHelper sp = new SPHelper(context, "diface_prefs");
        if (!TextUtils.isEmpty(result.linkUrl) && !TextUtils.isEmpty(result.title)
                && !TextUtils.isEmpty(result.content) && !TextUtils.isEmpty(result.linkText)) {
            sp.put("agreement_url", result.linkUrl).put("agreement_title", result.title)
                    .put("agreement_brief", result.content).put("agreement_name", result.linkText)
                    .put("agreement_docid", result.docId).apply();
        }
        if (result.status == 0 && !TextUtils.isEmpty(result.docId)) {
            SignFaceAgreementAct.startSign(context, false, result);
        } else {
            BusUtils.post(new AlreadySignedEvent());
        }
    }

    @Override
    public void moveToNextCard(JSONObject data) {
        // isBarrierFree "1" turns on spoken audio tips; the same check precedes every showTip call
        // in this class.
        if (TextUtils.equals("1", guideResult.isBarrierFree)) {
            getDetectController().showTip("onesdk_face_meglive_success.mp3"); // 播放活体检测成功提示音
        }
        // 视频上传
        maybeUploadVideo();
        // processRecord runs only when recording and record cleaning are both enabled and a path
        // is set. Blanking the path afterwards keeps handleError or a later success from
        // processing the same file again.
        if (ApolloHolder.isRecordEnabled()) {
            if(ApolloHolder.isRecordCleanEnabled()) {
                if (!TextUtils.isEmpty(recordPath)) {
                    RecordHelper recordHelper = new RecordHelper(
                            4, 20);
                    recordHelper.processRecord(recordPath);
                    recordPath = "";
                }
            }
        }

        ToastHelper.showShortInfo(OneSdkManager.getContext(),
                R.string.safety_face_compare_sus);
        // The result is delivered one second after the toast, on the main handler. Detection is
        // re-enabled and the view reset before SUCCESS is reported.
        DiSafetyThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isActive = true;
                if (null != detectView) {
                    detectView.resetView();
                }
                notifyResult(OneSdkError.SUCCESS, data);
            }
        }, 1000);
    }

    @Override
    public void notifyResult(OneSdkError error, JSONObject data) {
        // Every result, success or error, is recorded in the upload tracker before the base class
        // delivers it.
        uploadTracker.recordResult(error);
        super.notifyResult(error, data);
    }

    @Override
    public void handleError(int errCode, String errMsg, JSONObject data) {
        // Repeats moveToNextCard's tip, video upload and record cleanup. It then resets the view,
        // which assumes detectView already exists.
        if (TextUtils.equals("1", guideResult.isBarrierFree)) {
            getDetectController().showTip("onesdk_face_meglive_failed.mp3"); // 播放活体检测失败提示音
        }
        // 视频上传
        maybeUploadVideo();
        if(ApolloHolder.isRecordEnabled()) {
            if(ApolloHolder.isRecordCleanEnabled()) {
                if (!TextUtils.isEmpty(recordPath)) {
                    RecordHelper recordHelper = new RecordHelper(
                            4, 20);
                    recordHelper.processRecord(recordPath);
                    recordPath = "";
                }
            }
        }
        isActive = true;
        detectView.resetView();

        boolean isNfcAvailable = NfcUtil.isNfcAvailable(OneSdkManager.getContext());
        this.createBuryPoint().trackNfcAvailable(isNfcAvailable);
        // Only these four codes open the compare-failed dialog; other codes finish through
        // notifyResult with no data.
        if (errCode == CODE_FAILED || errCode == CODE_OVER_TIMES || errCode == CODE_SYSTEM_BUSY || errCode == CODE_SYSTEM_EXCEPTION) {
            boolean isNeedAppeal = false;
            String sessionId = "";
            int appealPlan = 0;
            String name = "";

            JSONObject appealInfoObject = null;
            JSONObject h5AppealObject = null;

            boolean isEIDCheck2Appeal = false;

            if(data != null) {
                isEIDCheck2Appeal = data.optBoolean("eid_appeal_v2");
                appealPlan = data.optInt("appealPlan");
                // Plans 1, 3 and 4 take the native route, setting isNeedAppeal even when
                // appealInfo is absent. Plan 2 needs h5AppealInfo and takes its appealId. Any
                // other plan, or null data, still shows the dialog with an empty session id.
                if(appealPlan == 1 || appealPlan == 3 || appealPlan == 4) {//走原生流程
                    isNeedAppeal = true;
                    appealInfoObject = data.optJSONObject("appealInfo");
                    if(appealInfoObject != null) {
                        sessionId = appealInfoObject.optString("faceSessionId");
                        name = appealInfoObject.optString("name");
                    }
                }else if(appealPlan == 2) {//走H5流程
                    h5AppealObject = data.optJSONObject("h5AppealInfo");
                    if(h5AppealObject != null) {
                        isNeedAppeal = true;
                        sessionId = h5AppealObject.optString("appealId");
                    }
                }
            }

            AppealParam appealParam;
            // The four-argument H5 form is built only for plan 2 with h5AppealInfo present. For
            // example, plan 2 with a URL and an appealState gets that form, while plan 3 gets the
            // two-argument native form.
            if(isNeedAppeal && h5AppealObject != null) {// 走H5流程
                String h5AppealUrl = h5AppealObject.optString("h5AppealUrl");
                int h5state = h5AppealObject.optInt("appealState");
                appealParam = new AppealParam(sessionId, appealPlan, h5AppealUrl, h5state);
            }else{// 走原生流程
                appealParam = new AppealParam(sessionId, appealPlan);
            }
            appealParam.token = oneSdkParam.token;
            appealParam.name = name;
            appealParam.bizCode = oneSdkParam.bizCode;
            appealParam.errCode = errCode;
            appealParam.errMsg = errMsg;
            appealParam.eidAppealV2 = isEIDCheck2Appeal;
            ShowCompareFailedDialog.show(this.getDetectController(), appealParam);
        } else {
            // Non-appealable codes end the flow here with no detail data.
            notifyResult(new OneSdkError(errCode, errMsg), null);
        }
    }

    @Override
    public void reportUploadDetail(BuryPoint buryPoint, BuryPointMethodParams buryPointMethodParams) {
        // When the guide has steady data, its offset flag, ratio limits and Y offset are copied
        // in; otherwise default values are sent. oneStopModel falls back to "0" when empty, and
        // colorful plans also send the light status built by the detect strategy.
        RandomPositionParam randomPositionParam = new RandomPositionParam();
        if(guideResult != null) {
            DiFaceGuideResponseResult.Steady steady = guideResult.steady;
            if(steady != null) {
                randomPositionParam.setIsNeedOffset(steady.isNeedOffset);
                randomPositionParam.setMaxRatios(steady.maxRatios);
                randomPositionParam.setMinRatios(steady.minRatios);
                randomPositionParam.setOffsetY(steady.offsety);
                randomPositionParam.setSatisfyRatios(steady.satisfyRatios);
            }
        }
        this.createBuryPoint().trackUploadDetail(buryPointMethodParams.code,
                buryPointMethodParams.message, buryPointMethodParams.voice,
                buryPointMethodParams.startTime, buryPointMethodParams.endTime,
                TextUtils.isEmpty(guideResult.oneStopModel) ? "0" : guideResult.oneStopModel, guideResult.featureNumbers, randomPositionParam,
                AccessSecurityHttpHelper
                        .extractPath(getServiceUrl()));
        if(ConUtil.ALIVE_BIO_COLORFUL == guideResult.alivePlan
                || ConUtil.ALIVE_BIO_LIVENESS_COLORFUL == guideResult.alivePlan) {
            this.createBuryPoint().trackLightStatus(faceDetectStrategy.buildLightStatusJson());
        }
    }

    @Override
    public void reportUploadResult(BuryPoint buryPoint,
                                      BuryPointMethodParams buryPointMethodParams) {
        // A success code with a result is tracked against the guide endpoint path. When
        // guideResult is null, that success is not tracked at all. Anything else, including
        // success with a null result, uses the base reporting.
        if(OneSdkError.SUCCESS.code == buryPointMethodParams.code && buryPointMethodParams.result != null) {
            if(guideResult != null) {
                this.createBuryPoint().trackUploadSuccess(
                        buryPointMethodParams.startTime,
                        buryPointMethodParams.endTime,
                        buryPointMethodParams.result,
                        AccessSecurityHttpHelper.extractPath(getBizCode()));
            }
        }else {
            super.reportUploadResult(buryPoint, buryPointMethodParams);
        }
    }

    @Override
    public Class<DiFaceGuideResponseResult> getResultClass() {
        return DiFaceGuideResponseResult.class;
    }

    @Override
    public String getBizCode() {
        if(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            return OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_guide2_encrypt");
        }else{
            return OneSdkManager.resolveUrl(ApiUtil.path + "/dd_face_guide2");
        }
    }

    @Override
    public GuideResponseResult parseGuideResponse(DiFaceGuideResponseResult data) {
        // The reply, its captureInfo and the global alivePlan are stored before the single card is
        // built. Later overrides depend on them.
        guideResult = data;
        captureInfo = data.captureInfo;
        OneSdkManager.alivePlan = data.alivePlan;
        GuideResponseResult result = new GuideResponseResult();

        result.cards = new LinkedList<>();
        GuideResponseResult.Card card = new GuideResponseResult.Card();
        card.algoModelSwitch = true;
        card.alivePlan = data.alivePlan;
        card.featureNumbers = data.featureNumbers;
        card.isRealTimeUpload = captureInfo == null ? "0" : captureInfo.isRealTimeUpload;
        card.oneStopModel = data.oneStopModel;
        card.confirmUploadPageSwitch = false;
        card.guidePageSwitch = data.show_guide_page;
        card.offsetX = 0.0f;
        card.offsetY = 0.0f;
        if(data.steady != null) {
            card.offsetY = data.steady.offsety;
        }
        card.videoCompressRatio = 1.0f;
        card.voicebroadcastSwitch = true;
        // Video length starts at 10 s and takes captureInfo.maxTime only when that is between 0
        // and 10 exclusive. For example, 6 gives 6, while 0 or 15 keep 10.
        card.videoLength = 10;  //默认10s
        if(captureInfo != null && captureInfo.maxTime > 0
                && captureInfo.maxTime < 10) {
            card.videoLength = captureInfo.maxTime;
        }
        //实时上传时只录1s视频
        if(isRealTimeUpload() && ApolloHolder.isShortRealTimeVideo()) {
            // Real-time upload with the short-video flag then overrides whatever length was chosen
            // above.
            card.videoLength = 1;
        }
        card.flashlightSwitch = false;
        card.typesetting = 2;
        card.detectBadFrameRatio = 1.0f;
        card.backupCard = new ArrayList<>();
        // view color
        card.viewColor = buildViewColor();
        result.cards.add(card);

        // Tells the tracker whether this session uploads in real time and whether video capture is
        // requested. Both values are null when captureInfo is absent.
        uploadTracker.setup(
                captureInfo == null ? null : captureInfo.isRealTimeUpload,
                guideResult == null ? null : guideResult.videoCapture);

        // Plans that need record detection start from a cleared detector, before any capture runs.
        if (ConUtil.needsRecordDetect(data.alivePlan)) {
            getFaceRecordDetector().reset(0, null);
        }
        return result;
    }

    @Override
    public Map<String, Object> toJsonMap(DiFaceGuideParam parameters) {
        // With encryption on, the whole parameter object is serialized and encrypted with a fresh
        // sessionKey. It is sent as enReq next to the key wrapped by Encrypter.encryptKey, and the
        // same sessionKey field later decrypts the reply.
        if(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            Map<String, Object> newMap = new HashMap<>();
            JSONObject data = JsonUtils.convertToJSONObject(parameters);
            // here to encrypt
            sessionKey = Encrypter.generateKey();
            newMap.put("enReq", Encrypter.encryptString(data.toString(), sessionKey));
            newMap.put("key", Encrypter.encryptKey(sessionKey));
            return newMap;
        }else{
            return super.toJsonMap(parameters);
        }
    }

    public final GuideResponseResult.ViewColor buildViewColor() {
        // Server colors win and are also stored on oneSdkParam. Without them, the first default
        // palette is used, and style 1, 2 or 3 replaces it; any other style keeps the first
        // defaults. Either way the chosen colors are written to the global OneSdkManager param.
        GuideResponseResult.ViewColor viewColor = guideResult.viewColor;
        if (viewColor != null) {
            oneSdkParam.viewColor = viewColor;
        } else { //用客户端颜色
            viewColor = new GuideResponseResult.ViewColor();
            viewColor.themeColor = "#FF7E33";
            viewColor.gradientStartColor = "#FF5303";
            viewColor.gradientEndColor = "#FF9143";
            int style = OneSdkManager.getOneSdkParam().style;
            if (style == 1) {
                viewColor.themeColor = "#7F00FF";
                viewColor.gradientStartColor = "#7F00FF";
                viewColor.gradientEndColor = "#7F00FF";
            } else if (style == 2) {
                viewColor.themeColor = "#FF009D";
                viewColor.gradientStartColor = "#FF5303";
                viewColor.gradientEndColor = "#FF9143";
            }else if (style == 3) {
                viewColor.themeColor = "#2D5CB9";
                viewColor.gradientStartColor = "#363E53";
                viewColor.gradientEndColor = "#4F5E83";
            }
        }
        OneSdkManager.getOneSdkParam().viewColor = viewColor;
        return viewColor;
    }

    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity,
                                                        PageParams pageParams, DetectStrategy detectStrategy) {
        // The record detector is bound to the detect activity here, before the presenter exists.
        // The returned presenter reads this strategy's state through its overrides.
        faceRecordDetector.attach(activity);
        return new DetectPresenterImpl(activity, pageParams, detectStrategy,
                this) {
            @Override
            public void dismissDialog() {
                super.dismissDialog();
            }

            @Override
            public long getPreviewDelay() {
                // Only the plain colorful plan gets the 800 ms preview delay; the
                // liveness-colorful plan keeps the base delay.
                if(ConUtil.ALIVE_BIO_COLORFUL == DiFaceBusinessStrategy.this.guideResult.alivePlan) {//彩光检测时加长人脸采集预览的时间
                    return 800;
                }else{
                    return super.getPreviewDelay();
                }
            }

            @Override
            public int getCompressMode() {
                return super.getCompressMode();
            }

            @Override
            public void showRecordErrorDialog() {
            }

            @Override
            public void showCancelDialog() {
                // The first button only tracks that the user continued. The second stops frame
                // callbacks at the last frame and logs the quit with elapsed seconds. It reports
                // face_end, then uploads USER_CANCEL through the detect strategy, or calls
                // onResult directly for ALIVE_FACE_PLUS or when no strategy exists.
                getBuryPoint().trackCancelDialogShow(DiFaceBusinessStrategy.this.guideResult.alivePlan, "fail");
                getDialog()
                        .showCancelDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                                    //取消取消检测
                                    @Override
                                    public void onClick() {
                                        getBuryPoint().trackDetectContinue();
                                    }
                                },
                                new OneSdkFaceNotifyDialog.CustomClickListener() {
                                    //继续取消检测
                                    @Override
                                    public void onClick() {
                                        //停止帧回调
                                        FrameCallbackHelper.getInstance().setStatus(PreviewCallbackStatus.CALLBACK_LAST);
                                        getBuryPoint().trackDetectQuit();
                                        Map<String, Object> args = new HashMap<>();
                                        long takeTime = (System.currentTimeMillis() - DiFaceBusinessStrategy.this.detectStartTime) / 1000;
                                        args.put("take_time", takeTime);
                                        Omega.trackEvent("pub_sstg_onesdk_detect_quit_ck", OneSdkManager.buildCommonParams(args));
                                        if (DiFaceBusinessStrategy.this.faceDetectStrategy != null) {
                                            DiFaceBusinessStrategy.this.faceDetectStrategy.reportSecurityEvent("face_end");
                                            if(DiFaceBusinessStrategy.this.guideResult.alivePlan != ConUtil.ALIVE_FACE_PLUS) {
                                                DiFaceBusinessStrategy.this.faceDetectStrategy.uploadErrorInfo(OneSdkError.USER_CANCEL);
                                            }else{
                                                onResult(OneSdkError.USER_CANCEL, null);
                                            }
                                        } else {
                                            onResult(OneSdkError.USER_CANCEL, null);
                                        }
                                    }
                                });
            }
            @Override
            public void showDetectDialog(OneSdkFaceNotifyDialog.CustomClickListener firstButtonLister,
                                         OneSdkFaceNotifyDialog.CustomClickListener secondButtonLister) {
                getDialog().showCancelDialog(firstButtonLister, secondButtonLister);
            }
            @Override
            public void stopMusic() {
                // Restarts the detection timer that the quit event measures from. In accessible
                // mode it also plays the face-alignment tip.
                super.stopMusic();
                if (TextUtils.equals("1", DiFaceBusinessStrategy.this.guideResult.isBarrierFree)) {
                    DiFaceBusinessStrategy.this.getDetectController().showTip("oneFace_orthofacial.mp3");
                }
                DiFaceBusinessStrategy.this.detectStartTime = System.currentTimeMillis();
            }

            @Override
            public void onDetectPaused() {
                // Tracks the agreement link cached in diface_prefs, or a built-in default when
                // none is cached, then opens the agreement page.
                SPHelper sp = new SPHelper(DiFaceBusinessStrategy.this.context, "diface_prefs");
                String url = (String)sp.get("agreement_url", "https://agreement.example/face");
                getBuryPoint().trackAgreementClick(url);
                SignFaceAgreementAct.openAgreement(DiFaceBusinessStrategy.this.context);
            }
            @Override
            public boolean isDetectActive() {
                return DiFaceBusinessStrategy.this.isActive;
            }
            @Override
            public VideoConfig[] createVideoConfigs() {
                return super.createVideoConfigs();
            }
        };
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        // The view is created once and reused. The strategy is rebuilt on every call with the
        // current guideResult, so the guide reply must already be parsed.
        if(detectView == null) {
            detectView = new DiFaceDetectView();
        }
        faceDetectStrategy = new DiFaceDetectStrategy(this, guideResult, detectView);
        return faceDetectStrategy;
    }

    @Override
    public BaseDetectView createDetectView(int alivePlan) {
        return detectView;
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        return new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void attachView(IGuideView guideView) {
                // The cast expects the view made by createGuideView. It fills the user name and
                // the guide-page warning text from the parsed reply.
                super.attachView(guideView);
                DiFaceGuideView view = (DiFaceGuideView) guideView;
                HashMap<String, String> params = new HashMap<>();
                params.put("userName", DiFaceBusinessStrategy.this.guideResult.user_name);
                params.put("warn", DiFaceBusinessStrategy.this.guideResult.getWarnInfo().guidePageTxt);
                view.setGuideInfo(params);
            }

            @Override
            public void showNotifyDialog(OneSdkFaceNotifyDialog.CustomClickListener firstButtonLister,
                                            OneSdkFaceNotifyDialog.CustomClickListener secondButtonLister) {
                getDialog().showCancelDialog(firstButtonLister, secondButtonLister);
            }
        };
    }

    @Override
    public BaseGuideView createGuideView(int alivePlan) {
        return new DiFaceGuideView();
    }

    @Override
    public void requestUploadBody(final int alivePlan, final IUploadRequestBodyCallback callback) {
        // Security collection of type "1" runs first. buildUploadBody starts only when it
        // finishes, so wsgEnvSecondary and sensorData are filled before extra is built.
        this.collectSecurityInfo("1", new Runnable() { //采集数据结束后，开始组装上传数据
            @Override
            public void run() {
                buildUploadBody(alivePlan, callback);
            }
        });

    }

    /**
     * Assembles the upload map. params holds top-level fields and encrypted images, while extra
     * gathers device and score data and is later serialized to one JSON string. Every image is
     * encrypted with the new uploadKey. There are two paths, and each reaches sendUploadBody or
     * callback.onError from inside the dark-mark callback.
     */
    public final void buildUploadBody(int alivePlan, final IUploadRequestBodyCallback callback) {
        final DiFaceDetectStrategy.DiFaceCaptureData data = faceDetectStrategy.getCaptureData();
        // Picture counts are reported before any list is read. An empty best or env list is
        // replaced by an empty PicWithScore, so get(0) is never called on an empty list.
        reportPicCounts(data.bestPicList.size(), data.actionPicList.size());
        final PicWithScore bestPic = data.bestPicList.isEmpty()
                ? new PicWithScore()
                : data.bestPicList.get(0);

        // The tracker records the best picture's pixels, which may be null when the list was
        // empty.
        uploadTracker.recordBestPic(isRealTimeUpload(), bestPic == null ? null : bestPic.rgba);

        // picDegree changes only when the best picture carries extra. Otherwise it keeps its
        // earlier value or -1.
        if(bestPic != null
                && bestPic.extra != null) {
            picDegree = bestPic.extra.degree;
        }

        final PicWithScore envPic = data.envPicList.isEmpty()
                ? new PicWithScore()
                : data.envPicList.get(0);
        final Map<String, Object> params = new HashMap<>();
        params.put("sessionId", oneSdkParam.oneId);
        params.put("bizCode", oneSdkParam.bizCode);
        params.put("token", oneSdkParam.token);
        params.put("oneStopModel",
                TextUtils.isEmpty(guideResult.oneStopModel) ? "0" : guideResult.oneStopModel);
        params.put("modelVersion", "1.0.0");
        final Map<String, Object> extra = new HashMap<>();
        // A new key is made for each build. Its encrypted form is sent as extra.sc.
        uploadKey = Encrypter.generateKey();
        // When random offset is on, the photo frame's Y offset and its four margins are sent, the
        // margins as strings inside imageEdgeOffset. A JSON failure here is only logged.
        if (null != faceDetectStrategy && faceDetectStrategy.isRandomOffsetEnabled() && null != getDetectController()) {
            PhotoFrameConfig photoFrameConfig = getDetectController().getPhotoFrameConfig();
            if (null != photoFrameConfig) {
                params.put("offsety", photoFrameConfig.offsetY);
                try {
                    JSONObject imageEdgeOffsetJson = new JSONObject();
                    imageEdgeOffsetJson.put("top", String.valueOf(photoFrameConfig.topMargin));
                    imageEdgeOffsetJson.put("left", String.valueOf(photoFrameConfig.leftMargin));
                    imageEdgeOffsetJson.put("bottom", String.valueOf(photoFrameConfig.bottomMargin));
                    imageEdgeOffsetJson.put("right", String.valueOf(photoFrameConfig.rightMargin));
                    extra.put("imageEdgeOffset", imageEdgeOffsetJson);
                } catch (Throwable throwable) {
                    LogUtils.logException(throwable);
                }
            }
        }
        extra.put("sc", Encrypter.encryptKey(uploadKey));
        extra.put("omega_oid", Omega.getOmegaId());
        boolean isNfcAvailable = NfcUtil.isNfcAvailable(context);
        extra.put("eidV2", isNfcAvailable ? 1 : 2); //1表示用了eidV2，2表示没有使用eidV2
        extra.put("sdkVersion", OneSdkManager.getSdkVersion());
        extra.put("clientOS", "Android" + WsgSecInfo.getOsVersion());
        extra.put("channel", "1");
        extra.put("phoneModel", WsgSecInfo.getModel());
        extra.put("phoneBrand", WsgSecInfo.getBrand());
        extra.put("osversion", WsgSecInfo.getOsVersion());
        OneSdkCameraInfo cameraInfo = null;
        if(getDetectController() != null) {
            cameraInfo = getDetectController().getCameraInfo();
        }
        // Camera facing defaults to 1 when no controller or camera info exists.
        extra.put("cameraFacing", "" + (cameraInfo == null ? 1 : cameraInfo.facing));
        extra.put("appVersion", context != null ?
                WsgSecInfo.getAppVersion(context) : WsgSecInfo.getDefaultAppVersion());
        extra.put("q", OneSdkManager.getEncodedSecInfo());
        extra.put("supportNewEidAppeal", "1");
        // Plans that need record detection send the detector's data encrypted with uploadKey as
        // data1.
        if (ConUtil.needsRecordDetect(guideResult.alivePlan)) {
            extra.put("data1", Encrypter.encryptString(faceRecordDetector.getRecordData(), uploadKey));
        }

        if(!ConUtil.isFacePlus(guideResult.alivePlan)){ //除了Face++
            try {
                // Rotation defaults to 270. It uses the picture's own degree only when the
                // detect-degree flag is on and the picture carries extra.
                int rotate = 270;
                if (ApolloHolder.useDetectDegree() && bestPic != null && bestPic.extra != null) {
                    rotate = bestPic.extra.degree;
                }
                // The RGBA best picture is converted to JPEG once. The same bytes are watermarked,
                // reused for bestPic, and for most plans reused as envPic.
                final byte[] source = DFileUtils.rgbaToJpeg(bestPic.rgba,
                        bestPic.width, bestPic.height, rotate);
                OneSdkManager.submitDarkMark(source,
                        getGuideResponse().waterMarking,
                        null, new DarkMarkCallback() {
                            @Override
                            public void onMarked(DarkMarkCallback.WaterMarkResult result) {
                                createBuryPoint()
                                        .trackDarkMarkDone(oneSdkParam
                                                        .oneId,
                                                System.currentTimeMillis());

                                // markPic and bestPic each get session metadata, then encryption
                                // with uploadKey. mark carries the watermark result itself.
                                byte[] mark = attachImageMeta(
                                        context,
                                        result.markJpg,
                                        oneSdkParam
                                                .oneId);
                                params.put("markPic",
                                        new MultiSerializerForAccessSecurity.MemJpg(
                                                Encrypter
                                                        .encryptBytes(mark,
                                                                uploadKey),
                                                "markPic"));
                                params.put("mark", result.mark);

                                byte[] best = attachImageMeta(
                                        context,
                                        source,
                                        oneSdkParam
                                                .oneId);
                                params.put("bestPic",
                                        new MultiSerializerForAccessSecurity.MemJpg(
                                                Encrypter
                                                        .encryptBytes(best,
                                                                uploadKey),
                                                "bestPic"));

                                // Plan 4 gets neither smartActionPic nor envPic. Plan 10 sends a
                                // smart action picture when one with pixels exists. Every other
                                // plan reuses the best JPEG as envPic.
                                if (4 != guideResult.alivePlan) {
                                    if (10 == guideResult.alivePlan) {//智能动作
                                        PicWithScore smartActionPicData = data.smartActionPic;
                                        if (smartActionPicData != null
                                                && smartActionPicData.rgba != null) {
                                            int rotateRGB;
                                            // With the detect-degree flag on, the smart picture's
                                            // own degree is used, or 270 without extra. Otherwise
                                            // a rotated camera gives 90 and any other camera 270.
                                            if (ApolloHolder.useDetectDegree()) {
                                                rotateRGB = data.smartActionPic.extra != null
                                                        ? data.smartActionPic.extra.degree : 270;
                                            } else if (OneSdkManager.getDetectProcess().isCameraRotated()) {
                                                rotateRGB = 90;
                                            } else {
                                                rotateRGB = 270;
                                            }

                                            PicWithScore picWithScore = data.smartActionPic;
                                            byte[] smartActionPic = DFileUtils.rgbaToJpeg(
                                                    picWithScore.rgba, picWithScore.width, picWithScore.height,
                                                    rotateRGB);
                                            byte[] jpeg = attachImageMeta(
                                                    context,
                                                    smartActionPic,
                                                    oneSdkParam
                                                            .oneId);
                                            params.put("smartActionPic",
                                                new MultiSerializerForAccessSecurity.MemJpg(Encrypter
                                                        .encryptBytes(jpeg, uploadKey),
                                                        "smartActionPic"));
                                        }
                                    } else {
                                        params.put("envPic",
                                                new MultiSerializerForAccessSecurity.MemJpg(
                                                        Encrypter
                                                                .encryptBytes(best,
                                                                        uploadKey),
                                                        "envPic"));
                                    }
                                }
                                // 保存质量分和攻击分
                                JSONArray qualityScore = new JSONArray();
                                // The score arrays fill in the same order as the action pictures.
                                // For three pictures, each array gets three entries that line up
                                // with actionPic1 to actionPic3.
                                JSONArray attackScore = new JSONArray();
                                JSONArray colorLight = null;
                                // colorLight exists only while the light sensor is enabled. It
                                // gets one object per action picture, keyed by that picture's
                                // actionPic name and holding its color and light level.
                                try {
                                    if(faceDetectStrategy.isLightSensorEnabled()) {
                                        colorLight = new JSONArray();
                                    }
                                    if (!data.actionPicList.isEmpty()) {
                                        for (int k = 0; k < data.actionPicList
                                                .size(); k++) {
                                            PicWithScore picWithScore = data.actionPicList
                                                    .get(k);
                                            int rotateRGB = 270;
                                            if (ApolloHolder.useDetectDegree()
                                                    && picWithScore.extra != null) {
                                                rotateRGB = picWithScore.extra.degree;
                                            }

                                            byte[] jpeg = DFileUtils
                                                    .rgbaToJpeg(picWithScore.rgba,
                                                            picWithScore.width,
                                                            picWithScore.height,
                                                            rotateRGB);
                                            jpeg = attachImageMeta(
                                                    context,
                                                    jpeg,
                                                    oneSdkParam
                                                            .oneId);
                                            // Keys are numbered from 1: the first picture becomes
                                            // actionPic1 and the third actionPic3.
                                            String key = "actionPic"
                                                    + (k + 1);
                                            params.put(key,
                                                    new MultiSerializerForAccessSecurity.MemJpg(
                                                            Encrypter
                                                                    .encryptBytes(jpeg,
                                                                            uploadKey),
                                                            key));
                                            qualityScore.put(
                                                    picWithScore.qualityScore);
                                            attackScore.put(
                                                    picWithScore.attackScore);
                                            if(colorLight != null) {
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("color", picWithScore.color);
                                                jsonObject.put("lightLevel", picWithScore.lightLevel + "");
                                                JSONObject Object_data = new JSONObject();
                                                Object_data.put(key, jsonObject);
                                                colorLight.put(Object_data);
                                            }
                                        }

                                    }
                                    if(colorLight != null) {
                                        extra.put("colorLight", colorLight.toString());
                                    }
                                    extra.put("suspectImageQualityScore", qualityScore);
                                    extra.put("suspectImageAttackScore",
                                            attackScore);
                                    // extra is copied into JSON only after every entry is in. The
                                    // secondary env and the encrypted sensor data are added only
                                    // when security collection is on.
                                    JSONObject extraJson = new JSONObject();
                                    for (Map.Entry<String, Object> entry : extra.entrySet()) {
                                        extraJson.put(entry.getKey(), entry.getValue());
                                    }
                                    if (ApolloHolder.isSecCollectEnabled()) {
                                        extraJson.put("wsgenv", wsgEnvSecondary);
                                        extraJson.put("sensorData",
                                                Encrypter.encryptString(sensorData, uploadKey));
                                    }
                                    params.put("extra", extraJson.toString());
                                    // Packing waits up to 5000 ms for the RTS path. In every
                                    // outcome shown, except an encryption exception, the body is
                                    // still sent, only without dataZip.
                                    packVideoData(bestPic, new PackVideoCallback() {
                                        @Override
                                        public void onPackFailed(String message) {
                                            uploadTracker.recordPackFailed(isRealTimeUpload(), message);
                                            sendUploadBody(callback, params);
                                        }

                                        @Override
                                        public void onPacked(String path) {
                                            // An empty path or a missing file is tracked only
                                            // while recording is on for this mode, then the body
                                            // is sent without a zip.
                                            boolean realTime = isRealTimeUpload();
                                            boolean recording = RealTimeUploadTracker.isRecording(realTime);
                                            if (TextUtils.isEmpty(path)) {
                                                if (recording) {
                                                    uploadTracker.recordDataZipInvalid(realTime, "dataZip文件路径为空");
                                                }
                                                sendUploadBody(callback, params);
                                                return;
                                            }
                                            File file = new File(path);
                                            if (!file.exists()) {
                                                if (recording) {
                                                    uploadTracker.recordDataZipInvalid(realTime, "dataZip文件不存在");
                                                }
                                                sendUploadBody(callback, params);
                                                return;
                                            }
                                            File encryptedFile;
                                            // Only the encrypted copy of the zip is attached, as
                                            // dataZip.
                                            try {
                                                encryptedFile = Encrypter.encryptFile(file, uploadKey);
                                            } catch (RuntimeException e) {
                                                if (recording) {
                                                    uploadTracker.recordEncryptFailed(realTime, e);
                                                }
                                                // The exception is tracked first and then rethrown
                                                // to whoever called onPacked, so the body is not
                                                // sent from here.
                                                throw e;
                                            }
                                            params.put("dataZip", encryptedFile);
                                            if (recording) {
                                                uploadTracker.recordDataZipReady(realTime, encryptedFile);
                                            }
                                            sendUploadBody(callback, params);
                                        }
                                    }, 5000L);

                                } catch (Throwable throwable) {
                                    // Any failure while building images, scores or JSON ends the
                                    // upload with PARSE_JSON_EXCEPTION.
                                    LogUtils.logException(throwable);
                                    callback.onError(OneSdkError.PARSE_JSON_EXCEPTION);
                                }
                            }

                            @Override
                            public void onFailure(OneSdkError error) {
                                callback.onError(error);
                            }
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }else { //face++只上传一张图片，同时新增data字段
            try {
                // The ConUtil.isFacePlus plan watermarks the raw best-picture bytes and sends
                // best, env and action bytes encrypted without JPEG conversion or metadata. It
                // adds no scores, colorLight or data zip, and sends the body right after extra is
                // built.
                OneSdkManager.submitDarkMark(bestPic.rgba,
                        getGuideResponse().waterMarking,
                        null, new DarkMarkCallback() {
                            @Override
                            public void onMarked(DarkMarkCallback.WaterMarkResult result) {
                                try {
                                    createBuryPoint()
                                            .trackDarkMarkDone(oneSdkParam
                                                            .oneId,
                                                    System.currentTimeMillis());
                                    byte[] mark = attachImageMeta(
                                            context,
                                            result.markJpg,
                                            oneSdkParam
                                                    .oneId);
                                    params.put("markPic",
                                            new MultiSerializerForAccessSecurity.MemJpg(
                                                    Encrypter.encryptBytes(mark, uploadKey),
                                                    "markPic"));
                                    params.put("mark", result.mark);
                                    // delta carries the capture's data field exactly as the detect
                                    // strategy produced it.
                                    params.put("delta", data.data);
                                    // 保存最佳人脸图
                                    params.put("bestPic", new MultiSerializerForAccessSecurity.MemJpg(
                                            Encrypter.encryptBytes(bestPic.rgba,
                                                    uploadKey),
                                            "bestPic"));
                                    // 保存环境图
                                    params.put("envPic", new MultiSerializerForAccessSecurity.MemJpg(
                                            Encrypter.encryptBytes(envPic.rgba, uploadKey),
                                            "envPic"));
                                    if (!data.actionPicList.isEmpty()) {
                                        for (int k = 0; k < data.actionPicList.size(); k++) {
                                            PicWithScore picWithScore = data.actionPicList
                                                    .get(k);
                                            String key = "actionPic" + (k + 1);
                                            params.put(
                                                    key,
                                                    new MultiSerializerForAccessSecurity.MemJpg(Encrypter.encryptBytes(
                                                            picWithScore.rgba,
                                                            uploadKey), key));
                                        }

                                    }
                                    JSONObject extraJson = new JSONObject();
                                    for (Map.Entry<String, Object> entry : extra.entrySet()) {
                                        extraJson.put(entry.getKey(), entry.getValue());
                                    }
                                    if (ApolloHolder.isSecCollectEnabled()) {
                                        extraJson.put("wsgenv", wsgEnvSecondary);
                                        extraJson.put("sensorData",
                                                Encrypter.encryptString(sensorData, uploadKey));
                                    }
                                    params.put("extra", extraJson.toString());
                                    sendUploadBody(callback, params);
                                } catch (Throwable e) {
                                    LogUtils.logException(e);
                                    callback.onError(OneSdkError.PARSE_JSON_EXCEPTION);
                                }
                            }

                            @Override
                            public void onFailure(OneSdkError error) {
                                callback.onError(error);
                            }
                        });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public BuryPoint createBuryPoint() {
        // A new bury point is built on every call from the current fields. Before the guide is
        // parsed it reports plan -1, oneStopModel "0" and featureNumbers 0. With oneSdkParam null,
        // every field keeps its BusinessParam default.
        BuryPoint.BusinessParam param = new BuryPoint.BusinessParam();
        if (oneSdkParam != null) {
            param.oneId = oneSdkParam.oneId;
            param.token = oneSdkParam.token;
            param.bizCode = oneSdkParam.bizCode;
            param.cardArray = oneSdkParam.cardArray;
            param.alivePlan = guideResult != null ? guideResult.alivePlan : -1;
            param.oneStopModel = guideResult != null ? guideResult.oneStopModel : "0";
            param.featureNumbers = guideResult != null ? guideResult.featureNumbers : 0;
            param.isRealTimeUpload = captureInfo != null ? captureInfo.isRealTimeUpload : "0";
        }
        return new BuryPoint(param);
    }

    public final void sendUploadBody(IUploadRequestBodyCallback callback, Map<String, Object> params) {
        // With encryption on, every field that is not a picture, video or zip is folded into enReq
        // using uploadKey.
        if (ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            callback.onBodyReady(encryptRequestMap(params, uploadKey));
        } else {
            callback.onBodyReady(params);
        }
    }

    // 打包实时视频帧数据，RTS未生成时每500ms重试，直到剩余等待时间用完
    public final void packVideoData(final PicWithScore pic, final PackVideoCallback callback, final long remaining) {
        // Each attempt waits 500 ms and, while RTS is missing, retries with 500 less. Starting at
        // 5000, attempts run at 5000, 4500 and so on down to 0, eleven in all. At 0 a missing RTS
        // is tracked and packing continues without it.
        DiSafetyThreadManager.getWorkHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String rtfPath;
                String rtsPath;
                boolean cropFace;
                try {
                    // Non-real-time uploads skip the wait and pack with null RTF and RTS paths.
                    if (isRealTimeUpload()) {
                        rtfPath = faceDetectStrategy.getVideoPathMap().get("RTF");
                        rtsPath = faceDetectStrategy.getVideoPathMap().get("RTS");
                        if (TextUtils.isEmpty(rtsPath)) {
                            if (remaining > 0L) {
                                packVideoData(pic, callback, remaining - 500L);
                                return;
                            }
                            uploadTracker.recordRtsMissing();
                        }
                    } else {
                        rtfPath = null;
                        rtsPath = null;
                    }
                    // The crop flag is read inside the try, so a failure here reports onPackFailed
                    // instead of escaping the runnable.
                    cropFace = ApolloHolder.isFaceCropEnabled();
                } catch (Throwable t) {
                    t.printStackTrace();
                    callback.onPackFailed(RealTimeUploadTracker.packErrorMessage(t));
                    return;
                }
                byte[] faceJpg = null;
                if (cropFace) {
                    try {
                        // The crop uses the face box x1,y1 to x2,y2 with rotation 270. An empty
                        // result is tracked but packing continues with it, while a thrown
                        // exception reports onPackFailed and stops.
                        faceJpg = ImageCropUtil.cropFace(pic.rgba, pic.height, pic.width, pic.x1, pic.y1, pic.x2,
                                pic.y2, 270, false);
                        if (faceJpg == null || faceJpg.length == 0) {
                            uploadTracker.recordCropFailed(isRealTimeUpload());
                        }
                    } catch (Throwable t) {
                        try {
                            callback.onPackFailed(RealTimeUploadTracker.cropErrorMessage(t));
                        } catch (Throwable ignored) {
                        }
                        return;
                    }
                }
                try {
                    new StringBuilder().append("rtf=").append(rtfPath).append(", rts=").append(rtsPath);
                    boolean realTime = isRealTimeUpload();
                    boolean recording = RealTimeUploadTracker.isRecording(realTime);
                    // The tracker is passed only while recording is on for this mode, and null
                    // otherwise.
                    DataZipUtil.pack(context, faceJpg, rtfPath, rtsPath, callback,
                            recording ? uploadTracker : null, realTime);
                } catch (Throwable t) {
                    t.printStackTrace();
                    callback.onPackFailed(RealTimeUploadTracker.packErrorMessage(t));
                }
            }
        }, 500L);
    }

    public RealTimeUploadTracker getUploadTracker() {
        return uploadTracker;
    }

    public final void reportPicCounts(int bestCount, int actionCount) {
        // Mode is 1 unless there is exactly one best picture and three action pictures, which
        // gives mode 2. When either count is 0, both are sent as 0. Examples: (1,3) gives mode 2;
        // (2,3) gives mode 1 with [2,3]; (0,3) gives mode 1 with [0,0].
        int mode = 1;
        if(bestCount == 0 || actionCount == 0) {
            bestCount = 0;
            actionCount = 0;
        }else if(bestCount == 1 && actionCount == 3) {
            mode = 2;
        }
        this.createBuryPoint().trackPicCounts(mode, new int[]{bestCount, actionCount});
    }

    @Override
    public String getTipText() {
        return OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?postKey=data");
    }

    @Override
    public String getCardHint(int indexOfCard) {
        // Every card index gets the same camera-permission hint.
        return OneSdkManager.getLocalizedString(R.string.onesdk_df_camera_permission_instruction);
    }

    @Override
    public JSONObject getUploadResult(JSONObject data) {
        // Decrypts result.enRes with the current uploadKey. A missing result object, bad cipher
        // text or unparsable JSON all return null.
        if(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            try {
                String content = data.optJSONObject("result")
                        .optString("enRes");
                String uploadResult = Decrypter.decryptString(content, uploadKey);
                return new JSONObject(uploadResult);
            } catch (Throwable t) {
                return null;
            }
        }else{
            return super.getUploadResult(data);
        }
    }

    @Override
    public JSONObject getFinalInitResult(JSONObject data) {
        // Same scheme as getUploadResult, but keyed by the sessionKey that toJsonMap made for the
        // guide request.
        if(ApolloHolder.isEncryptEnabled(BIZ_TYPE.TYPE_FACE.toString())) {
            try {
                String content = data.optJSONObject("result")
                        .optString("enRes");
                String result = Decrypter.decryptString(content, sessionKey);
                return new JSONObject(result);
            } catch (Throwable t) {
                return null;
            }
        }else{
            return super.getFinalInitResult(data);
        }
    }


    @Override
    public int getPicDegree() {
        return picDegree;
    }

    public final void maybeUploadVideo() {
        // Real-time sessions never upload the recorded video here. Other sessions need
        // videoCapture "1" and a non-empty path.
        if(isRealTimeUpload()) {
            return;
        }

        if(guideResult != null &&
                TextUtils.equals("1",
                        guideResult.videoCapture)
                && !TextUtils.isEmpty(videoPath)) {
            uploadVideoRecord();
        }
    }

    public final void uploadVideoRecord() {
        // The upload goes through RecordHelper with a new bury point, and the path is blanked
        // right after the call.
        RecordHelper recordHelper = new RecordHelper(
                4, 20, createBuryPoint());
        recordHelper.uploadVideo(videoPath);
        videoPath = "";
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setFingerVideoPath(String fingerVideoPath) {
        this.fingerVideoPath = fingerVideoPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public final String buildSecInfo(byte[] sessionKey) {
        JSONObject json = new JSONObject();
        String appVersion = WsgSecInfo
                .getAppVersion(context);
        // userAgent has the form "Android/<os version> <package>/<app version>".
        String userAgent = String.format("Android/%s %s/%s",
                WsgSecInfo
                        .osVersion(context),
                WsgSecInfo.getPackageName(context),
                appVersion);

        try {
            json.put("appVersion", appVersion);
            json.put("userAgent", userAgent);
            json.put("model", WsgSecInfo.getModel());
            json.put("recordTime", System.currentTimeMillis());
            json.put("ddfp", SystemUtil.getIMEI(context));
            json.put("lat", oneSdkParam.lat);
            json.put("lng", oneSdkParam.lng);
            json.put("packageName",
                    WsgSecInfo.getPackageName(context));
            json.put("channel", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only stops filling fields. Whatever was added so far is still encrypted
        // with the given key.
        return Encrypter.encryptString(json.toString(), sessionKey);
    }

    public final String buildExtraParams(byte[] sessionKey) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkVersion", OneSdkManager.getSdkVersion());
            json.put("clientOS", "Android" + WsgSecInfo.getOsVersion());
            // The key that encrypted buildSecInfo's data is sent wrapped here as sc, so both must
            // be called with the same key.
            json.put("sc", Encrypter.encryptKey(sessionKey));
            json.put("q", OneSdkManager.getEncodedSecInfo());
            json.put("channel", "1");
            json.put("language", oneSdkParam.locale);
            json.put("supportQualityGuide", "1");

            // The primary env is sent only when security collection is on. It is null if
            // collection of type "0" has not finished or failed.
            if (ApolloHolder.isSecCollectEnabled()) {
                json.put("wsgenv", wsgEnvPrimary);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public DiFaceGuideParam buildRequestParams() {
        DiFaceGuideParam param = new DiFaceGuideParam();
        param.bizCode = oneSdkParam.bizCode;
        param.sessionId = oneSdkParam.oneId;
        param.token = oneSdkParam.token;
        param.sdkVersion = OneSdkManager.getSdkVersion();
        param.modelVersion = collectModelVersion();
        // A local key ties data to extra. It is separate from the sessionKey field that toJsonMap
        // creates when the whole body is encrypted.
        byte[] sessionKey = Encrypter.generateKey();
        param.data = buildSecInfo(sessionKey);
        param.extra = buildExtraParams(sessionKey);
        return param;
    }

    public final String collectModelVersion() {
        // Maps each non-hidden .bin file in the private dfalpha_models directory to its FileUtils
        // version. If listFiles returns null, the result is an empty string; an existing empty
        // directory gives "{}". A file whose entry fails is logged and skipped.
        final Context ctx = OneSdkManager.getContext();
        FilenameFilter fi = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return !filename.startsWith(".")&&filename.endsWith(".bin");
            }
        };
        File modelsDir = ctx.getDir("dfalpha_models",
                Context.MODE_PRIVATE);
        String versionJson = "";
        File[] files = modelsDir.listFiles(fi);
        if(files == null) {
            return versionJson;
        }
        JSONObject json = new JSONObject();
        for (File f : files) {
            try {
                String version = FileUtils.fileVersion(f);
                json.put(f.getName(), version);
            } catch (JSONException e) {
                LogUtils.logException(e);
            }
        }
        return json.toString();
    }

    public final String encryptBehaviorTrace(BehaviorTraceData data, byte[] key) {
        // Null input or any serialization or encryption failure returns null.
        if (data == null) {
            return null;
        }
        try {
            return Encrypter.encryptString(GsonUtils.toJson(data, true), key);
        } catch (Throwable t) {
            return null;
        }
    }

    public FaceRecordDetector getFaceRecordDetector() {
        return faceRecordDetector;
    }

    /**
     * 上传参数加密
     */
    public final Map<String, Object> encryptRequestMap(Map<String, Object> data, byte[] key) {
        // Changes the passed map in place and returns it. Every key that does not contain Pic,
        // video or dataZip is moved into organizedMap. That map is serialized, encrypted into
        // enReq, and sent with the wrapped key. For example, sessionId, token and extra move,
        // while bestPic and actionPic1 stay.
        Map<String, Object> organizedMap = new HashMap<>();
        List<String> removedKey = new ArrayList<>();

        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (!entry.getKey().contains("Pic") && !entry.getKey().contains("video")
                    && !entry.getKey().contains("dataZip")) {
                removedKey.add(entry.getKey());
                organizedMap.put(entry.getKey(), entry.getValue());
            }
        }

        // Keys are removed after the loop, so the map is not changed while its entries are being
        // iterated.
        for (String removedName : removedKey) {
            data.remove(removedName);
        }

        data.put("enReq", Encrypter.encryptString(JsonUtils.convertToJSONObject(organizedMap).toString(), key));
        data.put("key", Encrypter.encryptKey(key));

        return data;
    }

    public final boolean isRealTimeUpload() {
        // Only the exact string "1" counts as real-time.
        return captureInfo != null && TextUtils.equals("1", captureInfo.isRealTimeUpload);
    }

    @Override
    public void onAlignTip(int tip) {
        // Tells the detect process the face is aligned, then disables detection until handleError
        // or moveToNextCard re-enables it. The plan's alignment tip is shown before the base
        // handling.
        if (TextUtils.equals("1", guideResult.isBarrierFree)) {
            getDetectController().showTip("oneFace_inAlignment.mp3"); // 播放提示音
        }
        OneSdkManager.getDetectProcess().onFaceAlign();

        isActive = false;
        detectView.showAlignTip(guideResult.alivePlan);

        super.onAlignTip(tip);
    }

    public final void checkFppResource(final GlobalFppInit init) {
        final long startTime = System.currentTimeMillis();
        //先检查磁盘缓存的Face++ V5资源是否可用
        if(ODRResourceChecker.checkResourceSafely(ODRResourceType.TYPE_FACE_PLUS_V5)) {
            // A usable disk cache starts detection at once without showing a loading dialog.
            createBuryPoint().trackOdrResource(
                    100000,
                    "Face++ V5本地资源可用",
                    startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
            startFppDetect(init);
            return;
        }
        // Otherwise a loading dialog covers the download. Every callback dismisses it before
        // starting detection or rejecting the init.
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.show();
        FacePlusResourceManager.downloadModel(context, 0, new FacePlusResourceManager.Callback() {
            @Override
            public void onSuccess(String message) {
                createBuryPoint().trackOdrResource(
                        100000,
                        "Face++ V5资源准备成功",
                        startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                loading.dismiss();
                startFppDetect(init);
            }
            @Override
            public void onFail(String message) {
                int code;
                // Only this exact message maps to MODEL_ABI_NOT_SUPPORTED; any other failure text
                // maps to MODEL_DOWNLOAD_EXCEPTION.
                if(TextUtils.equals("Face++ V5 does not support the current ABI", message)) {
                    code = OneSdkError.MODEL_ABI_NOT_SUPPORTED.code;
                }else{
                    code = OneSdkError.MODEL_DOWNLOAD_EXCEPTION.code;
                }
                createBuryPoint().trackOdrResource(
                        code,
                        message,
                        startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                loading.dismiss();
                rejectFppInit(init, message);
            }

            @Override
            public void onUnavailable() {//ODR不可用
                // When the resource service is unavailable, the init is rejected with the
                // cache-exception message.
                createBuryPoint().trackOdrResource(
                        OneSdkError.MODEL_CACHE_EXCEPTION.code,
                        OneSdkError.MODEL_CACHE_EXCEPTION.message,
                        startTime, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
                loading.dismiss();
                rejectFppInit(init, OneSdkError.MODEL_CACHE_EXCEPTION.message);

            }
        });
    }

    public final void startFppDetect(final GlobalFppInit init) {
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.show();
        // Both copies of the liveness path are cleared before a new capture. The field is refilled
        // only by onFileCallback, so that callback must run before onDetectFinish for the landing
        // page to get a path.
        livenessFilePath = null;
        OneGlobalFaceConst.livenessFilePath = null;
        createBuryPoint().trackFppDetectStart(6, guideResult.bizToken, guideResult.livenessId);
        try {
            FppFacadeV5.getInstance().startDetect(guideResult.bizToken, new FppCallbackV5() { //开始人脸采集
                @Override
                public void onPreDetectFinish(int errorCode, String errorMessage) {
                    loading.dismiss();
                    createBuryPoint().trackFppPreDetect(6,
                            guideResult.bizToken,
                            guideResult.livenessId,
                            errorCode,
                            errorMessage);
                    // Any pre-detect code other than 1000 sets OneSdkManager.alivePlan to 7 and
                    // rejects the init. rejectFppInit and the catch below set the same value.
                    if(errorCode != 1000) {
                        OneSdkManager.alivePlan = 7;
                        init.onResult(
                                OneSdkError.FACE_V5_ERROR.code,
                                errorMessage);
                    }
                }

                @Override
                public void onDetectFinish(int errorCode, String errorMessage, String requestId) {
                    loading.dismiss();
                    new StringBuilder().append("onDetectFinish : errorCode=").append(errorCode).append(",errorMessage=").append(errorMessage);
                    createBuryPoint().trackFppDetectFinish(6,
                            guideResult.bizToken,
                            guideResult.livenessId,
                            errorCode,
                            errorMessage, OneGlobalFaceConst.livenessFilePath);
                    // Code 1000 hands the biz token, liveness id, captured file path, session id
                    // and token to FppLandingActV5 for server checking.
                    if(errorCode == 1000) {//采集图片成功，请求服务端解析
                        FppVerifyParamV5 param = new FppVerifyParamV5();
                        param.sessionId = oneSdkParam.oneId;
                        param.token = oneSdkParam.token;
                        FppLandingActV5.start(context, guideResult.bizToken, guideResult.livenessId, livenessFilePath, param);
                    }else{
                        // Other codes are reported to the server and then end the SDK. The detail
                        // object carries the code and message under both the generic and the
                        // v5-specific keys.
                        reportFaceFailure(errorCode, errorMessage);
                        JSONObject object = new JSONObject();
                        try {
                            object.put("subCode", errorCode);
                            object.put("subMessage", errorMessage);
                            object.put("mgfacev5SubCode", errorCode);
                            object.put("mgfacev5SubMessage", errorMessage);
                        }catch (Throwable t) {
                        }
                        reportFailureWithObject(OneSdkError.FACE_ACTION_DETECT_FAIL,
                                object);
                    }
                }

                @Override
                public void onFileCallback(String detectedPath) {
                    livenessFilePath = detectedPath;
                    new StringBuilder().append("onFileCallback : path : ").append(livenessFilePath);
                }
            });
        }catch (Throwable e) {
            // Any throw while starting capture is tracked with code 1. The init is rejected with
            // that same code, and the alivePlan is reset as in the other failure paths.
            createBuryPoint().trackFppPreDetect(6,
                    guideResult.bizToken,
                    guideResult.livenessId,
                    1,
                    "未加载face++相关能力");
            loading.dismiss();
            OneSdkManager.alivePlan = 7;
            init.onResult(
                    1,
                    "未加载face++相关能力");
        }
    }

    public final void rejectFppInit(GlobalFppInit init, String errorMsg) {
        // Every V5 resource failure path sets alivePlan to 7 before reporting FACE_V5_ERROR with
        // the given message.
        OneSdkManager.alivePlan = 7;
        init.onResult(
                OneSdkError.FACE_V5_ERROR.code,
                errorMsg);
    }

    public void collectSecurityInfo(String type, final Runnable task) {
        //是否需要静默采集
        boolean isRecordSec = ApolloHolder.isSecCollectEnabled();
        final int timeout = ApolloHolder.getSecCollectTimeout();
        // With collection off, task runs at once on the calling thread.
        if(!isRecordSec) {
            task.run();
        }else {
            final String finalType = type;
            // Collection runs on the executor with the configured timeout. A throw leaves ddfp
            // null, which is still stored, and task still runs afterwards, posted to the main
            // thread.
            DiSafetyThreadManager.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    String ddfp = null;
                    try {
                        long startFppcatch = System.currentTimeMillis();
                        createBuryPoint().trackSecCollectStart(finalType, startFppcatch);
                        ddfp = com.didi.security.wireless.SecurityManager.syncCollect(finalType, timeout);
                        long endFppcatch = System.currentTimeMillis();
                        createBuryPoint().trackSecCollectEnd(finalType,
                                TextUtils.isEmpty(ddfp) ? "0" : "1",
                                ddfp == null ? 0:ddfp.length(),
                                timeout,  startFppcatch, endFppcatch);
                    } catch(Throwable t) {

                    }
                    // Type "0" fills the primary env. Type "1" fills the secondary env and also
                    // ends sensor collection on the current detect strategy. Any other type stores
                    // nothing.
                    if("0".equals(finalType)) {//获取primary Env
                        wsgEnvPrimary = ddfp;
                    }else if("1".equals(finalType)) {//获取secondary Env
                        wsgEnvSecondary = ddfp;
                        sensorData = faceDetectStrategy.finishSensorCollection();
                    }

                    DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            task.run();
                        }
                    });
                }
            });
        }
    }

    public final void reportFaceFailure(int errorCode, String errorMessage) {
        // The reply is ignored in both callbacks. aliveErrorMsg joins code and message with no
        // separator: code 4100 with "timeout" becomes "4100timeout".
        ReportFailedParam param = new ReportFailedParam();
        param.aliveErrorCode = "5";
        param.aliveErrorMsg = errorCode + errorMessage;
        param.token = OneSdkManager.getOneSdkParam().token;
        param.sessionId = OneSdkManager.getOneSdkParam().oneId;
        ReportFailedModel model = new ReportFailedModel(context);
        model.reportFailed(param, new AbsHttpCallback<ReportFailedResult>() {
            @Override
            public void onSuccess(ReportFailedResult result) {

            }

            @Override
            public void onFailed(int code, String errorInfo) {

            }
        });
    }

    public final void reportFailure(OneSdkError error) {
        // Tracks the error code and the SDK exit, then exits with no detail data.
        this.createBuryPoint().trackErrorCode(error.code);
        this.createBuryPoint().trackSdkExit(error.code);
        OneSdkManager.exitWithReport(error, null);
    }

    public final void reportFailureWithObject(OneSdkError error, JSONObject detailData) {
        // Same as reportFailure, but passes detail data to the exit report.
        this.createBuryPoint().trackErrorCode(error.code);
        this.createBuryPoint().trackSdkExit(error.code);
        OneSdkManager.exitWithReport(error, detailData);
    }

    public final void checkLicense() { //获取服务器返回的license
        // Needs licenseManager from a prior initLicense call.
        final DiSafetyLoading loading = new DiSafetyLoading(context);
        loading.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_toast_in_loading));
        loading.setIcon(com.didi.safety.onesdk.R.drawable.safety_onesdk_loading);
        loading.show();

        // Sends the license manager's context for this session and the cached expiry.
        HashMap<String, Object> map = new HashMap<>();
        map.put("sessionId", getOneSdkParam().oneId);
        map.put("data", licenseManager.getContext(getOneSdkParam().oneId));
        map.put("checkCachedLicense", cachedLicense);
        FppAuthModel fppAuthModel = new FppAuthModel(context);
        fppAuthModel.requestAuth(map, new AbsHttpCallback<FppAuthResult>() {
            @Override
            public void onSuccess(FppAuthResult result) {
                loading.dismiss();
                FppAuthResult.Data data = result.data;
                int code = data.code;
                int subCode = data.subCode;
                String msg = data.message;
                new StringBuilder().append("request license code=").append(code).append(", subCode=").append(subCode).append(", msg=").append(msg);
                HashMap<String, Object> params = new HashMap<>();
                params.put("code", code);
                params.put("subCode", subCode);
                // Code 100000 with a positive expiry installs the license and restarts detection.
                // Every other outcome, including a network failure, exits with
                // FACE_AUTHORIZE_FAIL.
                if(code == 100000) {
                    long expiredTime = livenessLicenseManager.setLicense(result.data.result.license);
                    long cachedLicense = livenessLicenseManager.checkCachedLicense();
                    params.put("expiredTimeInSecond", expiredTime);
                    params.put("cachedLicense", cachedLicense);
                    new StringBuilder().append("fpp license expired time in second=").append(expiredTime).append(" , cachedLicense : ").append(cachedLicense);
                    if (expiredTime > 0) {
                        OneSdkManager.getDetectProcess().restartDetect(0);
                    } else {//version expired
                        reportFailure(OneSdkError.FACE_AUTHORIZE_FAIL);
                    }
                } else {
                    reportFailure(OneSdkError.FACE_AUTHORIZE_FAIL);
                }
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                loading.dismiss();
                reportFailure(OneSdkError.FACE_AUTHORIZE_FAIL);
            }
        });
    }

    /**
     * onPacked receives the zip path, which may be empty. onPackFailed receives a message
     * formatted by RealTimeUploadTracker.
     */
    public interface PackVideoCallback {
        void onPackFailed(String message);

        void onPacked(String path);
    }
}
