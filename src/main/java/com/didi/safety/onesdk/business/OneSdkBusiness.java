/*
 * Runs one verification session. It checks the caller's parameters, shows a loading dialog, then
 * builds and starts a DetectProcess whose overrides pass card-specific decisions to the
 * BusinessStrategy and to the guide response fetched from the server. When the process reports
 * init finished, the strategy requests config. requestUpload then sends the strategy's request
 * params over RPC, and the callback from newInitCallback parses the reply into guideResponse,
 * which it shares with the strategy. Selecting a card goes through launchGuideOrDetect and
 * startDetect, which open either the guide page or the detect page, sometimes after opening the
 * camera first. Failures end in reportErrorWithData or reportDegrade, which set codes on a
 * BuryPoint and exit through OneSdkManager.
 */
package com.didi.safety.onesdk.business;

import android.content.Context;
import android.hardware.Camera;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.DetectActivity;
import com.didi.safety.onesdk.business.guide.GuideActivity;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.manager.DetectProcess;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.dfbasesdk.camera2.OneCamera;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.ProcessStatus;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the request-parameter type that the strategy builds and flattens to a map for the RPC call.
 * S is the inner-result type that the init reply JSON is deserialized into before the strategy
 * turns it into a GuideResponseResult.
 */
public class OneSdkBusiness<T, S extends BaseInnerResult> {

    /**
     * Used to create the RPC service, check NFC and construct the DetectProcess. getContext
     * returns this field whatever argument it is given.
     */
    public Context context;
    public OneSdkParam param;
    public BusinessStrategy<T, S> strategy;
    /**
     * Assigned only in the init callback, and null until then. getPageParams, handleDegrade,
     * launchGuideOrDetect and startDetect index its cards without a null check, so they must run
     * after the init reply has been parsed.
     */
    public GuideResponseResult guideResponse;

    public OneSdkBusiness(Context context,
                          OneSdkParam param,
                          BusinessStrategy<T, S> strategy) {
        this.context = context;
        this.param = param;
        this.strategy = strategy;
    }


    /**
     * Rejects the parameters in any of these cases: a null param, a missing bizType, a negative
     * bizCode unless the type is TYPE_MASK, an empty oneId, or an empty token unless the type is
     * TYPE_GLOBAL_BIOMETRIC. OCR also needs a non-empty cardArray. Each rejection exits the SDK
     * with INVALID_PARAM before returning false, so callers only have to stop. Example: TYPE_MASK
     * with bizCode -1 passes the code check.
     */
    public final boolean isValidParam(OneSdkParam param) {
        if (param == null
                || param.bizType == null
                || (param.bizCode < 0 && BIZ_TYPE.TYPE_MASK != param.bizType)
                || TextUtils.isEmpty(param.oneId)
                || (TextUtils.isEmpty(param.token) && BIZ_TYPE.TYPE_GLOBAL_BIOMETRIC != param.bizType)
        ) {
            OneSdkManager.exitWithInterceptor(OneSdkError.INVALID_PARAM,
                    null);
            return false;
        }
        if (BIZ_TYPE.TYPE_OCR == param.bizType && (param.cardArray == null || param.cardArray.isEmpty())) {
            OneSdkManager.exitWithInterceptor(OneSdkError.INVALID_PARAM,
                    null);
            return false;
        }
        return true;
    }

