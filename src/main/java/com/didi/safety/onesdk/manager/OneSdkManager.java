/*
 * Holds the SDK's session-wide state in static fields and offers the helpers that the rest of the
 * SDK calls on it: localized strings, URL building, common tracking parameters, log reporting and
 * the exit path. init must run first, because most helpers read appContext, and setParam,
 * setCallback and the other setters fill in the session before a flow runs. A flow ends through
 * exit or exitWithReport, which records exit tracking and then goes to exitWithInterceptor. That
 * either calls finishWithResult directly or lets a registered interceptor decide when to finish.
 * finishWithResult clears the per-session state and delivers a single CollectResult to the
 * callback on the main thread.
 */
package com.didi.safety.onesdk.manager;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneAudioProcessListener;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.biometric.AUTHENTICATION_TYPE;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.detect.FaceCodeStatManager;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.report.OneSDKLogBeanForcarface;
import com.didi.safety.onesdk.report.OnesdkLogBean;
import com.didi.safety.onesdk.util.HostUtils;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.dfbasesdk.logupload2.LogReporter2;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.AnimatorUtils;
import com.didichuxing.dfbasesdk.utils.FileUtils;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wsg.wsgbackup.WsgQuiet;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * DESC：管理工具类
 * 该类对外包括配置信息的获取和配置信息的存储：
 * 外部提供的配置，用于初始化OneSdk,OneSdkParam
 * 埋点的函数
 * context的包装
 */
@SuppressWarnings("WeakerAccess")
public class OneSdkManager {

    /**
     * Cached context whose configuration carries the requested locale. It is built lazily by the
     * localized string getters and set back to null in finishWithResult, so the next session
     * rebuilds it for its own locale.
     */
    public static Context localizedContext; // 国际化的context

    public static JSONObject h5Params;

    public static Context appContext;
    public static OneSdkCallback callback;
    public static String baseUrl;
    public static String customBaseUrl;

    public static OneSdkParam param;
    public static String sdkVersion;
    /**
     * Shared process-log buffer that flow code appends to through getLogBuffer. exitWithReport may
     * upload its content and always empties it, so each session starts with an empty log.
     */
    public static OneSdkManager.StringBufferWapper stringBufferWapper = new OneSdkManager.StringBufferWapper();

    public static String sessionId;

    /**
     * Volatile so that the double-checked creation in getSpHelper publishes a fully built instance
     * to other threads.
     */
    public static volatile SPHelper spHelper;
    public static String sessionKey;
    public static BusinessStrategy businessStrategy;
    public static boolean silentMode;
    public static IExitInterceptor exitInterceptor;
    public static boolean reportErrors;
    public static boolean skipLocalCheck;
    public static String processType;
    public static int productType;
    /**
     * -1 means no liveness plan has been chosen yet. resetAlivePlan restores it, and
     * buildCommonParams, isGlobalFaceLivePlan and finishWithResult compare against it.
     */
    public static int alivePlan = -1;
    public static long skipTime = -1;
    public static boolean encrypt = true;
    public static String videoEncodeSize;
    public static String videoEncodeTime;
    public static AUTHENTICATION_TYPE authenticationType = AUTHENTICATION_TYPE.BIOMETRIC;

    /**
     * Serializes NaN and Infinity instead of throwing, leaves characters such as < and >
     * unescaped, and pretty-prints the output. It is used when log beans are turned into JSON
     * text.
     */
    public static Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().disableHtmlEscaping()
            .setPrettyPrinting().create();

    public static String locale = null;

    /**
     * Returns the string in the caller's locale when param has a non-empty locale, and otherwise
     * in the app's default resources. Any failure while building the locale context also falls
     * back to the default resources, so callers always get some string rather than an exception.
     */
    public static String getLocalizedString(@StringRes int resId) {
        if (param == null || TextUtils.isEmpty(param.locale)) {
            return getContext().getResources().getString(resId);
        }

        try {
            // The first call in a session copies the app configuration, so only the locale
            // differs, and caches the resulting context for later calls.
            if (localizedContext == null) {
                Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
                configuration.setLocale(LocaleUtils.toLocale(getOneSdkParam().locale));
                localizedContext = appContext.createConfigurationContext(configuration);
            }

            return (localizedContext == null ? getContext() : localizedContext).getResources().getString(resId);
        } catch (Throwable e) {
            return getContext().getResources().getString(resId);
        }
    }

