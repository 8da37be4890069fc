/*
 * Public static entry point that starts a detection session. It checks the caller's parameters,
 * sets up reporting and remote config, and turns away unsupported or repeated entries. It then
 * stores the session's callback, parameters and mode in OneSdkManager. If the algorithm model for
 * the business type is not ready, it downloads it first and continues via launchSdk; otherwise it
 * goes straight to FlavorHelper.startBizFlow. initSdk must run first, or startDetection answers
 * NOT_INIT. The static fields lastError, configRequired and currentBizCode carry state between
 * startDetection and the asynchronous model-download callbacks.
 */
package com.didi.security.onesdk;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.onehybrid.FusionEngine;
import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.biometric.CheckBiometricAuthenticateCallback;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.init.OneSdkApolloInitializer;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.security.onesdk.modelresource.ODRResourceManager;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.act.DialogActivity;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;
import com.didichuxing.dfbasesdk.loading.ISecurityLoading;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK对外接口统一入口
 */
public class AccessSecurity {

    /**
     * Last model-download error recorded by loadAlgoModel's status callback. loadAlgoModel clears
     * it at the start of each download, and onFail reads it to pick the error to show.
     */
    public static OneSdkError lastError;
    /**
     * Business code of the last accepted detection. It stays 0 until a call gets past the
     * repeat-entry check, and isBizCodeChanged treats 0 as "nothing recorded yet".
     */
    public static int currentBizCode;
    /**
     * Set by status code 10 during a model download and cleared at the start of each loadAlgoModel
     * run. While it is set, the "local model matches server" report under status 100 is skipped.
     */
    public static boolean configRequired;

    /**
     * 注册门神客户端功能回调
     */
    public static void registerDoorGodFunction(@NonNull IDoorGodClientAppFunction iDoorGodFunction) {
        // The function is stored by FlavorHelper and not used anywhere in this class.
        FlavorHelper.setDoorGodFunction(iDoorGodFunction);
    }

    public static void setSdkEnabled(boolean isEnable) {
        // The flag is passed as-is to OneSdkManager.setSkipLocalCheck; no other state in this
        // class changes.
        OneSdkManager.setSkipLocalCheck(isEnable);
    }