    public void startDetection() {
        // The strategy is registered before validation, so the manager already holds it when
        // validation fails and exits.
        OneSdkManager.setBusinessStrategy(strategy);
        if (!isValidParam(param)) {
            return;
        }

        // The dialog is dismissed only by the init callback (on success or network failure) or by
        // a config request failure. Any new path after this point must also dismiss it.
        final DiSafetyLoading loadingDialog = new DiSafetyLoading(OneSdkManager.getContext());
        loadingDialog.setMessage(OneSdkManager.getLocalizedString(R.string.safety_onesdk_toast_in_loading));
        loadingDialog.setIcon(R.drawable.safety_onesdk_loading);
        loadingDialog.show();

        // build detect process config
        DetectProcess.Config config = new DetectProcess.Config();
        // The overrides read guideResponse through getGuideResponse each time they are called.
        // Until the init reply arrives, the card-indexed checks fall back to superclass defaults
        // or to false.
        final DetectProcess process = new DetectProcess(context, config) {
            @Override
            public String getPermissionInstructions(int cardIndex) {
                // Caller-supplied instructions take priority, then the strategy's hint for this
                // card, then the superclass default.
                if (!TextUtils.isEmpty(getParam().cameraPermissionInstructions)) {
                    return getParam().cameraPermissionInstructions;
                }

                String hint = strategy.getCardHint(cardIndex);

                if (!TextUtils.isEmpty(hint)) {
                    return hint;
                }

                return super.getPermissionInstructions(cardIndex);
            }

            @Override
            public int getCardType(int cardIndex) {
                // An out-of-range index, or a missing strategy or detect strategy, gives the base
                // card type. Otherwise the detect strategy maps the card entry. With two cards,
                // cardIndex 2 falls back to super.
                if (getGuideResponse() == null
                        || getGuideResponse().cards == null
                        || getGuideResponse().cards.size() <= cardIndex
                        || strategy == null
                        || strategy.getDetectStrategy() == null) {
                    return super.getCardType(cardIndex);
                }
                return strategy.getDetectStrategy().getCardType(getGuideResponse().cards.get(cardIndex));
            }

            @Override
            public int getThemeColor(int cardId) {
                // -33229 is the default theme color
                if (getGuideResponse() == null
                        || getGuideResponse().cards == null
                        || getGuideResponse().cards.size() <= cardId
                        || strategy == null) {
                    return -33229;
                }
                // The color comes from the card's viewColor. ViewColorUtils returns the same
                // default when themeColor cannot be used.
                GuideResponseResult.ViewColor viewColor = strategy.guideResponse.cards.get(cardId).viewColor;
                if (viewColor == null) {
                    return -33229;
                }
                return ViewColorUtils.getThemeColorOrDefault(viewColor.themeColor, -33229);
            }

            @Override
            public boolean shouldShowPermissionGuide(int cardIndex) {
                // The permission guide shows only when three things hold: the biz type passes
                // checkSupportedBizType, the card's guidePageSwitch is on, and the caller deferred
                // the camera permission request.
                if (!checkSupportedBizType(getParam())) {
                    return false;
                }
                if (getGuideResponse() == null || !getGuideResponse().cards.get(cardIndex).guidePageSwitch) {
                    return false;
                }
                return getParam().cameraPermissionBackloaded;
            }

            @Override
            public boolean isCardSupported(int cardIndex) {
                // Without a strategy, DetectProcess decides support on its own.
                if (strategy == null) {
                    return super.isCardSupported(cardIndex);
                }
                return strategy.supportsCard(cardIndex);
            }

            @Override
            public boolean isCameraCard(int cardId) {
                // A card named EID_S1 or GLOBAL_BIOMETRIC, compared ignoring case, is never a
                // camera card, whatever the superclass says.
                return getGuideResponse() != null
                        && getGuideResponse().cards != null
                        && getGuideResponse().cards.size() > cardId
                        && !"EID_S1".equalsIgnoreCase(getGuideResponse().cards.get(cardId).cardName)
                        && !"GLOBAL_BIOMETRIC".equalsIgnoreCase(getGuideResponse().cards.get(cardId).cardName)
                        && super.isCameraCard(cardId);
            }

            // EID_S1 cards are never treated as valid here
            @Override
            public boolean isValidCard(int cardId) {
                if (getGuideResponse() == null
                        || getGuideResponse().cards == null
                        || getGuideResponse().cards.size() <= cardId) {
                    return false;
                }
                String cardName = getGuideResponse().cards.get(cardId).cardName;
                if ("EID_S1".equalsIgnoreCase(cardName)) {
                    return false;
                }
                return super.isValidCard(cardId);
            }

            @Override
            public void onDetectStatus(int cardId, int status, String message) {
                // Each status becomes a report code. Status 0 reports 0, 1 reports SUCCESS, 2
                // reports CAMERA_UNAVAILABLE, and 3 reports -1 with the message. Any other status
                // reports nothing.
                if (status == 0) {
                    buildBuryPoint(cardId).reportResult(0, null);
                } else if (1 == status) {
                    buildBuryPoint(cardId).reportResult(OneSdkError.SUCCESS.code, null);
                } else if (2 == status) {
                    buildBuryPoint(cardId).reportResult(OneSdkError.CAMERA_UNAVAILABLE.code, null);
                } else if (3 == status) {
                    buildBuryPoint(cardId).reportResult(-1, message);
                }
            }

            @Override
            public void onError(OneSdkError error, JSONObject data) {
                dispatchErrorWithData(error, data);
            }

            @Override
            public void onCardResult(boolean success, int cardId, int alivePlan, String message) {
                // The superclass handles the result first. The outcome is then recorded, with
                // alivePlan and message on failure.
                super.onCardResult(success, cardId, alivePlan, message);
                if (success) {
                    getBuryPoint().reportSuccess(cardId);
                } else {
                    getBuryPoint().reportFailure(cardId, alivePlan, message);
                }
            }

            @Override
            public void onDetectRestart(int cardId) {
                // Clears the strategy's detect strategy so the restarted detection does not reuse
                // the old one.
                strategy.clearDetectStrategy();
            }

            @Override
            public void requestUpload() {
                // A new RPC service is created on every upload, keyed by the strategy's bizCode.
                // The strategy builds the request params and converts them to a map.
                final OneSdkService service = new RpcServiceFactory(getContext(OneSdkBusiness.this))
                        .newRpcService(OneSdkService.class, strategy.getBizCode());

                T params = strategy.buildRequestParams();
                Map<String, Object> uploadParams = strategy.toJsonMap(params);

                // When auto upload is enabled the request is a POST, otherwise a GET. Each request
                // gets its own callback stamped with the current time, which the callback uses to
                // measure elapsed time.
                if (strategy.isAutoUploadEnabled()) {
                    service.postRequest(uploadParams,
                            null,
                            newInitCallback(loadingDialog, System.currentTimeMillis()));
                } else {
                    service.getRequest(uploadParams,
                            null,
                            newInitCallback(loadingDialog, System.currentTimeMillis()));
                }

            }

            @Override
            public void onCardStart(final int cardId, final FragmentActivity activity, final boolean isClickByMyself) {
                // An out-of-range card cannot be started. The calling activity is finished and the
                // session exits with STATE_EXCEPTION.
                if (getGuideResponse() == null
                        || getGuideResponse().cards == null
                        || getGuideResponse().cards.size() <= cardId) {
                    if (activity != null) {
                        activity.finish();
                    }
                    dispatchError(OneSdkError.STATE_EXCEPTION);
                    return;
                }

                // For global face with alivePlan 6, the current activity finishes at once and
                // detection starts from the FPP init callback, whatever code it receives. For
                // plain face with alivePlan 6, the init result is always dispatched as an error
                // carrying its code and message, and detection is not started.
                if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE &&
                        getGuideResponse().cards.get(cardId).alivePlan == 6) {
                    strategy.onFppInit(new GlobalFppInit() {
                        @Override
                        public void onResult(int code, String msg) {
                            OneSdkBusiness.this.startDetect(activity, cardId, 1, isClickByMyself);
                        }
                    });

                    if (activity != null) {
                        activity.finish();
                    }
                } else if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_FACE &&
                        getGuideResponse().cards.get(cardId).alivePlan == 6) {
                    strategy.onFppInit(new GlobalFppInit() {
                        @Override
                        public void onResult(int code, String msg) {
                            dispatchError(new OneSdkError(code, msg));
                        }
                    });

                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // do not open a second DetectActivity while one is already running
                    if (getParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE
                            && ProcessStatus.getInstance().isActivityAlive("com.didi.safety.onesdk.business.detect.DetectActivity")) {
                        return;
                    }

                    // from 1 marks a start from an existing activity, which startDetect may
                    // finish.
                    OneSdkBusiness.this.startDetect(activity, cardId, 1, isClickByMyself);
                }
            }

