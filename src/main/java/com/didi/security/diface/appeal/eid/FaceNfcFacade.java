/*
 * Runs the guide step of an NFC appeal flow. start stores the appeal parameters and the host
 * callback on a process-wide singleton, and requestGuide then sends a gateway request whose
 * response goes to the callback from createGuideCallback. That callback parses the response,
 * applies the returned color scheme and reports the outcome through the host's bury point. It then
 * either opens FaceNfcGuideActivity or shows a retry or error dialog. The guide activity later
 * reads appealParam and viewColor through getInstance, so start must run before anything that
 * touches those fields.
 */
package com.didi.security.diface.appeal.eid;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.io.IOException;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceNfcFacade {

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully built
     * instance.
     */
    public static volatile FaceNfcFacade instance = null;

    /**
     * Set only by start. Every dialog, loading and reporting path below reads it.
     */
    public FaceNfcAppealCallback nfcAppealCallback;
    public FaceNfcAppealParam appealParam;
    /**
     * Starts as an empty object, so getViewColor is not null before a guide response arrives.
     * applyViewColor either fills in its fields or replaces it.
     */
    public FaceNfcGuideResult.ViewColor viewColor = new FaceNfcGuideResult.ViewColor();

    public static FaceNfcFacade getInstance() {
        if (instance == null) {
            synchronized (FaceNfcFacade.class) {
                if (instance == null) {
                    instance = new FaceNfcFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Picks the page colors. When nfcBizCode is 1, parentStyle is first copied from style.
     * parentStyle values 0 to 3 then write one of four fixed color sets into the current
     * viewColor, and any other value adopts the server's scheme. Example: nfcBizCode 1 with style
     * 2 gives theme and gradient start "#FF2078" and gradient end "#FF67A3".
     */
    public final void applyViewColor(FaceNfcGuideResult.ViewColor viewColor) {
        // Writes into the shared appealParam, so the copied parentStyle persists after this call.
        if (appealParam.nfcBizCode == 1) {
            appealParam.parentStyle = appealParam.style;
        }
        int parentStyle = appealParam.parentStyle;
        if (parentStyle == 0) {
            this.viewColor.themeColor = "#FF5303";
            this.viewColor.gradientStartColor = "#FF5303";
            this.viewColor.gradientEndColor = "#FF9143";
        } else if (1 == parentStyle) {
            this.viewColor.themeColor = "#52087A";
            this.viewColor.gradientStartColor = "#52087A";
            this.viewColor.gradientEndColor = "#8E30D3";
        } else if (2 == parentStyle) {
            this.viewColor.themeColor = "#FF2078";
            this.viewColor.gradientStartColor = "#FF2078";
            this.viewColor.gradientEndColor = "#FF67A3";
        } else if(3== parentStyle){
            this.viewColor.themeColor = "#6D82A3";
            this.viewColor.gradientStartColor = "#6D82A3";
            this.viewColor.gradientEndColor = "#6D82A3";
        } else {
            // Adopts the passed object by reference, so getViewColor returns the server's scheme
            // itself.
            this.viewColor = viewColor;
        }
    }

    public final String getPageName() {
        return "dd_eid_guide_v2";
    }

    public final String getGuideUrl() {
        // The same URL feeds reportBuryPoint, which derives the reported API path from it.
        return OneSdkManager.resolveUrl("sec/risk-gateway/common/" + getPageName() + "?apiVersion=1.0.0");
    }

    /**
     * Each returned callback serves one request. hasResult drops a second onSuccess, and the
     * loading indicator is dismissed before parsing. Every outcome is reported with the given
     * start time and the current time as the end.
     */
    public final RpcService.Callback<String> createGuideCallback(final DiSafetyLoading loading, final long loadingStartTime) {
        return new RpcService.Callback<String>() {
            //避免接口返回两次
            public boolean hasResult = false;

            @Override
            public void onSuccess(final String json) {
                if (hasResult) {
                    return;
                }
                hasResult = true;
                loading.dismiss();
                try {
                    // Expects a top-level "data" object holding "code", "message" and, on success,
                    // "result". A missing piece leads to the JSON error dialog.
                    JSONObject throughData = new JSONObject(json);
                    JSONObject data = throughData.optJSONObject("data");
                    if (data == null) {
                        reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).setStartTime(loadingStartTime)
                                .setEndTime(System.currentTimeMillis()));
                        showJsonErrorDialog(nfcAppealCallback);
                        return;
                    }
                    // optInt yields 0 when "code" is absent, so that case depends on whether 0
                    // equals OneSdkError.SUCCESS.code.
                    int code = data.optInt("code");
                    String message = data.optString("message");
                    // A server error code gets the fail dialog, whose only action ends the flow.
                    // Parse and network errors instead get dialogs that offer a retry.
                    if (OneSdkError.SUCCESS.code != code) {
                        reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(code).setStartTime(loadingStartTime)
                                .setEndTime(System.currentTimeMillis()));
                        showFailDialog(nfcAppealCallback, code, message);
                        return;
                    }
                    JSONObject result = data.optJSONObject("result");
                    if (result != null) {
                        // Colors are applied before the activity starts because its initView reads
                        // them from the facade.
                        FaceNfcGuideResult guideResult = GsonUtils.fromJson(result.toString(), FaceNfcGuideResult.class);
                        if (guideResult != null) {
                            final FaceNfcGuideResult.ViewColor viewColor = guideResult.viewColor;
                            if (viewColor != null) {
                                applyViewColor(viewColor);
                            }
                        }
                        // Success is reported as soon as a result object exists. If Gson then
                        // yields null, a second report with "parse result fail" follows.
                        reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.SUCCESS.code).setResult(result).setExtra(null).setStartTime(loadingStartTime)
                                .setEndTime(System.currentTimeMillis()));
                        if (guideResult != null) {
                            // Started from the SDK context rather than an activity.
                            // FaceNfcGuideActivity.start adds FLAG_ACTIVITY_NEW_TASK for that
                            // case.
                            FaceNfcGuideActivity.start(OneSdkManager.getContext(), guideResult);
                            nfcAppealCallback.onGuideReady();
                        } else {
                            reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(code).setMessage("parse result fail").setStartTime(loadingStartTime)
                                    .setEndTime(System.currentTimeMillis()));
                            showJsonErrorDialog(nfcAppealCallback);
                        }
                    } else {
                        reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(code).setMessage("no result").setStartTime(loadingStartTime)
                                .setEndTime(System.currentTimeMillis()));
                        showJsonErrorDialog(nfcAppealCallback);
                    }
                } catch (Throwable throwable) {
                    // Any throwable from the block lands here, including one raised by the
                    // activity launch or onGuideReady. A JSONException maps to
                    // PARSE_JSON_EXCEPTION and anything else to the UNKNOWN_EXCEPTION code with
                    // the throwable's text. Both show the JSON error dialog.
                    OneSdkError oneSdkError;
                    if (throwable instanceof JSONException) {
                        oneSdkError = OneSdkError.PARSE_JSON_EXCEPTION;
                    } else {
                        oneSdkError = new OneSdkError(OneSdkError.UNKNOWN_EXCEPTION.code, throwable + "");
                    }
                    reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(oneSdkError.code).setMessage(String.valueOf(throwable)).setStartTime(loadingStartTime)
                            .setEndTime(System.currentTimeMillis()));
                    showJsonErrorDialog(nfcAppealCallback);
                }
            }

            @Override
            public void onFailure(IOException e) {
                loading.dismiss();
                // A transport failure is reported under EID_NET_EXCEPTION with the exception text,
                // then the network retry dialog is shown.
                reportBuryPoint(getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.EID_NET_EXCEPTION.code).setMessage(String.valueOf(e)).setStartTime(loadingStartTime)
                        .setEndTime(System.currentTimeMillis()));
                showNetErrorDialog(nfcAppealCallback);
            }

        };
    }

    /**
     * A loading indicator passed in by the caller is used as is. Only when none is given is one
     * built from the host callback and shown here.
     */
    public final void requestGuide(DiSafetyLoading loading) {
        if (loading == null) {
            loading = nfcAppealCallback.getLoading().setMessage(OneSdkManager.getLocalizedString(com.didi.security.diface.R.string.safety_onesdk_toast_in_loading)).setIcon(R.drawable.safety_onesdk_loading);
            loading.show();
        }
        OneSdkService rpcService = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(OneSdkService.class, getGuideUrl());
        FaceNfcGuideParam faceNfcGuideParam = new FaceNfcGuideParam();
        // The request identifies the flow by nfcBizCode and eidAppealSessionId, not faceBizCode or
        // oneId.
        faceNfcGuideParam.bizCode = appealParam.nfcBizCode;
        faceNfcGuideParam.oneId = appealParam.eidAppealSessionId;
        faceNfcGuideParam.token = appealParam.token;
        FaceNfcGuideParam.DataJson dataJson = new FaceNfcGuideParam.DataJson();
        // Always sends an empty card list.
        dataJson.cardArray = new LinkedList<>();
        // A secBizCode of 0 counts as unset and leaves the DataJson default in place.
        if (appealParam.secBizCode != 0) {
            dataJson.secBizCode = appealParam.secBizCode;
        }
        // The inner object is serialized to a string and embedded, so the payload carries JSON
        // nested inside a string field.
        faceNfcGuideParam.dataJson = GsonUtils.toJson(dataJson, true);
        String paramJson = JsonUtils.toJson(faceNfcGuideParam);
        // The start time is taken right before sending, so the reported duration covers the
        // request and its parsing.
        rpcService.requestCommonGateway(paramJson, null, createGuideCallback(loading, System.currentTimeMillis()));
    }

    public final BuryPoint getBuryPoint() {
        // Delegates to the host callback, so this works only after start.
        return nfcAppealCallback.getBuryPoint();
    }

    public void reportBuryPoint(BuryPoint buryPoint, BuryPointMethodParams params) {
        // Only code, message and the two times are forwarded. Result and extra set by callers do
        // not reach the report.
        buryPoint.reportRequest(getPageName(), params.code, params.message, params.startTime, params.endTime, AccessSecurityHttpHelper.getApiPath(getGuideUrl()));
    }

    /**
     * With a null callback, no dialog is shown and nothing is notified. Retry calls onRetry on the
     * field as it is at click time, while cancel uses the callback captured here.
     */
    public final void showJsonErrorDialog(final FaceNfcAppealCallback callback) {
        if (callback != null) {
            callback.getDialog().showAppealStageRetryDialog(getPageName(), OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_json_exception),
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            nfcAppealCallback.onRetry();
                        }
                    }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            callback.onError(OneSdkError.PARSE_JSON_EXCEPTION);
                        }
                    });
        }
    }

    /**
     * Same two-button flow as the JSON dialog, but with the network error code and text.
     */
    public final void showNetErrorDialog(final FaceNfcAppealCallback callback) {
        if (callback != null) {
            callback.getDialog().showAppealStageRetryDialog(getPageName(), OneSdkError.EID_NET_EXCEPTION.code, OneSdkManager.getLocalizedString(com.didi.security.diface.R.string.safety_onesdk_net_exception),
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            nfcAppealCallback.onRetry();
                        }
                    }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            callback.onError(OneSdkError.EID_NET_EXCEPTION);
                        }
                    });
        }
    }

    /**
     * Shows the server's code and message. Its single action ends the flow with FACE_APPEAL_FAIL
     * rather than the server code.
     */
    public final void showFailDialog(final FaceNfcAppealCallback callback, int reasonCode, String message) {
        if (callback != null) {
            callback.getDialog().showAppealStageErrorDialog(getPageName(), reasonCode, message,
                    new OneSdkFaceNotifyDialog.CustomClickListener() {
                        @Override
                        public void onClick() {
                            callback.onError(OneSdkError.FACE_APPEAL_FAIL);
                        }
                    });
        }
    }

    public FaceNfcAppealParam getAppealParam() {
        return appealParam;
    }

    public FaceNfcGuideResult.ViewColor getViewColor() {
        return viewColor;
    }

    public void start(FaceNfcAppealParam appealParam, DiSafetyLoading loading, FaceNfcAppealCallback nfcAppealCallback) {
        // Both fields are set before requestGuide because the request and its callback read them.
        // A later call replaces them for every user of the singleton.
        this.nfcAppealCallback = nfcAppealCallback;
        this.appealParam = appealParam;
        requestGuide(loading);
    }

    /**
     * Host hooks. onGuideReady follows the activity launch, onRetry comes from the retry dialogs,
     * and the getters supply UI and reporting objects.
     */
    public interface FaceNfcAppealCallback {
        void onGuideReady();

        void onError(OneSdkError oneSdkError);

        void onRetry();

        OneSdkDialog getDialog();

        BuryPoint getBuryPoint();

        DiSafetyLoading getLoading();
    }
}