    /**
     * Same locale handling as getLocalizedString, but it also substitutes formatArgs into the
     * resource. It reads getOneSdkParam().locale with no null check on param, so it expects
     * setParam to have run.
     */
    public static String getLocalizedFormat(@StringRes int resId, Object... formatArgs) {
        if (TextUtils.isEmpty(getOneSdkParam().locale)) {
            return getContext().getResources().getString(resId, formatArgs);
        } else {
            try {
                if (localizedContext == null) {
                    Configuration configuration = new Configuration(appContext.getResources().getConfiguration());
                    configuration.setLocale(LocaleUtils.toLocale(getOneSdkParam().locale));
                    localizedContext = appContext.createConfigurationContext(configuration);
                }
                return localizedContext != null ? localizedContext.getResources().getString(resId, formatArgs) :
                        getContext().getResources().getString(resId, formatArgs);
            } catch (Throwable e) {
                e.printStackTrace();
                return getContext().getResources().getString(resId, formatArgs);
            }
        }
    }

    /**
     * url拼接地址
     */
    public static String resolveUrl(String faceOrderId) {
        // Null or empty ids give null, so callers must be ready for a null URL.
        if (TextUtils.isEmpty(faceOrderId)) {
            return null;
        }

        // Removes one leading slash, because the base URL from getDefaultBaseUrl is expected to
        // end in "/". For example, "/a/b" and "a/b" both become base + "a/b".
        if ('/' != faceOrderId.charAt(0)) {
            return getDefaultBaseUrl() + faceOrderId;
        } else {
            return getDefaultBaseUrl() + faceOrderId.substring(1);
        }
    }

    /**
     * Keeps the application context rather than the passed one, so an Activity is not held by
     * these static fields. It also starts the shared context holder and resets the animator
     * duration scale.
     */
    public static void init(final Context context) {
        appContext = context.getApplicationContext();
        AppContextHolder.init(context);
        WsgSecInfo.H(context);
        AnimatorUtils.resetDurationScale();
    }

    public static String getHost() {
        // Returns an empty string, never null, when param or its host is missing.
        return param == null ? "" : null == param.host ? "" : param.host;
    }

    public static void setSessionId(String sessionId) {
        OneSdkManager.sessionId = sessionId;
        // Also gives the id and the encrypt flag to the shared log reporter, so later reports are
        // tied to this session.
        getLogReporter().setSessionId(sessionId, encrypt);
    }


    /**
     * Builds the tracking parameters shared by all Omega events. channel is always "1", and the
     * session's business and alive_plan fields are added when param is set. Device and app fields
     * are filled through WsgSecInfo, with the context-taking variants used when init has run.
     */
    public static Map<String, Object> buildCommonParams(Map<String, Object> customParams) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", "1");
        try {
            params.put("sdk_version", getSdkVersion());
            if (getOneSdkParam() != null) {
                params.put("biz_code", getOneSdkParam().bizCode);
                params.put("biz_type", getOneSdkParam().bizType.ordinal());
                params.put("oneid", getOneSdkParam().oneId);
                if (getOneSdkParam().bizType == BIZ_TYPE.TYPE_FACE || getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
                    // alive_plan is only meaningful for the two face business types, so other
                    // types leave it out.
                    params.put("alive_plan", alivePlan);
                }
            }
            if (getContext() != null) {
                params.put("model", WsgSecInfo.d0(getContext()));
                params.put("brand", WsgSecInfo.u(getContext()));
                params.put("os_version", WsgSecInfo.l0(getContext()));
                params.put("app_version", WsgSecInfo.q(getContext()));
                params.put("package_name", WsgSecInfo.n0(getContext()));
            } else {
                params.put("model", WsgSecInfo.c0());
                params.put("brand", WsgSecInfo.t());
                params.put("os_version", WsgSecInfo.k0());
                params.put("app_version", WsgSecInfo.p());
                params.put("package_name", WsgSecInfo.m0());
            }
            // Custom entries are written last, so a custom key with the same name overrides a
            // common one.
            if (customParams != null) {
                for (Map.Entry<String, Object> entry : customParams.entrySet()) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable ignored) {
        }
        // Any Throwable above is swallowed, so the map may be partial but always holds at least
        // channel.
        return params;
    }

