/*
 * Holds one business's settings and drives its verification flow. Subclasses supply the service
 * URL, the request body and the guide parsing. This base class routes uploads, error dialogs and
 * card switching through the DetectController, which it reaches through a lazily created
 * DetectStrategy. startUpload asks the subclass for a body, sends it through an RPC service with
 * up to two resends on network failure, then either advances to the next card or passes the server
 * code to handleError. guideResponse must be set before uploading, because card counts and voice
 * settings are read from it. Results leave through notifyResult, which forwards to the current
 * DetectStrategy.
 */
package com.didi.safety.onesdk.business;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.fpp.GlobalFppInit;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didichuxing.dfbasesdk.data.BaseInnerResult;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.omega.sdk.Omega;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务处理策略
 *
 */
public abstract class BusinessStrategy<T, S extends BaseInnerResult> implements IUploader {

    /**
     * Parsed guide data whose card list is read by isReady, moveToNextCard and
     * getVoiceBroadcastState, so it must be set before any upload.
     */
    public GuideResponseResult guideResponse;

    /**
     * Built on first use by getDetectStrategy; clearDetectStrategy drops it, so the next access
     * builds a new one.
     */
    public DetectStrategy detectStrategy;

    public OneSdkParam oneSdkParam;

    public BusinessStrategy(OneSdkParam oneSdkParam) {
        this.oneSdkParam = oneSdkParam;
    }

    public BIZ_TYPE getBizType() {
        // Null when no parameters were passed to the constructor.
        return oneSdkParam != null ? oneSdkParam.bizType : null;
    }

    /**
     * 业务的url
     */
    public abstract String getServiceUrl();

    /**
     * 业务接口参数
     */
    public abstract T buildRequestParams();

    public Map<String, Object> toJsonMap(T params) {
        return JsonUtils.toMap(params);
    }

    /**
     * 获取业务初始化结果的Class类型
     */
    public abstract Class<S> getResultClass();

    /**
     * 解析guideResponse的通用数据
     */
    public abstract GuideResponseResult parseGuideResponse(S data);

    public OneSdkParam getOneSdkParam() {
        return oneSdkParam;
    }

    /**
     * @return 是否已经初始化
     */
    public boolean isReady() {
        // Needs both the input parameters and the guide response; the guide response is only set
        // through setGuideResponse or by direct field access.
        return oneSdkParam != null && guideResponse != null;
    }

    public boolean supportsRetry() {
        return false;
    }

    public boolean supportsCard(int index) {
        return false;
    }

    public boolean shouldInterceptResult(int code, JSONObject result, long startTime, long endTime) {
        return false;
    }

    public boolean shouldInterceptUpload(int code, JSONObject result, long startTime, long endTime) {
        return false;
    }

    public String getTipText() {
        return null;
    }

    public boolean showUploadLoading() {
        return false;
    }

    public boolean isAutoUploadEnabled() {
        return false;
    }

    public boolean isRecordScreenShielded() {
        return oneSdkParam != null && oneSdkParam.shieldingRecordScreen;
    }

    /**
     * 业务标识
     */
    public abstract String getBizCode();

    public boolean isPostUpload() {
        return true;
    }

    public void onFppInit(GlobalFppInit globalFppInit) {

    }

    public void requestConfig(ConfigRequester next) {
        // The default has no config to fetch, so it continues the chain at once.
        next.onSuccess();
    }

    /**
     * 上报上传结果埋点
     */
    public void reportUploadResult(BuryPoint bury, BuryPointMethodParams params) {
        // A success records the cards from params, while a failure records the code and message
        // instead; both derive the API name from getBizCode.
        if (OneSdkError.SUCCESS.code == params.code) {
            bury.trackResultSuccess(params.startTime, params.endTime, params.cards, AccessSecurityHttpHelper.getApiName(getBizCode()));
        } else {
            bury.trackResultFailure(params.code, params.message, params.startTime, params.endTime, AccessSecurityHttpHelper.getApiName(getBizCode()));
        }
    }