            @Override
            public BuryPoint createBuryPoint(int cardId) {
                // Returns a new BuryPoint on each call.
                return buildBuryPoint(cardId);
            }

            @Override
            public void onCardSelected(int cardId) {
                if (getGuideResponse() == null
                        || getGuideResponse().cards == null
                        || getGuideResponse().cards.size() <= cardId) {
                    dispatchError(OneSdkError.STATE_EXCEPTION);
                    return;
                }
                GuideResponseResult.Card card = getGuideResponse().cards.get(cardId);
                // A card named EID_S1 on a device without NFC fails with EID_NO_NFC only when it
                // has no backup cards. If it has backups, the flow goes on to launchGuideOrDetect
                // unchanged.
                if ("EID_S1".equalsIgnoreCase(card.cardName) && !NfcUtil.isNfcAvailable(getContext(OneSdkBusiness.this))) {
                    List<String> degradeCards = card.backupCard;
                    if (degradeCards == null || degradeCards.isEmpty()) {
                        dispatchError(OneSdkError.EID_NO_NFC);
                        return;
                    }
                }
                // The result of isCameraCard becomes the requestPermission flag for the guide
                // page.
                launchGuideOrDetect(getContext(OneSdkBusiness.this), getGuideResponse(), cardId, isCameraCard(cardId));
            }