    /**
     * 启动安全检测
     */
    public static void startDetection(@NonNull final OneSdkParam param, OneSdkCallback callback) {

        // 业务方传参检测
        if (param == null) {
            // A null param can't be reported, because reportCalculation reads bizType and host
            // from it. The callback is optional, so with no callback the call just returns.
            if (callback != null) {
                callback.onResult(new CollectResult(OneSdkError.INVALID_PARAM.code,
                        OneSdkError.INVALID_PARAM.message, null));
            }
            return;
        }

        // onesdk初始化检测
        if (null == OneSdkManager.getContext()) {
            // OneSdkManager only has a context after initSdk, so a detection started before
            // initSdk is reported and answered with NOT_INIT.
            reportCalculation(OneSdkError.NOT_INIT.code + "", param);
            if (callback != null) {
                callback.onResult(new CollectResult(OneSdkError.NOT_INIT.code,
                        OneSdkError.NOT_INIT.message, null));
            }
            return;
        }

        //初始化apollo配置
        ApolloHolder.init(param);

        //初始化host
        OneSdkManager.setHostOrigin(param.host);
        //初始化上报主机
        setReportUrl(param);

        // BizType不支持检测
        if (BIZ_TYPE.TYPE_MASK.equals(param.bizType)) {
            // This check runs after ApolloHolder, the host and the report URL are set up, so the
            // rejection report and entry-error bury point carry the session's host and product
            // type.
            OneSdkError errorBizNotSupport = OneSdkError.NOT_SUPPORTED_BIZ;
            reportCalculation("" + errorBizNotSupport.code, param);

            BuryPoint mBuryPoint = createBuryPoint(param);
            mBuryPoint.reportEntryError(errorBizNotSupport.code);
            if (callback != null) {
                callback.onResult(new CollectResult(errorBizNotSupport.code,
                        "当前版本不支持口罩人脸", null));
            }
            return;
        }

        // This flag is written on the caller's own param object, which is later stored in
        // OneSdkManager.
        param.cameraPermissionBackloaded = true;

        //oneId降级时上报
        if (param.oneIdDemote) {
            // Records only that the caller asked for the oneId downgrade; detection carries on as
            // normal.
            createBuryPoint(param).reportOneIdDemote(param.oneId);
        }

        //判断业务方是否切换bizCode
        if (isBizCodeChanged(param)) {
            // This runs before isRepeatEntry, which decides from OneSdkManager.isReady. A bizCode
            // switch from a whitelisted app id clears the previous business strategy first.
            OneSdkManager.setBusinessStrategy(null);
        }

        // Returning here leaves currentBizCode, the global callback and the stored param of the
        // running session unchanged.
        if (isRepeatEntry(param)) {
            OneSdkError errorRepeatEntry = OneSdkError.REPEAT_ENTRY;
            reportCalculation("" + errorRepeatEntry.code, param);

            BuryPoint mBuryPoint = createBuryPoint(param);
            mBuryPoint.reportEntryError(errorRepeatEntry.code);

            // The repeat-entry error is called back whenever a callback is given.
            if (callback != null) {
                callback.onResult(new CollectResult(errorRepeatEntry.code,
                        errorRepeatEntry.message, null));
            }
            return;
        }

        //记录当前bizCode
        currentBizCode = param.bizCode;

        //每次启动安全检测重置活体方案
        OneSdkManager.resetAlivePlan();

        OneSdkManager.initWsgQuiet();

        //回调设置为全局
        OneSdkManager.setCallback(callback);
        // Error reporting is switched on for each new session before the param and callback are
        // used further.
        OneSdkManager.setReportErrors(true);

        //设置参数到SdkManager
        OneSdkManager.setParam(param);

        //口罩人脸、人脸、海外人脸、海外生物识别为静默模式
        boolean isShieldProcess = BIZ_TYPE.TYPE_MASK.equals(param.bizType)
                || BIZ_TYPE.TYPE_FACE.equals(param.bizType)
                || BIZ_TYPE.TYPE_GLOBAL_FACE.equals(param.bizType)
                || BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC.equals(param.bizType);
        // TYPE_MASK has already returned above, so in practice this is true only for face, global
        // face and global biometric.
        OneSdkManager.setSilentMode(isShieldProcess);

        //设置主机信息
        OneSdkManager.setHostOrigin(param.host);

        //上报进入成功
        reportCalculation("" + OneSdkError.SUCCESS.code, param);

        //设置非录音状态
        OneSdkManager.mOneAudioProcessing.getAndSet(false);

        //模型校验
        if ((param.bizType == BIZ_TYPE.TYPE_FACE || param.bizType == BIZ_TYPE.TYPE_AUDIO) && !ModelUtil.isFaceModelReady()) {
            // 人脸、录音模型未就绪，先加载模型
            AlphaOnesdk.getInstance().setNeedDownload(true);
            // Face and audio both depend on the face model. launchSdk runs only from the
            // download's onSuccess, so the business flow starts after the model config is set.
            loadAlgoModel(OneSdkManager.getContext(), param, callback);
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR && !containsYhkCard(param.cardArray)
                && !ModelUtil.isOcrModelReady()) {
            // ocr（非银行卡）模型未就绪
            AlphaOnesdk.getInstance().setNeedDownload(true);
            loadAlgoModel(OneSdkManager.getContext(), param, callback);
        } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE && !ModelUtil.isCarFaceModelReady()) {
            // 车脸模型未就绪
            AlphaOnesdk.getInstance().setNeedDownload(true);
            loadAlgoModel(OneSdkManager.getContext(), param, callback);
        } else {
            // Reached when the needed model is ready, or when the business type needs no model
            // check, for example OCR whose cardArray has a "YHK1" entry.
            AlphaOnesdk.getInstance().setNeedDownload(false);
            startFlavorCheck(OneSdkManager.getContext(), param, callback);
        }