    public static void initWsgQuiet() {
        WsgQuiet.b(appContext);
    }

    /**
     * Ends the session: it tracks the error code when enabled, ends audio processing, closes the
     * log session, clears per-session state and posts the result. It dereferences error, so error
     * must not be null.
     */
    public static void finishWithResult(final OneSdkError error, final JSONObject data) {
        //在finish之前再上传一次错误码
        if (reportErrors && OneSdkError.SUCCESS.code != error.code) {
            getBuryPoint().trackErrorCode(error.code);
        }

        // Turns the processing flag off before notifying listeners, so isAudioProcessing already
        // reads false while onProcessEnd runs. The list is cleared afterwards, so each listener
        // hears the end only once.
        mOneAudioProcessing.getAndSet(false);
        if (!mOneAudioListeners.isEmpty()) {
            for (OneAudioProcessListener listener : mOneAudioListeners) {
                listener.onProcessEnd();
            }
            mOneAudioListeners.clear();
        }

        mOneAudioProcessing.getAndSet(false);
        if (!mOneAudioListeners.isEmpty()) {
            for (OneAudioProcessListener listener : mOneAudioListeners) {
                listener.onProcessEnd();
            }
            mOneAudioListeners.clear();
        }

        // The session's fields are cleared here. A later getLocalizedString then rebuilds the
        // locale context, and isReady reports false until a new BusinessStrategy is set.
        getLogReporter().endSession();
        localizedContext = null;
        businessStrategy = null;
        h5Params = null;

        ProcessStatus.getInstance().reset();

        // 返回结果
        if (callback != null) {
            CollectResult collectResult;
            // The global biometric flow goes through buildCollectResult, which may remap error
            // codes and adds processType and authenticationType. Other flows pass the error
            // through unchanged.
            if (param != null && BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC == param.bizType) {
                collectResult = buildCollectResult(error, data);
            } else {
                collectResult = new CollectResult(error.code, error.message, data);
            }
            if (param != null) {
                collectResult.setOneId(param.oneId);
            }
            // source is "1" only when productType and alivePlan are both 6; for example,
            // productType 6 with alivePlan 4 gives "0".
            if (productType == 6 && alivePlan == 6) {
                collectResult.source = "1";
            } else {
                collectResult.source = "0";
            }
            // The callback is taken into a local variable and the field is nulled before posting.
            // A second finish in the same session then finds callback null and delivers nothing,
            // so the host gets exactly one result.
            final OneSdkCallback localCallback = callback;
            callback = null;
            DiSafetyThreadManager.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    localCallback.onResult(collectResult);
                }
            });
        }
    }

    public static boolean isReady() {
        // Ready means init has run and a BusinessStrategy is set. finishWithResult clears the
        // strategy, so this turns false at the end of each session.
        return null != appContext && businessStrategy != null;
    }

    public static boolean isCameraPermissionBackloaded() {
        return param != null && param.cameraPermissionBackloaded;
    }

    /**
     * True only when the remote switch from ApolloHolder is on, the business type is
     * TYPE_GLOBAL_FACE and alivePlan is 4 or 10. exitWithReport uses it to decide whether to
     * upload the process log.
     */
    public static boolean isGlobalFaceLivePlan() {
        if (!ApolloHolder.isGlobalFaceLogEnabled()) {
            return false;
        }
        if (null == param) {
            return false;
        }
        return BIZ_TYPE.TYPE_GLOBAL_FACE == param.bizType &&
                (4 == alivePlan || 10 == alivePlan);
    }

    public static boolean isSkipLocalCheck() {
        return skipLocalCheck;
    }

    /**
     * Creates a new BuryPoint on each call, filled from the current param. Tracking therefore
     * always uses the latest session values, and with no param the BusinessParam stays at its
     * defaults.
     */
    public static BuryPoint getBuryPoint() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        if (param != null) {
            businessParam.oneId = param.oneId;
            businessParam.token = param.token;
            businessParam.bizCode = param.bizCode;
            businessParam.cardArray = param.cardArray;
        }
        return new BuryPoint(businessParam);
    }

    /**
     * 重置活体方案
     */
    public static void resetAlivePlan() {
        alivePlan = -1;
    }

    public static void setSessionKey(String sessionKey) {
        OneSdkManager.sessionKey = sessionKey;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static AUTHENTICATION_TYPE getAuthenticationType() {
        return authenticationType;
    }

    public static void setAuthenticationType(AUTHENTICATION_TYPE authenticationType) {
        OneSdkManager.authenticationType = authenticationType;
    }

    public static void setProcessType(String processType) {
        OneSdkManager.processType = processType;
    }

    public static String getLocale() {
        return locale;
    }

    public static void setLocale(String locale) {
        OneSdkManager.locale = locale;
    }

    /**
     * 设置定制的接口Host，末尾补齐"/"
     */
    public static void setCustomBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl) && '/' != baseUrl.charAt(baseUrl.length() - 1)) {
            OneSdkManager.customBaseUrl = baseUrl + "/";
        } else {
            OneSdkManager.customBaseUrl = baseUrl;
        }
    }

    /**
     * @return 获取有效的动态下发host
     */
    public static String getEffectiveBaseUrl() {
        // A non-empty custom base set by setCustomBaseUrl wins over the default one.
        if (!TextUtils.isEmpty(customBaseUrl)) {
            return customBaseUrl;
        }
        return getDefaultBaseUrl();
    }

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * url拼接地址
     */
    public static String resolveCustomUrl(String faceOrderId) {
        if (TextUtils.isEmpty(faceOrderId)) {
            return null;
        }

        // Same joining as resolveUrl, but based on getEffectiveBaseUrl, so a custom host is used
        // when one is set.
        if ('/' != faceOrderId.charAt(0)) {
            return getEffectiveBaseUrl() + faceOrderId;
        } else {
            return getEffectiveBaseUrl() + faceOrderId.substring(1);
        }
    }

    public static void setBusinessStrategy(BusinessStrategy businessStrategy) {
        OneSdkManager.businessStrategy = businessStrategy;
    }

    public static BusinessStrategy getBusinessStrategy() {
        return businessStrategy;
    }

    public static StringBufferWapper getLogBuffer() {
        return stringBufferWapper;
    }

    public static DetectProcess getDetectProcess() {
        // Returns the process that DetectProcess tracks as current, which may be null when no
        // detection is running.
        return DetectProcess.getCurrent();
    }

    public static void setCallback(OneSdkCallback callback) {
        OneSdkManager.callback = callback;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public static void setReportErrors(boolean report) {
        reportErrors = report;
    }

    public static void setExitInterceptor(IExitInterceptor exit) {
        exitInterceptor = exit;
    }

    /**
     * Same as setExitInterceptor, but returns the interceptor. Passing null removes it, which the
     * finish callback in exitWithInterceptor relies on.
     */
    public static IExitInterceptor registerExitInterceptor(IExitInterceptor exit) {
        exitInterceptor = exit;
        return exit;
    }

    /**
     * With no interceptor it finishes at once. Otherwise the interceptor receives a Runnable and
     * controls when, or whether, the session finishes.
     */
    public static void exitWithInterceptor(final OneSdkError error, final JSONObject data) {
        if (exitInterceptor == null) {
            finishWithResult(error, data);
        } else {
            exitInterceptor.intercept(error, data, new Runnable() {
                @Override
                public void run() {
                    // The interceptor is removed before finishing, so a later exit in a new
                    // session is not caught by a stale interceptor.
                    registerExitInterceptor(null);
                    finish(error, data);
                }
            });
        }
    }

    public static void setH5Params(JSONObject params) {
        h5Params = params;
    }

    public static JSONObject getH5Params() {
        return h5Params;
    }

    public static void setHostOrigin(String hostOrigin) {
        // Converts the origin into the base URL that getDefaultBaseUrl returns, and tracks which
        // origin was applied.
        baseUrl = HostUtils.toBaseUrl(hostOrigin);
        Map<String, Object> params = new HashMap<>();
        params.put("host_origin", hostOrigin);
        Omega.trackEvent("pub_sstg_onesdk_host_en", buildCommonParams(params));
    }

    /**
     * Only delegates to finishWithResult, with no exit tracking. Use exitWithReport when the exit
     * should be tracked.
     */
    public static void finish(OneSdkError error, JSONObject data) {
        finishWithResult(error, data);
    }

    public static void setUserId(String userId) {
        getLogReporter().setUserId(userId);
    }

    /**
     * Exits with tracking and no result data.
     */
    public static void exit(OneSdkError error) {
        exitWithReport(error, null);
    }

    public static OneSdkParam getParam() {
        return param;
    }

    public static String getDefaultBaseUrl() {
        // Falls back to a built-in default when no host origin has been set.
        return TextUtils.isEmpty(baseUrl) ? "https://security.example/" : baseUrl;
    }

    public static volatile LogReporter2 logReporter;

    /**
     * Creates the reporter lazily with double-checked locking on the class. The field is volatile,
     * so every thread sees the same single instance.
     */
    public static LogReporter2 getLogReporter() {
        if (logReporter == null) {
            synchronized (OneSdkManager.class) {
                if (logReporter == null) {
                    logReporter = new LogReporter2(null);
                }
            }
        }
        return logReporter;
    }

    public static void setSkipLocalCheck(boolean skipLocalCheck) {
        OneSdkManager.skipLocalCheck = skipLocalCheck;
    }

    public static void setParam(OneSdkParam param) {
        OneSdkManager.param = param;
    }

    public static OneSdkParam getOneSdkParam() {
        return param;
    }

    /**
     * Error codes 100009 and 100023 both become GLOBAL_BIOMETRIC_CHANGED. They also remove the
     * stored "biometric_info" entry, so the next run does not reuse the old biometric record.
     */
    public static CollectResult buildCollectResult(OneSdkError error, JSONObject data) {
        int code = error.code;
        String message = error.message;
        if (100009 == code || 100023 == code) {
            getSpHelper().remove("biometric_info").apply();
            code = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.code;
            message = OneSdkError.GLOBAL_BIOMETRIC_CHANGED.message;
        }
        CollectResult collectResult = new CollectResult(code, message, data);
        // An unset processType is reported as "0".
        collectResult.processType = TextUtils.isEmpty(processType) ? "0" : processType;
        collectResult.authenticationType = authenticationType;
        return collectResult;
    }

    public static void setSdkVersion(String sdkVersion) {
        OneSdkManager.sdkVersion = sdkVersion;
    }

    public static String getSdkVersion() {
        return OneSdkManager.sdkVersion;
    }

    public static void setProductType(int productType) {
        OneSdkManager.productType = productType;
    }

    public static int getProductType() {
        return OneSdkManager.productType;
    }

    @NonNull
    public static SPHelper getSpHelper() {
        // Lazily creates the "onesdk_sp" preferences helper from appContext, so init must have run
        // before the first call. Later calls reuse the same instance.
        if (spHelper == null) {
            synchronized (OneSdkManager.class) {
                if (spHelper == null) {
                    spHelper = new SPHelper(getContext(), "onesdk_sp");
                }
            }
        }
        return spHelper;
    }

    @SuppressWarnings("WeakerAccess")
    public static class StringBufferWapper {
        public StringBuffer buffer;

        public StringBufferWapper() {
            buffer = new StringBuffer();
        }

        public StringBufferWapper appendInt(int i) {
            buffer.append(i);
            return this;
        }

        public StringBufferWapper appendFloat(float f) {
            buffer.append(f);
            return this;
        }

        public StringBufferWapper appendBoolean(boolean b) {
            buffer.append(b);
            return this;
        }

        @Override
        @NonNull
        public String toString() {
            return buffer.toString();
        }

        public StringBufferWapper appendSequence(CharSequence sequence) {
            // Only text that starts with "->" and has at least one more character is treated as a
            // new log step. For example, "->start" appends a newline, "->", the current time as
            // yyyy-MM-dd HH:mm:ss.SSS, ", " and "start". Anything else, including a bare "->" or
            // "code=", is appended unchanged.
            if (null != sequence && sequence.length() > 2 && '-' == sequence.charAt(0) && '>' == sequence.charAt(1)) {
                try {
                    buffer.append("\n->").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()))
                            .append(", ")
                            .append(sequence.subSequence(2, sequence.length()));
                } catch (Throwable e) {
                    // If formatting the date fails, the step is still logged, with epoch
                    // milliseconds in place of the formatted time.
                    buffer.append("\n->").append(System.currentTimeMillis())
                            .append(", ")
                            .append(sequence.subSequence(2, sequence.length()));
                }

            } else {
                // A null sequence reaches StringBuffer.append here, which appends the text "null".
                buffer.append(sequence);
            }

            return this;
        }

        /**
         * 请自己确保不会越界
         */
        public void setLength(int length) {
            // StringBuffer throws for a negative length. A larger length pads with null
            // characters, and exitWithReport uses 0 to empty the buffer.
            buffer.setLength(length);
        }

        public StringBufferWapper appendLong(long timeInterval) {
            buffer.append(timeInterval);
            return this;
        }
    }

    public static void reportLog(OnesdkLogBean onesdkLogBean) {
        reportLogToSession(null, onesdkLogBean);
    }

    /**
     * Stamps the bean with the current time, then sends it to the reporter's current session when
     * sessionId is empty, or to the named session otherwise.
     */
    public static void reportLogToSession(String sessionId, OnesdkLogBean onesdkLogBean) {
        onesdkLogBean.client_timestamp = System.currentTimeMillis();
        // Only when this WsgSecInfo check passes is the bean also rendered as a separator line
        // plus pretty-printed JSON.
        if (WsgSecInfo.N(getContext())) {
            StringBuilder log = new StringBuilder();
            log.append("\n--------")
                    .append(onesdkLogBean.eventid)
                    .append("-------------------------------------------");
            log.append(gson.toJson(onesdkLogBean));
        }
        if (TextUtils.isEmpty(sessionId)) {
            getLogReporter().report(onesdkLogBean);
        } else {
            getLogReporter().reportToSession(onesdkLogBean, sessionId);
        }
    }

    /**
     * Same time stamping as reportLogToSession for the car-face bean, which is always reported to
     * the current session.
     */
    public static void reportForcarfaceLog(OneSDKLogBeanForcarface onesdkLogBeanForcarFace) {
        onesdkLogBeanForcarFace.client_timestamp = System.currentTimeMillis();
        if (WsgSecInfo.N(getContext())) {
            StringBuilder log = new StringBuilder();
            log.append("\n--------")
                    .append(onesdkLogBeanForcarFace.eventid)
                    .append("-------------------------------------------");
            log.append(gson.toJson(onesdkLogBeanForcarFace));

        }
        getLogReporter().report(onesdkLogBeanForcarFace);


    }

    public static Context getContext() {
        return appContext;
    }

    public static void clearVideoCache(Context context) {
        FileUtils.deleteFile(PathUtils.getVideoDir(context));
    }

    /**
     * Records exit tracking and then exits through exitWithInterceptor. The order is: exit stats,
     * the optional process log upload, clearing the log buffer, releasing the media player, ending
     * the detect process, success handling, the Omega exit events and finally the exit.
     */
    public static void exitWithReport(final OneSdkError error, JSONObject data) {
        FaceCodeStatManager.getInstance().reportExit(error, getBuryPoint());
        //TYPE_GLOBAL_FACE 的退出返回日志埋点
        if (isGlobalFaceLivePlan()) {
            // Adds an exit marker step and the error code. When error is null, the code 0 is
            // appended, but later lines dereference error anyway.
            stringBufferWapper.appendSequence("->exitAndCallbackBiz,").appendSequence("code=").appendInt(error != null ? error.code : 0);
            String content = stringBufferWapper.toString();
            // The upload keeps only the newest 50 * 1024 = 51200 characters. For example, a
            // 60000-character log is sent from index 8800 onward, so the tail with the exit marker
            // always survives.
            if (content != null && content.length() > 50 * 1024) {
                content = content.substring(content.length() - 50 * 1024);
            }
            getBuryPoint().trackProcessLog(content);
        }
        // The buffer is emptied whether or not it was uploaded, so the next session's log starts
        // fresh.
        stringBufferWapper.setLength(0);
        // 释放语音资源
        IMediaPlayer.getInstance().release();

        DetectProcess process = getDetectProcess();
        // Without a current process, the last recorded stage and status are tracked instead, so an
        // exit before detection starts is still recorded.
        if (process == null) {
            getBuryPoint().trackExitWithoutProcess(DetectProcess.getLastStage(), DetectProcess.getLastStatus());
        } else {
            process.onExit();
        }

        // On success a toast is shown unless silentMode is set. The stored counter for this
        // business type is also reset off the main thread.
        if (error.code == OneSdkError.SUCCESS.code) {
            if (!silentMode) {
                ToastHelper.showShortCompleted(getContext(), getLocalizedString(R.string.safety_onesdk_upload_success));
            }
            if (null != param && null != param.bizType) {
                DiSafetyThreadManager.getWorkHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The key is the prefix plus the business type's ordinal; for example,
                        // ordinal 2 gives "enCalculationCount2". The Runnable reads param again
                        // when it runs, not when it was posted.
                        getSpHelper().put("enCalculationCount" + OneSdkManager.getParam().bizType.ordinal(), 0)
                                .apply();
                    }
                });
            }
        }

        Map<String, Object> params = new HashMap<>();
        params.put("code", error.code);
        // OCR sends one exit event per requested card type. "ocr_type" is overwritten in the same
        // map before each call, so every event carries only its own card.
        if (param != null && param.bizType == BIZ_TYPE.TYPE_OCR && param.cardArray != null) {
            for (int i = 0; i < param.cardArray.size(); i++) {
                params.put("ocr_type", param.cardArray.get(i));
                Omega.trackEvent("pub_sstg_onesdk_ex", buildCommonParams(params));
            }
        } else if (param != null && param.bizType == BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC) {
            // isDowngrade is 0 while authentication is still BIOMETRIC and 1 otherwise. subCode
            // and subMessage from data are copied only when present, and read errors are ignored.
            params.put("isDowngrade", authenticationType == AUTHENTICATION_TYPE.BIOMETRIC ? 0 : 1);
            if (data != null) {
                try {
                    if (data.has("subCode")) {
                        params.put("subCode", data.get("subCode"));
                    }
                    if (data.has("subMessage")) {
                        params.put("subMessage", data.get("subMessage"));
                    }
                } catch (Throwable e) {

                }
            }
            Omega.trackEvent("pub_sstg_onesdk_ex", buildCommonParams(params));
        } else {
            Omega.trackEvent("pub_sstg_onesdk_ex", buildCommonParams(params));
        }

        // 退出sdk
        exitWithInterceptor(error, data);
    }

    /**
     * Returns the URL-encoded (UTF-8) result of WsgQuiet.r(true). On any failure the exception is
     * tracked and its message is returned in place of the encoded value, which can be null.
     */
    public static String getEncodedSecInfo() {
        try {
            return URLEncoder.encode(WsgQuiet.r(true), "UTF-8");

        } catch (Throwable e) {
            OneSdkManager.getBuryPoint().trackException(e.getMessage());
            return e.getMessage();
        }
    }

    /**
     * Set to false and its listeners notified and cleared in finishWithResult. isAudioProcessing
     * also requires isReady, so it reads false once the session is torn down.
     */
    public static AtomicBoolean mOneAudioProcessing = new AtomicBoolean(false);
    public static List<OneAudioProcessListener> mOneAudioListeners = new ArrayList<>();

    public static boolean isAudioProcessing() {
        return isReady() && mOneAudioProcessing.get();
    }

    /**
     * Without a current detect process, the callback gets STATE_EXCEPTION at once and nothing is
     * submitted. Otherwise the bytes and order id go to that process, which reports back through
     * the same callback.
     */
    public static void submitDarkMark(byte[] bytes, int darkMarkType, String orderId, DarkMarkCallback darkMarkCallback) {
        DetectProcess detectProcess = getDetectProcess();
        if (detectProcess == null) {
            darkMarkCallback.onResult(OneSdkError.STATE_EXCEPTION);
            return;
        }
        getDetectProcess().submitDarkMark(bytes, darkMarkType, orderId, darkMarkCallback);
    }

}