            @Override
            public void onInitFinished() {
                // Error reporting in the manager is switched off before the config and upload
                // requests.
                OneSdkManager.setReportErrors(false);

                // SUCCESS is set as the result code on a newly built BuryPoint.
                getBuryPoint().setResultCode(OneSdkError.SUCCESS.code);

                // Config must succeed before the upload runs. On failure the dialog is dismissed
                // and the error goes through onError to reportErrorWithData.
                strategy.requestConfig(new ConfigRequester() {
                    @Override
                    public void onSuccess() {
                        requestUpload();
                    }

                    @Override
                    public void onFailure(OneSdkError error, JSONObject data) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        onError(error, data);
                    }
                });

            }

        };

        // The process calls back into the overrides above, including onInitFinished, which starts
        // the network sequence.
        process.start();

    }

    /**
     * Builds a new BuryPoint for card 0 on each call. Setters called on one returned instance do
     * not appear on the next one.
     */
    public BuryPoint getBuryPoint() {
        return buildBuryPoint(0);
    }


    /**
     * Copies oneId, token, bizCode and cardArray from param when it is present. A null param gives
     * empty business params.
     */
    public BuryPoint buildBuryPoint(int cardId) {
        BuryPoint.BusinessParam executeParam = new BuryPoint.BusinessParam();
        if (param != null) {
            executeParam.oneId = param.oneId;
            executeParam.token = param.token;
            executeParam.bizCode = param.bizCode;
            executeParam.cardArray = param.cardArray;
        }
        return new BuryPoint(executeParam);
    }


    /**
     * Returns the context field and ignores the argument.
     */
    protected Context getContext(OneSdkBusiness oneSdkBusiness) {
        return context;
    }

    /**
     * Needs param and guideResponse to be non-null and cardId to be within guideResponse.cards.
     * Otherwise the lookups throw. The page receives the card itself together with the strategy's
     * screen-recording and biz-type settings.
     */
    public final PageParams getPageParams(int cardId) {
        PageParams params = new PageParams();
        params.token = param.token;
        params.bizCode = param.bizCode;
        params.oneId = param.oneId;
        params.cardArray = param.cardArray;
        params.cardIndex = cardId;
        params.card = guideResponse.cards.get(cardId);
        params.lowQualityPicSwitch = guideResponse.lowQualityFileCollectSwitch;
        params.shieldingRecordScreen = strategy.isRecordScreenShielded();
        params.businessType = strategy.getBizType();
        return params;
    }

    /**
     * Builds the callback for one init request. requestStartTime is the base for all elapsed-time
     * and timing fields it reports.
     */
    public final RpcService.Callback<String> newInitCallback(final DiSafetyLoading loadingDialog,
                                                             final long requestStartTime) {
        return new RpcService.Callback<String>() {

            // A repeated onSuccess is ignored, so dismissal, reporting and dispatch happen at most
            // once per callback.
            private boolean isCalled = false;

            @Override
            public void onSuccess(String response) {
                if (isCalled) {
                    return;
                }
                isCalled = true;
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                int code;
                JSONObject jsonData = null;
                JSONObject jsonCardResponse = null;
                S bizGuideResp = null;
                List<GuideResponseResult.Card> cards = null;
                try {
                    JSONObject jsonRpcResult = new JSONObject(response);
                    jsonData = jsonRpcResult.optJSONObject("data");
                    // A reply without a data object is reported as a parse error with its timing,
                    // and the session exits.
                    if (jsonData == null) {
                        strategy.reportUploadResult(getBuryPoint(), new BuryPointMethodParams()
                                .setCode(OneSdkError.PARSE_JSON_EXCEPTION.code)
                                .setStartTime(requestStartTime)
                                .setEndTime(System.currentTimeMillis()));

                        dispatchError(OneSdkError.PARSE_JSON_EXCEPTION);
                        return;
                    }

                    code = jsonData.optInt("code");
                    Map<String, Object> omegaParams = new HashMap<>();
                    // Elapsed time is reported in whole seconds, truncated. For example, 2500 ms
                    // becomes 2.
                    omegaParams.put("take_time", (System.currentTimeMillis() - requestStartTime) / 1000l);
                    omegaParams.put("code", code);
                    // For OCR the same event is tracked once per requested card type, reusing the
                    // map with ocr_type overwritten each time. A cardArray of two entries sends
                    // two events.
                    if (getParam() != null && getParam().bizType == BIZ_TYPE.TYPE_OCR && getParam().cardArray != null) {
                        List<String> cardArray = getParam().cardArray;
                        for (int i = 0; i < cardArray.size(); i++) {
                            omegaParams.put("ocr_type", cardArray.get(i));
                            Omega.trackEvent("pub_sstg_onesdk_init_st", OneSdkManager.buildCommonParams(omegaParams));
                        }
                    } else {
                        Omega.trackEvent("pub_sstg_onesdk_init_st", OneSdkManager.buildCommonParams(omegaParams));
                    }

                    // When the strategy claims the result, processing stops here. guideResponse is
                    // not set and no error is dispatched.
                    if (strategy.shouldInterceptResult(code, jsonData, requestStartTime, System.currentTimeMillis())) {
                        return;
                    }

                    // checkReportCode returns true for codes outside the accepted set. Those are
                    // reported, then dispatched as errors carrying the server's message.
                    if (checkReportCode(code)) {
                        strategy.reportUploadResult(getBuryPoint(), new BuryPointMethodParams()
                                .setCode(code)
                                .setStartTime(requestStartTime)
                                .setEndTime(System.currentTimeMillis()));

                        String message = jsonData.optString("message");
                        dispatchError(new OneSdkError(code, message));

                        return;
                    }

                    // The strategy picks the JSON that holds the card response. A null result
                    // leaves bizGuideResp null, which later ends in PARSE_JSON_EXCEPTION.
                    jsonCardResponse = strategy.getFinalInitResult(jsonData);
                    if (jsonCardResponse != null) {
                        bizGuideResp = GsonUtils.fromJson(jsonCardResponse.toString(),
                                strategy.getResultClass());
                    }

                } catch (Throwable e) {
                    // Any throwable in the parsing stage maps to PARSE_JSON_EXCEPTION for
                    // JSONException and to UNKNOWN_EXCEPTION otherwise. Its string form is
                    // included in the upload report.
                    OneSdkError oneSdkError;
                    if (e instanceof JSONException) {
                        oneSdkError = OneSdkError.PARSE_JSON_EXCEPTION;
                    } else {
                        oneSdkError = OneSdkError.UNKNOWN_EXCEPTION;
                    }
                    strategy.reportUploadResult(getBuryPoint(), new BuryPointMethodParams()
                            .setCode(oneSdkError.code)
                            .setMessage(String.valueOf(e))
                            .setStartTime(requestStartTime)
                            .setEndTime(System.currentTimeMillis()));

                    dispatchError(oneSdkError);
                    return;
                }

                try {
                    // code is assigned on every path that reaches this point. Paths that return
                    // earlier skip this stage.
                    guideResponse = bizGuideResp == null ? null : strategy.parseGuideResponse(bizGuideResp);

                    // Reported before the null check below, so an unusable reply is still recorded
                    // with its code and the final init JSON.
                    strategy.reportUploadResult(getBuryPoint(), new BuryPointMethodParams()
                            .setCode(code)
                            .setFinalInitResult(jsonCardResponse)
                            .setCards(guideResponse == null ? cards : guideResponse.cards)
                            .setStartTime(requestStartTime)
                            .setEndTime(System.currentTimeMillis()));
                    if (getGuideResponse() == null) {
                        dispatchError(OneSdkError.PARSE_JSON_EXCEPTION);
                        return;
                    }

                    // The strategy gets the same guide response before the interception check, so
                    // its own card lookups can use it.
                    strategy.setGuideResponse(getGuideResponse());
                    // Without an active detect process nothing can continue, so the session exits
                    // with STATE_EXCEPTION.
                    if (OneSdkManager.getDetectProcess() == null) {
                        dispatchError(OneSdkError.STATE_EXCEPTION);
                        return;
                    }
                    if (strategy.shouldInterceptUpload(code, jsonData, requestStartTime, System.currentTimeMillis())) {
                        return;
                    }
                    // This is the last step of a successful init, reached only when the strategy
                    // does not intercept.
                    OneSdkManager.getDetectProcess()
                            .setProductType(0);

                } catch (Throwable e) {
                    // A failure in this stage dispatches UNKNOWN_EXCEPTION. The upload result may
                    // already have been reported above.
                    dispatchError(OneSdkError.UNKNOWN_EXCEPTION);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A network failure dismisses the dialog, reports NET_EXCEPTION with the exception
                // text and timing, and exits.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                strategy.reportUploadResult(getBuryPoint(), new BuryPointMethodParams()
                        .setCode(OneSdkError.NET_EXCEPTION.code)
                        .setMessage(String.valueOf(e))
                        .setStartTime(requestStartTime)
                        .setEndTime(System.currentTimeMillis()));
                dispatchError(OneSdkError.NET_EXCEPTION);
            }

        };
    }

    /**
     * Joins the names with commas under the key backupCard. For example, ["A","B"] gives
     * {"backupCard":"A,B"}. A null or empty list gives an empty string.
     */
    public static JSONObject convertDegradeCards(List<String> degradeCards) {
        StringBuilder sb = new StringBuilder();
        if (degradeCards != null && degradeCards.size() > 0) {
            sb.append(degradeCards.get(0));
            for (int i = 1; i < degradeCards.size(); i++) {
                sb.append(',').append(degradeCards.get(i));
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("backupCard", sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Exits with the comma-joined backup card list as the report payload.
     */
    public final void reportDegrade(OneSdkError oneSdkError, List<String> degradeCards) {
        // 降级要上报code和finalCode
        getBuryPoint().setErrorCode(oneSdkError.code);
        getBuryPoint().setFinalErrorCode(oneSdkError.code);

        OneSdkManager.exitWithReport(oneSdkError, convertDegradeCards(degradeCards));
    }

    public final void reportError(OneSdkError oneSdkError) {
        reportErrorWithData(oneSdkError, null);
    }

    /**
     * Records the code as both error code and final error code, then exits through the manager
     * with the optional data.
     */
    public final void reportErrorWithData(OneSdkError oneSdkError, JSONObject data) {
        getBuryPoint().setErrorCode(oneSdkError.code);
        getBuryPoint().setFinalErrorCode(oneSdkError.code);

        OneSdkManager.exitWithReport(oneSdkError, data);
    }


    /**
     * @param context context used to check NFC availability
     * @param cardId the first card id you want to detect
     * @return true if degrade occurred
     */
    public final boolean handleDegrade(Context context, int cardId) {
        // guideResponse must already be set and cardId must be in range.
        GuideResponseResult.Card card = guideResponse.cards.get(cardId);
        if (card == null) {
            return false;
        }

        // degrade for EID
        if ("EID_S1".equalsIgnoreCase(card.cardName)) {
            // An EID_S1 card degrades only when NFC is unavailable and backup cards exist.
            // Otherwise the method returns false.
            if (!NfcUtil.isNfcAvailable(context)
                    && card.backupCard != null
                    && !card.backupCard.isEmpty()) {

                reportDegrade(OneSdkError.DEGRADE, card.backupCard);
                return true;
            }
        } else if (param.cardArray.contains("EID_S1")) {
            List<String> degradeCards = new LinkedList<>();
            for (; cardId < guideResponse.cards.size(); cardId++) {
                degradeCards.add(guideResponse.cards.get(cardId).cardName);
            }
            reportDegrade(OneSdkError.DEGRADE, degradeCards);
            return true;
        }

        return false;
    }

    public final void launchGuideOrDetect(final Context context,
                                          final GuideResponseResult guideResponse,
                                          final int cardId,
                                          boolean requestPermission) {
        GuideResponseResult.Card card = guideResponse.cards.get(cardId);
        // guidePageSwitch takes priority over the alivePlan branches. The guide page requests
        // permission only when the card needs the camera, the caller deferred permission, and the
        // biz type is supported.
        if (card.guidePageSwitch) {
            // 引导页
            PageParams params = getPageParams(cardId);
            params.requestPermission = requestPermission && getParam().cameraPermissionBackloaded && checkSupportedBizType(getParam());
            params.userGuide = guideResponse.userGuide;
            GuideActivity.start(context, params);
        } else if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_GLOBAL_FACE && card.alivePlan == 6) {
            strategy.onFppInit(new GlobalFppInit() {
                @Override
                public void onResult(int code, String msg) {
                    OneSdkBusiness.this.startDetect(context, cardId, 2, false);
                }
            });
        } else if (OneSdkManager.getOneSdkParam().bizType == BIZ_TYPE.TYPE_FACE && card.alivePlan == 6) {
            strategy.onFppInit(new GlobalFppInit() {
                @Override
                public void onResult(int code, String msg) {
                    dispatchError(new OneSdkError(code, msg));

                }
            });
        } else {
            // 拍摄页
            startDetect(context, cardId, 2, false);
        }
    }

    public final void startDetect(final Context context,
                                  final int cardId,
                                  final int from,
                                  final boolean isClickByMyself) {
        // Preloading is skipped for a user click, when preloading is disabled, or for an EID_S1
        // card. In that case the activity is finished only for from 1 starts that were not clicks.
        if (isClickByMyself
                || !ApolloHolder.isPreloadEnabled()
                || "EID_S1".equalsIgnoreCase(guideResponse.cards.get(cardId).cardName)) {
            if (from == 1 && context != null && context instanceof FragmentActivity && !isClickByMyself) {
                ((FragmentActivity) context).finish();
            }

            PageParams params = getPageParams(cardId);
            params.from = from;
            DetectActivity.start(context, params);
            return;
        }

        // isClickByMyself is always false on this path. The camera facing follows the detect
        // strategy, and DetectActivity starts only after openCamera runs the callback.
        int cameraId = strategy.getDetectStrategy().useFrontCamera()
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        OneCamera.getInstance().openCamera(new Runnable() {
            @Override
            public void run() {
                if (from == 1 && context != null && context instanceof FragmentActivity) {
                    ((FragmentActivity) context).finish();
                }

                PageParams params = getPageParams(cardId);
                params.from = from;
                DetectActivity.start(context, params);
            }
        }, cameraId);
    }


    /**
     * Only these four biz types can show the permission guide or request permission from the guide
     * page.
     */
    public final boolean checkSupportedBizType(OneSdkParam oneSdkParam) {
        return BIZ_TYPE.TYPE_FACE == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_OCR == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_CAR_FACE == oneSdkParam.bizType
                || BIZ_TYPE.TYPE_AUDIO == oneSdkParam.bizType;
    }

    /**
     * Both dispatch helpers end the session through reportErrorWithData.
     */
    private void dispatchError(OneSdkError error) {
        reportError(error);
    }

    private void dispatchErrorWithData(OneSdkError error, JSONObject data) {
        reportErrorWithData(error, data);
    }

    protected OneSdkParam getParam() {
        return param;
    }


    /**
     * Returns true when the code should end the session as an error. 100000 is always accepted,
     * and global face also accepts 100006 and 100008. For example, 100006 continues for global
     * face but is an error for any other type.
     */
    public final boolean checkReportCode(int code) {
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == param.bizType) {
            return code != 100006 && code != 100008 && code != 100000;
        }

        return code != 100000;
    }

    /**
     * The anonymous DetectProcess reads the guide response only through this protected getter.
     */
    protected GuideResponseResult getGuideResponse() {
        return guideResponse;
    }

    public interface OnFppDegrade {
        void onDegrade();
    }
}