        //预加载config模型
        if (!ModelUtil.isFaceModelReady()) {
            // Runs whichever branch was taken above and does not wait for it. This separate type-3
            // download only stores its result as the session key.
            loadConfigModel();
        }
    }

    /**
     * Keeps a per-biz-type entry counter in shared preferences and sends one entry event. For
     * example, with the default 10-minute window: stored count 0 stores 1 plus the current
     * timestamp and reports count 1; stored count 2 within the window stores 3 and reports 3.
     */
    public static void reportCalculation(String code, OneSdkParam param) {
        // The preference keys end in the bizType ordinal; a null bizType uses 0.
        int type = param.bizType == null ? 0 : param.bizType.ordinal();
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        try {
            // The window length in minutes comes from a remote toggle parameter and defaults to
            // 10. A non-numeric value throws inside the try, so "extra" holds the message and no
            // "count" is sent.
            IToggle toggleExp = Apollo.getToggle("OneSDK_Calculation_Time", false);
            int time = 10;
            if (toggleExp != null && toggleExp.allow()) {
                IExperiment experiment = toggleExp.getExperiment();
                if (experiment != null) {
                    String timeStr = experiment.getParam("calculation_time", "10");
                    time = Integer.parseInt(timeStr);
                }
            }
            int count = (int) OneSdkManager.getSpHelper().get("enCalculationCount" + type, 0);
            long timestamp = (long) OneSdkManager.getSpHelper().get("enCalculationTimestamp" + type, 0l);

            // The window is only tested once a count exists. Once the stored timestamp is older
            // than time minutes (time × 60000 ms), the counter restarts at 1 with a fresh
            // timestamp.
            if (count > 0 && System.currentTimeMillis() - timestamp > time * 60 * 1000L) {
                OneSdkManager.getSpHelper().put("enCalculationCount" + type, 1).apply();
                OneSdkManager.getSpHelper().put("enCalculationTimestamp" + type, System.currentTimeMillis()).apply();
            } else {
                OneSdkManager.getSpHelper().put("enCalculationCount" + type, count + 1).apply();

                // The timestamp is written only when counting starts, so the window runs from the
                // first entry and not from the latest one.
                if (count == 0) {
                    OneSdkManager.getSpHelper().put("enCalculationTimestamp" + type, System.currentTimeMillis()).apply();
                }
            }
            params.put("count", count + 1);
        } catch (Throwable e) {
            params.put("extra", e.getMessage());
        }

        params.put("host_origin", param.host);
        // OCR sends one event per card type, each carrying the same count and overwriting
        // "ocr_type" in the shared map. An empty cardArray sends no event at all, while a null one
        // falls through to the single event.
        if (param.bizType == BIZ_TYPE.TYPE_OCR && param.cardArray != null) {
            for (int i = 0; i < param.cardArray.size(); i++) {
                params.put("ocr_type", param.cardArray.get(i));
                Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.buildCommonParams(params));
            }
        } else {
            Omega.trackEvent("pub_sstg_onesdk_en", OneSdkManager.buildCommonParams(params));
        }
    }

    /**
     * Skips every check in startDetection. It is used as the continuation once loadAlgoModel's
     * download succeeds.
     */
    public static void launchSdk(Context context, OneSdkParam param, OneSdkCallback callback) {
        startFlavorCheck(context, param, callback);
    }

    public static OneSdkError getLastError() {
        return lastError;
    }

    /**
     * Returns the value just stored, so callers can set and use it in one expression.
     */
    public static OneSdkError setLastError(OneSdkError error) {
        lastError = error;
        return lastError;
    }

    public static boolean isConfigRequired() {
        return configRequired;
    }

    /**
     * Returns the flag just stored, in the same way as setLastError.
     */
    public static boolean setConfigRequired(boolean required) {
        configRequired = required;
        return configRequired;
    }

    /**
     * 添加录音处理监听，已存在则不重复添加
     */
    public static void addAudioListener(OneAudioProcessListener listener) {
        // The duplicate test uses the list's contains, so the listener's equals decides what
        // counts as already registered.
        if (!OneSdkManager.mOneAudioListeners.contains(listener)) {
            OneSdkManager.mOneAudioListeners.add(listener);
        }
    }

    /**
     * 生物识别鉴权检查
     *
     * @param context  上下文参数
     * @param callback 回调
     */
    public static void checkBiometricAuthenticate(Context context, OneSdkParam param, CheckBiometricAuthenticateCallback callback) {
        // The param is passed through unchanged and may be null, as checkBiometric shows.
        FlavorHelper.authenticateBiometric(context, param, callback);
    }

    /**
     * 生物识别鉴权检查
     *
     * @param context 上下文参数
     * @param callback 回调
     */
    @Deprecated
    public static void checkBiometric(Context context, CheckBiometricAuthenticateCallback callback) {
        // Calls the newer method with a null param.
        checkBiometricAuthenticate(context, null, callback);
    }

    /**
     * 终止业务
     */
    public static void cancelBusiness() {
        // Nothing happens unless OneSdkManager reports ready. The bury point is skipped when no
        // param is stored, but the session still exits with BUSINESS_CANCEL_ACTIVELY.
        if (OneSdkManager.isReady()) {
            if (OneSdkManager.getOneSdkParam() != null) {
                BuryPoint mBuryPoint = createBuryPoint(OneSdkManager.getOneSdkParam());
                mBuryPoint.reportBusinessCancel(OneSdkError.BUSINESS_CANCEL_ACTIVELY.code);
            }
            OneSdkManager.exitWithReport(OneSdkError.BUSINESS_CANCEL_ACTIVELY, null);
        }
    }

    /**
     * 分包资源是否可用
     */
    public static boolean isResourceAvailable(ODRResourceType type) {
        return ODRResourceManager.isResourceReady(type);
    }

    /**
     * Maps the business type to the product code used by setReportUrl: face 1 through audio 10. A
     * null param, a null bizType or any other type gives 0.
     */
    public static int getBizTypeCode(OneSdkParam param) {
        if (param == null) {
            return 0;
        }
        if (param.bizType == BIZ_TYPE.TYPE_FACE) {
            return 1;
        } else if (param.bizType == BIZ_TYPE.TYPE_OCR) {
            return 2;
        } else if (param.bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            return 3;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            return 4;
        } else if (param.bizType == BIZ_TYPE.TYPE_MASK) {
            return 5;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            return 6;
        } else if (param.bizType == BIZ_TYPE.TYPE_EID) {
            return 7;
        } else if (param.bizType == BIZ_TYPE.TYPE_TOUCHID) {
            return 8;
        } else if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            return 9;
        } else if (param.bizType == BIZ_TYPE.TYPE_AUDIO) {
            return 10;
        }
        return 0;
    }

    /**
     * Audio shares the face model type, and car face is fixed at 4. Every other type uses its enum
     * ordinal, so bizType must be non-null here or ordinal() throws.
     */
    public static int getModelType(BIZ_TYPE bizType) {
        if (BIZ_TYPE.TYPE_AUDIO == bizType) {
            //录音使用人脸的模型类型
            return BIZ_TYPE.TYPE_FACE.ordinal();
        } else if (BIZ_TYPE.TYPE_CAR_FACE == bizType) {
            return 4;
        } else {
            return bizType.ordinal();
        }
    }

    /**
     * Runs once per process: once OneSdkManager holds a context, later calls do nothing, even with
     * a null context. A null context throws only on the first call.
     */
    public static void initSdk(@NonNull final Context context) {
        if (OneSdkManager.getContext() == null) {
            if (context == null) {
                throw new NullPointerException("context is null");
            } else {
                // 初始化omega
                Omega.init(context);
                // 初始化OneSdkManager
                OneSdkManager.init(context);
                // 初始化apollo
                OneSdkApolloInitializer loader =
                        new OneSdkApolloInitializer();
                loader.init();
            }

            OneSdkManager.setSdkVersion("12.16.6");
            // The empty value is replaced per detection by setReportUrl, which stores the chosen
            // report URL through the same setter.
            OneSdkManager.setSessionId("");

            //注册fusion模块
            FusionEngine.registerModule("OneSDKAccessSecurityModule", AccessSecurityFusionModule.class);

            AlgoModelTaskManager.init(context,
                    0, 1,
                    2, 3,
                    4, 5);
        }
    }

    /**
     * Sets the product code, then resolves a report path for the business type through
     * OneSdkManager.resolveCustomUrl. Types with no path here, such as EID or touch ID, store the
     * literal "unknownUrl". startDetection calls this before the mask check, so even rejected
     * sessions get a report target.
     */
    public static void setReportUrl(OneSdkParam param) {
        //初始化上报主机
        OneSdkManager.setProductType(getBizTypeCode(param));
        String sessionRequestUrl = "unknownUrl";
        if (BIZ_TYPE.TYPE_FACE.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_face_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_OCR.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/risk_god_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_CAR_FACE.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_carface_report_sdk_data_digital_onesdk?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_GLOBAL_OCR.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/risk_god_global_burypoint_digital_onesdk?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_MASK.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_mask_report_sdk_digital_oneid?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_GLOBAL_FACE.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_face_global_report_sdk_data_oneid?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_AUDIO.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/verification_voiceprint_burial_point?apiVersion=1.0.0&postKey=data");
        } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC.equals(param.bizType)) {
            sessionRequestUrl = OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_biometric_global_report_data?apiVersion=1.0.0&postKey=data");
        }
        OneSdkManager.setSessionId(sessionRequestUrl);
    }

    /**
     * skipTime goes back to -1 each time a business flow starts, whether called directly or after
     * a model download.
     */
    static public void startFlavorCheck(Context context, @NonNull OneSdkParam param, OneSdkCallback callback) {
        // 走到业务流程置为 默认状态
        OneSdkManager.skipTime = -1;
        FlavorHelper.startBizFlow(context, param);
    }

    /**
     * Returns false for a null or empty list; only an exact "YHK1" entry counts.
     */
    static public boolean containsYhkCard(List<String> cardArray) {
        if (cardArray != null) {
            for (String one : cardArray) {
                if ("YHK1".equals(one)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while the SDK is initialized and a business strategy is set, as OneSdkManager.isReady.
     */
    public static boolean isSdkReady() {
        return OneSdkManager.isReady();
    }

    /**
     * Decides whether a new entry collides with a session that is still ready, logging every such
     * collision with code 1. With the process check on, global face is let through when no process
     * is marked as running, and that is logged with code 2. Every other ready case returns true.
     */
    static public boolean isRepeatEntry(OneSdkParam param) {
        if (OneSdkManager.isReady()) {
            // 上报重复进入
            BuryPoint mBuryPoint = createBuryPoint(param);
            mBuryPoint.reportRepeatEntry(1, param.oneId);

            if (ApolloHolder.isProcessCheckEnabled()) {
                if (param.bizType == BIZ_TYPE.TYPE_GLOBAL_FACE
                        && !ProcessStatus.getInstance().isProcessing()) {
                    createBuryPoint(param).reportRepeatEntry(2,
                            param.oneId);
                    return false;
                }
                return true;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 业务方切换bizCode时，检查当前appId是否在允许切换的白名单中
     *
     * @return true:满足切换条件; false:不满足条件
     */
    static public boolean isBizCodeChanged(OneSdkParam param) {
        // A switch counts only when a previous non-zero bizCode was recorded and differs from the
        // new one. Even then the current app id must be non-empty and on the remote whitelist; a
        // null or empty whitelist refuses the switch.
        if (0 != currentBizCode && param.bizCode != currentBizCode) {
            if (TextUtils.isEmpty(WsgSecInfo.getAppId())) {
                return false;
            }
            //白名单配置
            List<String> appIds = ApolloHolder.getSwitchableAppIds();
            return appIds != null && appIds.size() > 0 && appIds.contains(
                    WsgSecInfo.getAppId());
        }
        return false;
    }

    /**
     * Builds a new bury point on each call from the param's oneId, token and bizCode. Face, car
     * face, OCR, audio and global biometric add one card tag, other types leave the list empty,
     * and a null param gives a BusinessParam with no fields set.
     */
    static public BuryPoint createBuryPoint(OneSdkParam param) {
        BuryPoint.BusinessParam mBusinessParam = new BuryPoint.BusinessParam();
        if (param != null) {
            mBusinessParam.oneId = param.oneId;
            mBusinessParam.token = param.token;
            mBusinessParam.bizCode = param.bizCode;

            if (mBusinessParam.cardArray == null) {
                mBusinessParam.cardArray = new ArrayList<>();
            }

            if (BIZ_TYPE.TYPE_FACE.equals(param.bizType)) {
                mBusinessParam.cardArray.add("DIFACE");
            } else if (BIZ_TYPE.TYPE_CAR_FACE.equals(param.bizType)) {
                mBusinessParam.cardArray.add("CARFACE");
            } else if (BIZ_TYPE.TYPE_OCR.equals(param.bizType)) {
                mBusinessParam.cardArray.add("OCR");
            } else if (BIZ_TYPE.TYPE_AUDIO.equals(param.bizType)) {
                mBusinessParam.cardArray.add("DIAUDIO");
            } else if (BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC.equals(param.bizType)) {
                mBusinessParam.cardArray.add("GLOBAL_BIOMETRIC");
            }
        }
        return new BuryPoint(mBusinessParam);
    }

    static public void loadAlgoModel(final Context context,
                                      final OneSdkParam param,
                                      final OneSdkCallback callback) {
        // Start time of the download; the status reports use it for elapsed time.
        final long startTime = System.currentTimeMillis();

        // Both resets must happen before the task starts. Otherwise an error or config flag left
        // from an earlier download would leak into this run's onFail or status-100 handling.
        setLastError(null);
        setConfigRequired(false);
        //apollo开关打开时在子线程检测模型
        if (ApolloHolder.isModelCheckEnabled()) {
            DiSafetyThreadManager.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Runs on a background handler only when the toggle is on. The result is only
                    // reported and does not affect the download below.
                    String result = ModelUtil.checkModel(context, 0, "launch:" + param.bizType);
                    BuryPoint buryPoint = createBuryPoint(param);
                    buryPoint.reportModelCheck(result);
                }
            });
        }

        //apollo开关打开时清理模型
        if (ApolloHolder.isModelCleanEnabled(param.bizType.toString())) {
            // Model files for this business type are cleaned before the download task is built, so
            // the download can fetch them again.
            ModelUtil.cleanModel(context, param.bizType);
        }
        int modelType = getModelType(param.bizType);

        AlgoModelTaskImpl.Params mParams = new AlgoModelTaskImpl.Params();
        mParams.type = modelType;
        mParams.sdkVersion = "12.16.6";
        mParams.background = 0;
        mParams.modelFilesNames = ModelUtil.getModelFileNames(modelType);
        mParams.targetModelVer = ModelUtil.getTargetModelVersion(modelType);
        // The task gets the model type, file names and target version for this business type, plus
        // a primary and a fallback config endpoint. Its callbacks may arrive later, after
        // startDetection has returned.
        AlgoModelTaskManager.execute(new AlgoModelTaskImpl(OneSdkManager.getContext(), mParams, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onSuccess(int type, String jsonParams) {
                // Only model types 0, 1 and 4 store the config and start the business flow. For
                // any other type value, success leads to nothing here.
                if (0 == type || 1 == type || 4 == type) {
                    AlphaOnesdk.getInstance().setModelConfig(jsonParams);
                    launchSdk(context, param, callback);
                }
            }

            @Override
            public void onStatusChanged(int type, int code, String errorMsg) {
                // Status codes are mapped only for types 0 and 1, so type 4 reaches onFail with
                // lastError still null and ends as UNKNOWN_EXCEPTION.
                if (0 == type || 1 == type) {
                    // Code 10 sets configRequired, which later suppresses the cached-model match
                    // report under code 100.
                    if (code == 10) {
                        setConfigRequired(true);
                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportConfigModel(0,
                                "需要请求config接口");
                    }

                    if (code == 13) {
                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportModelStatus(OneSdkError.MODEL_CONFIG_REQUEST_EXCEPTION.code,
                                errorMsg, startTime);
                        setLastError(OneSdkError.MODEL_CONFIG_REQUEST_EXCEPTION);
                    }

                    if (code == 22) {
                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportModelStatus(OneSdkError.MODEL_DOWNLOAD_EXCEPTION.code,
                                errorMsg, startTime);
                        setLastError(OneSdkError.MODEL_DOWNLOAD_EXCEPTION);
                    }

                    // Code 50 becomes MODEL_UNZIP_EXCEPTION only when the message contains one of
                    // the four listed unzip or directory failures; other code-50 messages record
                    // nothing.
                    if (code == 50 && !TextUtils.isEmpty(errorMsg) &&
                            (errorMsg.contains("创建解压目录失败") || errorMsg.contains("zip文件解压失败")
                                    || errorMsg.contains("重命名解压目录失败") || errorMsg.contains("删除老模型失败"))) {
                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportModelStatus(OneSdkError.MODEL_UNZIP_EXCEPTION.code,
                                errorMsg, startTime);
                        setLastError(OneSdkError.MODEL_UNZIP_EXCEPTION);
                    }

                    // Code 100 always reports status 100000. The extra config-match report is sent
                    // only when no config request was flagged and the message says the cached
                    // model was used.
                    if (code == 100) {
                        if (!isConfigRequired() && !TextUtils.isEmpty(errorMsg) && errorMsg.contains("使用缓存模型")) {
                            BuryPoint buryPoint = createBuryPoint(param);
                            buryPoint.reportConfigModel(1,
                                    "本地模型与服务端一致");
                        }

                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportModelStatus(100000, errorMsg, startTime);
                    }
                }
            }

            @Override
            public void onLowStorage(int type) {
                // A dialog is shown on each low-storage callback. The session exits with
                // MODEL_CACHE_EXCEPTION only when the user clicks it.
                DialogActivity.showDialog(OneSdkManager.getContext(), new DialogActivity.Listener() {
                    @Override
                    public void onClick() {
                        BuryPoint buryPoint = createBuryPoint(param);
                        buryPoint.reportModelStatus(OneSdkError.MODEL_CACHE_EXCEPTION.code,
                                OneSdkError.MODEL_CACHE_EXCEPTION.message, startTime);
                        OneSdkManager.exitWithInterceptor(OneSdkError.MODEL_CACHE_EXCEPTION, null);
                        ToastHelper.showShortInfo(OneSdkManager.getContext(),
                                "700017 : 设备内存不足");
                    }
                });
            }

            @Override
            public void onFail(int type) {
                // Failures are handled for model types 0, 1 and 4. The error recorded by
                // onStatusChanged wins; UNKNOWN_EXCEPTION is used only when no status code mapped
                // to one.
                if (0 == type || 1 == type || 4 == type) {
                    OneSdkError error = OneSdkError.UNKNOWN_EXCEPTION;
                    if (getLastError() != null) {
                        error = getLastError();
                    }

                    ToastHelper.showShortInfo(OneSdkManager.getContext(),
                            error.code + " : " + error.message);
                    // The session exits with the chosen error before the model config is cleared.
                    OneSdkManager.exitWithInterceptor(error, null);

                    // Clearing the model config means a later attempt does not pick up config from
                    // this failed download.
                    AlphaOnesdk.getInstance().setModelConfig(null);
                }
            }
        }), "https://security.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion",
                "https://security.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback");
    }

    /**
     * Downloads model type 3 with the same version and endpoints as loadAlgoModel. Success stores
     * the returned JSON as OneSdkManager's session key; status, low-storage and failure callbacks
     * do nothing, so a failed download leaves the session key unchanged without any report.
     */
    public static void loadConfigModel() {
        AlgoModelTaskImpl.Params mParams = new AlgoModelTaskImpl.Params();
        mParams.type = 3;
        mParams.sdkVersion = "12.16.6";
        mParams.background = 0;
        mParams.modelFilesNames = ModelUtil.getModelFileNames(3);
        mParams.targetModelVer = ModelUtil.getTargetModelVersion(3);

        AlgoModelTaskManager.execute(new AlgoModelTaskImpl(OneSdkManager.getContext(), mParams, new AlgoModelTaskImpl.Callback() {
            @Override
            public void onSuccess(int type, String jsonParams) {
                OneSdkManager.setSessionKey(jsonParams);
            }

            @Override
            public void onStatusChanged(int type, int code, String errorMsg) {

            }

            @Override
            public void onLowStorage(int type) {

            }

            @Override
            public void onFail(int type) {

            }
        }), "https://security.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion",
                "https://security.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback");
    }

    /**
     * 更新车脸模型资源
     */
    public static void prepareResource(Context context) {
        // Delegates to ODRResourceManager's car-face model update.
        ODRResourceManager.updateCarFaceModel(context);
    }

    /**
     * 更新OCR模型资源
     *
     * @param context 上下文参数
     */
    public static void updateResource(Context context) {
        // Delegates to ODRResourceManager's OCR model update.
        ODRResourceManager.updateOcrModel(context);
    }

    /**
     * 更新人脸模型资源
     *
     * @param context 上下文参数
     */
    public static void clearResource(Context context) {
        // Despite its name, this calls ODRResourceManager.updateFaceModels, the face-model update.
        ODRResourceManager.updateFaceModels(context);
    }

    public static void setLoading(ISecurityLoading loading) {
        // The loading implementation is held by DiSafetyLoading and not used elsewhere in this
        // class.
        DiSafetyLoading.setLoading(loading);
    }
}
