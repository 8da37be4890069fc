/*
 * Keeps one process-wide object that starts a face-collection run and hands its outcome to the
 * caller's callback. initialize stores the config once. start checks the parameter and whether a
 * run is already open, which it tracks by a non-null callback, then records the biz code and
 * callback. It then either posts the token, biz code and encrypted user info to get a session id,
 * or goes straight to startCollect. startCollect calls AccessSecurity.startDetection, maps its
 * numeric result code to a DiFaceResult and passes it to deliverResult, which calls the stored
 * callback once and clears it so the next run can start.
 */
package com.didichuxing.diface.core;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CollectResult;
import com.didi.safety.onesdk.OneSdkCallback;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.recorder2.CameraUtils;
import com.didi.security.onesdk.AccessSecurity;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AbsOkHttpCallback;
import com.didichuxing.dfbasesdk.http.SecurityAccessWsgInterceptor;
import com.didichuxing.dfbasesdk.ottoevent.ForceExitEvent;
import com.didichuxing.dfbasesdk.utils.BusUtils;
import com.didichuxing.diface.DiFace;
import com.didichuxing.diface.DiFaceConfig;
import com.didichuxing.diface.DiFaceParam;
import com.didichuxing.diface.utils.DiFaceApi;
import com.didichuxing.diface.utils.HttpUtils;
import com.didichuxing.omega.sdk.Omega;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DiFaceFacade {

    /**
     * Lazily created singleton; it is volatile so that a thread passing the unlocked null check in
     * getInstance sees a fully built object.
     */
    public static volatile DiFaceFacade instance;

    /**
     * Set only by initialize; getContext and isDebug dereference it, so they need initialize to
     * have run first.
     */
    public DiFaceConfig config;

    public boolean started = false;
    public boolean initialized = false;

    /**
     * exiting and collecting are cleared by exitSdk, collecting also by deliverResult;
     * resultPending is cleared by deliverPendingResult.
     */
    public boolean exiting = false;
    public boolean collecting = false;
    public boolean resultPending = false;

    /**
     * Callback of the open run. While it is non-null, start refuses a second run unless
     * isRepeatEntry allows it; deliverResult and exitSdk null it after one call, so each result
     * goes out at most once.
     */
    public DiFace.IDiFaceCallback callback;
    /**
     * Served only by deliverPendingResult, which also calls it once and then drops it.
     */
    public DiFace.IDiFaceCallback exitCallback;

    public String appId = null;

    public String token = null;

    public String host = null;

    public int version;

    /**
     * Stays -1 until setStatus is called.
     */
    public int status = -1;

    public Map<String, Object> extraParams;

    public String sessionId;

    // 权限请求
    public static final String[] FACE_PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};

    // 相机
    public static final String[] FACE_PERMISSION_CAMERA = new String[]{
            Manifest.permission.CAMERA
    };

    /**
     * Biz code of the current run, set in start, compared in isRepeatEntry and attached to every
     * reported event; 0 makes isRepeatEntry return false.
     */
    public int bizCode;

    // 人脸采集包名白名单
    public List<String> packageWhitelist;

    /**
     * The lock is taken only while instance is still null; the second check inside it stops two
     * threads that both saw null from each building an object.
     */
    public static DiFaceFacade getInstance() {
        if (instance == null) {
            synchronized (DiFaceFacade.class) {
                if (instance == null) {
                    instance = new DiFaceFacade();
                }
            }
        }
        return instance;
    }

    public Context getContext() {
        return getConfig().getAppContext();
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * Integer.valueOf throws NumberFormatException when appId is null or not a decimal integer;
     * "1024" gives 1024.
     */
    public int getAppId() {
        return Integer.valueOf(appId);
    }

    public DiFaceConfig getConfig() {
        return config;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Counts decimal digits by dividing by 10 until zero: 1234 becomes 123, 12, 1, 0, giving 4.
     * Zero and negative values return 0 because the loop never runs.
     */
    public final int digitCount(long d) {
        int count = 0;
        while (d > 0) {
            d /= 10;
            count++;
        }
        return count;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getBizCode() {
        return bizCode;
    }

    public String getToken() {
        return token;
    }

    public String getHost() {
        return host;
    }

    /**
     * Only posts the event on the bus; it changes no flag or callback here, so the run's result
     * must still come through deliverResult or exitSdk.
     */
    public void forceExit() {
        BusUtils.post(new ForceExitEvent());
    }

    public void logSessionId(String sessionId) {
        JSONObject params = new JSONObject();
        try {
            params.put("sid", sessionId);
        } catch (Throwable t) {
            //ignore
        }

    }

    /**
     * Only the first successful call takes effect, and later configs are ignored. A null config or
     * one without an app context throws and leaves initialized false, so the call can be retried.
     */
    public void initialize(DiFaceConfig config) {
        if (!initialized) {
            if (config == null || config.getAppContext() == null) {
                throw new RuntimeException("you can't " +
                        "initialize the diface sdk with empty config and context");
            }
            this.config = config;
            initialized = true;
        }
    }

    public boolean isExiting() {
        return exiting;
    }

    public boolean isDebug() {
        return getConfig().isDebug();
    }

    //检查初始化是否成功了
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * True only when a run is open, its non-zero bizCode differs from the new param's,
     * WsgSecInfo.m0() is non-empty, and that value is in packageWhitelist. A second start with the
     * same biz code is never a repeat entry, so start rejects it.
     */
    public final boolean isRepeatEntry(DiFaceParam param) {
        //判断重复进入
        if (callback != null &&
                bizCode != 0 && param.getBizCode() != bizCode) {

            if (TextUtils.isEmpty(WsgSecInfo.m0())) {
                return false;
            }
            // The whitelist is rebuilt from the experiment's "packageName" value only when the
            // toggle is on and yields an experiment; otherwise the list left by an earlier call is
            // used.
            IToggle toggle = Apollo.o("OneSDK_Repeat_Entry", false);
            if (null != toggle && toggle.a()) {
                IExperiment experiment = toggle.c();
                if (null != experiment) {
                    packageWhitelist = CameraUtils.a(experiment.b("packageName", ""));
                }
            }
            if (packageWhitelist != null && packageWhitelist.size() > 0
                    && packageWhitelist.contains(WsgSecInfo.m0())) {
                return true;
            }
            return false;
        }
        return false;
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * A second call with no new exitCallback set in between delivers nothing, because the callback
     * is dropped after its one use.
     */
    public void deliverPendingResult(DiFaceResult result) {
        resultPending = false;
        if (exitCallback != null) {
            exitCallback.onResult(result);
            exitCallback = null;
        }
    }

    /**
     * Ends the run like deliverResult, and also clears exiting so a later exit can be handled.
     */
    public void exitSdk(DiFaceResult result) {
        collecting = false;
        exiting = false;
        if (callback != null) {
            callback.onResult(result);
            callback = null;
        }
        new StringBuilder()
                .append("exit sdk, face result code====")
                .append(result.resultCode.toUniCode());
        Map<String, Object> data = new HashMap<>();
        Map<String, Object> fetchSessionIdData = result.data;
        if (fetchSessionIdData != null) {
            data.putAll(fetchSessionIdData);
        }
        data.put("code", result.resultCode.toUniCode());
        String wsgCost = SecurityAccessWsgInterceptor.difaceGuideWsgDuration + "";
        // With a duration of 350 the value becomes "doCollect_350_ms_3_range", the digit count
        // coming from digitCount.
        data.put("wsgDuration", "doCollect_" + wsgCost + "_ms_" + digitCount(SecurityAccessWsgInterceptor.difaceGuideWsgDuration) + "_range");
    }

    /**
     * Every outcome of fetchSessionId and startCollect ends here. Clearing callback after the one
     * call is what lets the next start proceed, and a second delivery for the same run reaches no
     * one.
     */
    public void deliverResult(DiFaceResult result) {
        collecting = false;
        if (callback != null) {
            callback.onResult(result);
            callback = null;
        }
    }

    /**
     * All the overloads funnel into the three-argument reportEventWithParams.
     */
    public void reportEvent(String eventId) {
        reportEventWithParams(eventId, null, null);
    }

    public void reportEvent(String eventId, Map<String, ?> params) {
        reportEventWithParams(eventId, params, null);
    }

    /**
     * Code 5 is sent as params text {"code":5}.
     */
    public void reportEventCode(String eventId, int code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        reportEventWithParams(eventId, params, null);
    }

    public void reportEventWithParams(String eventId, Map<String, ?> params) {
        reportEventWithParams(eventId, params, null);
    }

    /**
     * One "diface_event" per step of the check, with the step id, the run's session and biz code,
     * the step's params (as JSON text) and the common params.
     */
    public void reportEventWithParams(String eventId, Map<String, ?> params, Map<String, ?> publicParams) {
        // Common params go in first, so the eventid, sessionId and bizCode written after them
        // replace any keys of the same name.
        Map<String, Object> attrs = new HashMap<>();
        if (publicParams != null) {
            attrs.putAll(publicParams);
        }
        attrs.put("eventid", eventId);
        attrs.put("sessionId", sessionId);
        attrs.put("bizCode", bizCode);
        // Null or empty params add no "params" key at all, rather than "{}".
        if (params != null && !params.isEmpty()) {
            attrs.put("params", new JSONObject(params).toString());
        }
        Omega.trackEvent("diface_event", attrs);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void start(DiFaceParam param, DiFace.IDiFaceCallback callback) {

        // A null param is answered through the passed callback without changing any state.
        if (param == null) {
            // 参数无效
            callback.onResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
            return;
        }

        // On a repeat entry the earlier run's callback is dropped, so its result no longer reaches
        // its caller and the new run takes over.
        boolean isRepeatEntry = isRepeatEntry(param);
        // 可以多次进入人脸
        if (isRepeatEntry) {
            this.callback = null;
        }
        if (this.callback != null) {
            //当前有正在运行的DiFaceSDK，不允许再起，返回自定义错误
            callback.onResult(new DiFaceResult(DiFaceResult.ResultCode.ERROR_UNEXPECTED));
            return;
        }
        // bizCode and callback are set before any session id request, so a start call arriving
        // during that request already sees a busy facade.
        bizCode = param.getBizCode();
        this.callback = callback;
        // 根据是否有sessionId决定是否根据请求后台接口获取
        if (TextUtils.isEmpty(param.getSessionId())) {
            fetchSessionId(param);

        } else {
            startCollect(param);
        }
    }

    /**
     * 开始采集
     */
    public final void startCollect(final DiFaceParam param) {
        // An empty permission text falls back to a fixed default, and an empty param host falls
        // back to the host field set by setHost; debug is always off here.
        final OneSdkParam.ParamBuilder builder = new OneSdkParam.ParamBuilder();
        builder
                .bizCode(param.getBizCode())
                .cameraPermissionInstructions(TextUtils.isEmpty(param.getCameraPermissionInstructions()) ? "用于人脸识别，确认用户身份" : param.getCameraPermissionInstructions())
                .notes(param.getNote1(), param.getNote2())
                .oneId(param.getSessionId())
                .token(param.getToken())
                .bizType(BIZ_TYPE.TYPE_FACE)
                .debug(false)
                .host(TextUtils.isEmpty(param.getHost()) ? host : param.getHost())
                .style(param.getStyle())
                .lat(param.getLat())
                .lng(param.getLng())
                .needVideoFrame(param.getNeedVideoFrame())
                .previewDataCallback(param.getPreviewDataCallback());

        AccessSecurity.startDetection(builder.build(), new OneSdkCallback() {
            @Override
            public void onResult(CollectResult result) {

                // Each code from the collection call becomes a DiFaceResult carrying the returned
                // oneId. Codes 100001, 100002 and 100004 are split further by whether the message
                // contains a fixed text; for example, 100002 with that text gives
                // FAILED_SERVER_ERROR and otherwise FAILED_OVER_TIMES. Every branch ends in
                // deliverResult.
                int resultCode = result.code;
                if (resultCode == 100000) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.SUCCESS));

                } else if (resultCode == 100001) {
                    if (result.message.contains("白名单")) {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.SUCCESS_ACCORDDING_APOLLO));

                    } else {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_COMPARE_FAILED));
                    }

                } else if (resultCode == 100002) {
                    if (result.message.contains("系统异常")) {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_SERVER_ERROR));
                    } else {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_OVER_TIMES));
                    }

                } else if (resultCode == 100003) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_USER_INFO_NOT_COMPELETE));

                } else if (resultCode == 100004) {
                    if (result.message.contains("失败次数过多")) {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_OVER_TIMES));
                    } else {
                        deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.ERROR_UNEXPECTED));
                    }

                } else if (resultCode == 100020) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.USER_TOKEN_INVALIDATE));

                } else if (resultCode == 999999) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));

                } else if (resultCode == 700001) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.USER_CANCEL));

                } else if (resultCode == 700002) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.USER_PERMISSION_NOT_GRANTED));

                } else if (resultCode == 700003) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));

                } else if (resultCode == 700004 ||
                        resultCode == 700005) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_IO_EXCEPTION));

                } else if (resultCode == 700010) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_SDK_NOT_INITIALIZED));

                } else if (resultCode == 700013) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_ALPHA_SDK));

                } else if (resultCode == 700201) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_FACE_AGREEMENT_DENY));

                } else if (resultCode == 700202) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_APPEAL_UNDERWAY));

                } else if (resultCode == 700203) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_APPEAL_FAILED));

                } else if (resultCode == 700106) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_APPEAL_NET_ERROR));

                } else if (resultCode == 700204) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED));

                } else if (resultCode == 700205) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_APPEAL_SUCCESS_CAN_RETRY));

                } else if (resultCode == 700206) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.FAILED_TIME_OUT_EXIT));

                } else if (resultCode == 700207) {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.USER_CANCEL));

                } else if (resultCode == 800000) {
                    // 800000 and any unlisted code both end as ERROR_UNEXPECTED.
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.ERROR_UNEXPECTED));

                } else {
                    deliverResult(new DiFaceResult(result.oneId, DiFaceResult.ResultCode.ERROR_UNEXPECTED));

                }
            }
        });
    }

    /**
     * A fresh key is made for each request. Its encoded form is passed to DiFaceApi.putExtraInfo
     * under "sc" before the request that carries userInfoJson encrypted with that same key.
     */
    public final void fetchSessionId(final DiFaceParam param) {
        // The key is made and its encrypted form registered through putExtraInfo before the post,
        // because userInfoJson in this same request is encrypted with that key.
        final byte[] key = Encrypter.generateKey();

        String encryptedKey = Encrypter.encryptKey(key);
        DiFaceApi.putExtraInfo("sc", encryptedKey);

        final Map<String, Object> params = new HashMap<>();
        params.put("token", param.getToken());
        params.put("bizCode", param.getBizCode());
        // 针对userInfoJson字段进行加密
        params.put("userInfoJson", Encrypter.encryptString(param.getUserInfo(), key));

        // Same host fallback as startCollect: the facade's host is used when the param has none.
        String url = HttpUtils.getSessionIdUrl(TextUtils.isEmpty(param.getHost()) ? host : param.getHost());
        DiFaceApi.post(url, params, new AbsOkHttpCallback<SessionIdResult>() {
            @Override
            public void onFailed(int code, String message) {
                // A failed request ends the run as FAILED_PARAM_INCORRECT with no session id, and
                // deliverResult frees the callback slot.
                deliverResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));

            }

            @Override
            public void onError(int code, String message) {
                deliverResult(new DiFaceResult(DiFaceResult.ResultCode.FAILED_PARAM_INCORRECT));
            }

            @Override
            public void onSuccess(SessionIdResult result) {
                new StringBuilder()
                        .append("fetch sessionId ok, sessionId=")
                        .append(result.sessionId);
                // The session id is stored on both the param and the singleton, so startCollect
                // sends it as oneId and later events carry it.
                param.setSessionId(result.sessionId);
                getInstance().setSessionId(result.sessionId);
                startFace(DiFaceFacade.this, param);
            }
        });
    }

    /**
     * Runs startCollect on the given facade; fetchSessionId uses it from its response callback
     * with the enclosing instance.
     */
    public static void startFace(final DiFaceFacade facade, DiFaceParam params) {
        facade.startCollect(params);
    }
}