    public void reportUploadDetail(BuryPoint bury, BuryPointMethodParams params) {
        // Unlike reportUploadResult, this derives the API name from getServiceUrl.
        bury.trackUploadDetail(params.code, params.message, params.voice, params.startTime, params.endTime, AccessSecurityHttpHelper.getApiName(getServiceUrl()));
    }

    public void showError(int code, String message) {
        // No response body is available here, so resolveErrorAction receives null for it.
        this.handleError(code, message, null);
    }

    /**
     * 结果处理
     */
    public void handleError(final int code, final String message, final JSONObject response) {
        // No network, network exception and JSON parse failures are handled before
        // resolveErrorAction, so a subclass cannot change how they are shown; each of these
        // dialogs restarts detection from its button.
        if (OneSdkError.NO_NET.code == code) {//没网
            getDetectController().getDialog().showNoNetDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    restartDetect();
                }
            });
        } else if (OneSdkError.NET_EXCEPTION.code == code) {
            getDetectController().getDialog().showNetExceptionDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    restartDetect();
                }
            });
        } else if (OneSdkError.PARSE_JSON_EXCEPTION.code == code) {//JSON解析异常
            getDetectController().getDialog().showErrorDialog(code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                @Override
                public void onClick() {
                    restartDetect();
                }
            });
        } else {
            // Every other code is mapped by the subclass; the default 0 skips all dialogs and
            // returns the error directly.
            int errorAction = resolveErrorAction(code, message, response);
            if (1 == errorAction) {
                //返回按钮 直接重新启动活体
                getDetectController().getDialog().showErrorDialog(code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        restartDetect();
                    }
                });
            } else if (2 == errorAction) {
                // The first button restarts detection, and the second resets it through
                // retryDetect.
                getDetectController().getDialog().showDetectFailDialog(code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        restartDetect();
                    }
                }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        retryDetect();
                    }
                });
            } else if (3 == errorAction) {
                // An empty message is replaced by the localized service error text, and that same
                // text goes into the error returned once the user confirms.
                final String errorMessage = TextUtils.isEmpty(message) ? OneSdkManager.getLocalizedString(R.string.safety_service_error) : message;
                getDetectController().getDialog().showErrorTipDialog(code, errorMessage, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        notifyResult(new OneSdkError(code, errorMessage), null);
                    }
                });
            } else if (4 == errorAction) {
                // Both buttons lead to retryDetect.
                getDetectController().getDialog().showDetectFailDialog(code, message, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        retryDetect();
                    }
                }, new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {
                        retryDetect();
                    }
                });
            } else {
                notifyResult(new OneSdkError(code, message), null);
            }
        }
    }

    /**
     * 处理错误提示
     *
     * @return 0 直接返回结果, 1 重新检测弹窗, 2 重新检测/重试弹窗, 3 确认后返回结果, 4 重试弹窗
     */
    public int resolveErrorAction(int code, String message, JSONObject response) {
        return 0;
    }

    /**
     * 文件准备完成
     */
    public void onFileReady(int state, File file) {
    }

    /**
     * 状态变化
     */
    public void onStateChange(int state) {
    }

    /**
     * 切换到下一张卡片
     */
    public void moveToNextCard(JSONObject result) {
        // Advances while a later card remains: with 2 cards, index 0 switches to card 1, and index
        // 1 ends the flow with SUCCESS and this card's result.
        if (getDetectController().getCurrentCardIndex() < guideResponse.cards.size() - 1) {
            getDetectController().releaseCamera();
            // Without a detect process no card can be switched, so the flow ends with
            // STATE_EXCEPTION and carries the current result.
            if (OneSdkManager.getDetectProcess() == null) {
                this.notifyResult(OneSdkError.STATE_EXCEPTION, result);
                return;
            }
            OneSdkManager.getDetectProcess().switchToCard(getDetectController().getCurrentCardIndex() + 1);
        } else {
            this.notifyResult(OneSdkError.SUCCESS, result);
        }
    }

    /**
     * Enters the card again (its guide or detect page, as the card decides).
     */
    public void switchCard(int cardIndex) {
        // With no detect process this ends the flow with STATE_EXCEPTION and no result.
        if (OneSdkManager.getDetectProcess() == null) {
            this.notifyResult(OneSdkError.STATE_EXCEPTION, null);
            return;
        }
        OneSdkManager.getDetectProcess().switchToCard(cardIndex);
    }

    /**
     * The card's picture is ready before its upload; a strategy may send it on its own.
     */
    public void uploadCardImage(int cardIndex) {
    }

    /**
     * The face is being aligned and a tip shows.
     */
    public void onAlignTip(int tip) {
    }

    /**
     * 通知结果
     */
    public void notifyResult(OneSdkError error, JSONObject result) {
        // If the DetectStrategy was cleared, this call creates a new one before delivering.
        getDetectStrategy().onResult(error, result);
    }

    /**
     * 清除DetectStrategy对象
     */
    public void clearDetectStrategy() {
        this.detectStrategy = null;
    }

    public void retryDetect() {
        // Resets detection through the controller, whereas restartDetect only sets the processing
        // flag again.
        getDetectController().resetDetect();
    }

    public GuideResponseResult getGuideResponse() {
        return guideResponse;
    }

    public void setGuideResponse(GuideResponseResult guideResponse) {
        this.guideResponse = guideResponse;
    }

    public String getCardHint(int index) {
        return null;
    }

    public String getBizTitle() {
        return null;
    }

    public void restartDetect() {
        // Turns the processing flag back on; startUpload clears the same flag before sending.
        getDetectController().setProcessing(true);
    }

    public boolean needsLivenessCheck() {
        return false;
    }

    /**
     * @return 图片角度
     */
    public int getPicDegree() {
        return 0;
    }

    public BaseGuideView createGuideView(int layoutId) {
        return null;
    }

    public BaseDetectView createDetectView(int layoutId) {
        return null;
    }

    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        return null;
    }

    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams pageParams, DetectStrategy strategy) {
        return null;
    }

    public abstract DetectStrategy createDetectStrategy();

    public final DetectStrategy getDetectStrategy() {
        if (detectStrategy == null) {
            // If createDetectStrategy returns null, getDetectController also returns null, and
            // startUpload then stops with STATE_EXCEPTION.
            detectStrategy = createDetectStrategy();
        }
        return detectStrategy;
    }

    public final DetectController getDetectController() {
        DetectStrategy detectStrategy = getDetectStrategy();
        return detectStrategy != null ? detectStrategy.getDetectController() : null;
    }

    public JSONObject getFinalInitResult(JSONObject data) {
        // Returns null when data has no "result" object.
        return data.optJSONObject("result");
    }

    public interface IUploadRequestBodyCallback {
        void onError(OneSdkError error);

        void onBodyReady(Map<String, Object> params);
    }

    /**
     * When called from startUpload, files is always an empty map, and isPost comes from
     * isPostUpload, which defaults to true.
     */
    public void doUpload(OneSdkService service, Map<String, Object> params, Map<String, Object> files, boolean isPost, RpcService.Callback<String> callback) {
        if (isPost) {
            service.post(params, files, callback);
        } else {
            service.get(params, files, callback);
        }
    }


    /**
     * Implementations answer through the callback: onError dismisses any loading dialog and ends
     * the flow with that error, while onBodyReady starts the request.
     */
    public abstract void requestUploadBody(int cardIndex, IUploadRequestBodyCallback callback);

    @Override
    public void startUpload(final int cardIndex) {
        DetectController controller = getDetectController();
        if(controller == null) {
            notifyResult(OneSdkError.STATE_EXCEPTION, null);
            return;
        }
        // Processing stays off while the upload runs; restartDetect turns it back on.
        getDetectController().setProcessing(false);
        // Marks the start of the whole upload, body building included; the take_time event below
        // measures from here.
        final long uploadStartTime = System.currentTimeMillis();
        Map<String, Object> omegaMap = new HashMap<>();
        // OCR uploads tag the event with the current card's name.
        if (oneSdkParam != null && oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) {
            omegaMap.put("ocr_type", getDetectController().getCurrentCard().cardName);
        }
        Omega.trackEvent("tech_sstg_onesdk_upload_start", OneSdkManager.buildCommonParams(omegaMap));

        // When showUploadLoading() returns false no dialog is created here, so every later dismiss
        // checks for null.
        final DiSafetyLoading loadingDialog = showUploadLoading() ? getDetectController().getLoadingView().setMessage(OneSdkManager.getLocalizedString(R.string.safety_onesdk_in_uploading)) : null;
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        requestUploadBody(cardIndex, new IUploadRequestBodyCallback() {
            @Override
            public void onError(OneSdkError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                notifyResult(error, null);
            }

            @Override
            public void onBodyReady(Map<String, Object> params) {
                // A new RPC service is built for each ready body and bound to the subclass's URL.
                final OneSdkService service = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(OneSdkService.class, getServiceUrl());
                final boolean isPost = isPostUpload();
                // Request timing starts only once the body is ready, separate from
                // uploadStartTime, and feeds every upload detail report.
                final long requestStartTime = System.currentTimeMillis();
                OneSdkCameraInfo info = null;
                // Camera info is captured once, only when the remote switch allows it, and is
                // logged only after a successful response.
                if (ApolloHolder.isCameraInfoEnabled()) {
                    info = OneSdkManager.getDetectProcess().getCameraInfo();
                }
                final OneSdkCameraInfo finalInfo = info;
                doUpload(service, params, new HashMap<String, Object>(), isPost, new RpcService.Callback<String>() {

                    // The same callback instance is handed back to doUpload on failure, so this
                    // counter spans all attempts, giving at most 3 requests in total.
                    private int retryCount = 2; // 最大重试次数
                    // Only the first success delivery is handled; any later one returns at once.
                    private boolean completed = false; // 防止 onSuccess 重复处理

                    @Override
                    public void onSuccess(String result) {
                        if (completed) {
                            return;
                        }
                        completed = true;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        //端识别相关图片日志上报
                        if (finalInfo != null) {
                            // The picture angle is filled in just before the info is serialized to
                            // JSON.
                            finalInfo.picDegree = getPicDegree();
                            String cameraInfo = GsonUtils.toJson(finalInfo);
                            getDetectController().getBuryPoint().trackCameraInfo(cameraInfo);
                        }
                        // If OneSdkManager is no longer ready, the response is left unparsed and
                        // the flow ends with STATE_EXCEPTION.
                        if (!OneSdkManager.isReady()) {
                            notifyResult(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        try {
                            // All later steps read the response's "data" object; a response
                            // without it is reported and shown as a JSON parse failure.
                            JSONObject response = new JSONObject(result).optJSONObject("data");
                            if (response == null) {
                                reportUploadDetail(getDetectController().getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).setVoice(getVoiceBroadcastState(cardIndex)).setStartTime(requestStartTime).setEndTime(System.currentTimeMillis()));
                                showError(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception));
                                return;
                            }

                            int code = response.optInt("code");
                            Map<String, Object> photoUploadSuccess = new HashMap<>();
                            // Whole seconds since uploadStartTime, truncated by integer division,
                            // so 2500 ms gives 2.
                            photoUploadSuccess.put("take_time",
                                    (System.currentTimeMillis() - uploadStartTime) / 1000L);
                            photoUploadSuccess.put("code", code);
                            if (oneSdkParam != null && oneSdkParam.bizType == BIZ_TYPE.TYPE_OCR) {
                                photoUploadSuccess.put("ocr_type", getDetectController().getCurrentCard().cardName);
                            }
                            Omega.trackEvent("pub_sstg_onesdk_upload_st", OneSdkManager.buildCommonParams(photoUploadSuccess));
                            // Defaults to the "result" object inside data, which may be null;
                            // subclasses can override getUploadResult.
                            JSONObject uploadResult = getUploadResult(response);
                            reportUploadDetail(getDetectController().getBuryPoint(), new BuryPointMethodParams().setCode(code).setResult(uploadResult).setVoice(getVoiceBroadcastState(cardIndex)).setStartTime(requestStartTime).setEndTime(System.currentTimeMillis()));
                            // A success moves on to the next card or finishes the flow; any other
                            // code goes to handleError with the server message.
                            if (code == OneSdkError.SUCCESS.code) {
                                moveToNextCard(uploadResult);
                                return;
                            }

                            String message = response.optString("message");
                            handleError(code, message, uploadResult);
                        } catch (JSONException e) {
                            // Malformed JSON is reported with the exception text and shown as a
                            // parse error, whose dialog restarts detection.
                            reportUploadDetail(getDetectController().getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.PARSE_JSON_EXCEPTION.code).setMessage(String.valueOf(e)).setVoice(getVoiceBroadcastState(cardIndex)).setStartTime(requestStartTime).setEndTime(System.currentTimeMillis()));
                            showError(OneSdkError.PARSE_JSON_EXCEPTION.code, OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        // The loading dialog stays up during resends; only the final failure
                        // dismisses it.
                        if (retryCount > 0) {
                            retryCount--;
                            doUpload(service, params, new HashMap<String, Object>(), isPost, this);
                            return;
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (!OneSdkManager.isReady()) {
                            notifyResult(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }

                        reportUploadDetail(getDetectController().getBuryPoint(), new BuryPointMethodParams().setCode(OneSdkError.NET_EXCEPTION.code).setMessage(String.valueOf(e)).setVoice(getVoiceBroadcastState(cardIndex)).setStartTime(requestStartTime).setEndTime(System.currentTimeMillis()));
                        // NET_EXCEPTION sends handleError to its network dialog, whose button
                        // restarts detection.
                        showError(OneSdkError.NET_EXCEPTION.code, OneSdkError.NET_EXCEPTION.message);
                    }
                });
            }
        });
    }

    public final int getVoiceBroadcastState(int index) {
        // Returns 0 when the card has voice broadcast off, 1 when it is on and the controller has
        // voice enabled, and 2 when it is on but voice is disabled; an index outside
        // guideResponse.cards throws.
        if (guideResponse.cards.get(index).voicebroadcastSwitch) {
            return getDetectController().isVoiceEnabled() ? 1 : 2;
        } else {
            return 0;
        }
    }

    public JSONObject getUploadResult(JSONObject data) {
        return data.optJSONObject("result");
    }

    public String getTooBigMessage(double originMb) {
        try {
            String refTip;
            // A non-zero size is inserted at character offset 6 of the newer message; 0.0 uses the
            // message without a size.
            if (originMb != 0.0) {
                String beforeTip = OneSdkManager.getLocalizedString(R.string.safety_onesdk_ocr_album_upload_pic_too_big_new);
                refTip = new StringBuilder(beforeTip).insert(6, String.valueOf(originMb)).toString();
            } else {
                refTip = OneSdkManager.getLocalizedString(R.string.safety_onesdk_ocr_album_upload_pic_too_big);
            }
            return refTip;
        } catch (Throwable e) {
            // Any failure, such as a message shorter than the offset, also falls back to the
            // message without a size.
            return OneSdkManager.getLocalizedString(R.string.safety_onesdk_ocr_album_upload_pic_too_big);
        }
    }

}
