/*
 * Customises the SDK's generic business flow for card OCR. It picks presenters and views for each
 * card type, rewrites the card list in the guide response, and routes uploads, errors and results
 * through a lazily built OcrUploadHelper. The guide presenters record whether the user chose an
 * album photo (guideActive) and store the picked image in shared volatile fields. The door-god and
 * DZJ detect presenters then read those fields to show the image, or to hold detection until an
 * image exists. When the ApolloHolder OCR flag is on, toJsonMap creates the key that
 * getFinalInitResult later uses to decrypt the init response, so those two calls must run in that
 * order. A static host callback lets any instance forward JSON and messages to the client app.
 */
package com.didichuxing.security.ocr;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.OneSdkParam;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointMethodParams;
import com.didi.safety.onesdk.business.BusinessStrategy;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.detect.BaseDetectPresenter;
import com.didi.safety.onesdk.business.detect.BaseDetectView;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideParam;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.function.IDoorGodClientAppFunction;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.JsonUtils;
import com.didi.safety.onesdk.util.NfcUtil;
import com.didichuxing.dfbasesdk.encrypt.Decrypter;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.ocr.doorgod.DoorGodDetectPresenter;
import com.didichuxing.security.ocr.dzj.DZJDetectPresenter;
import com.didichuxing.security.ocr.dzj.DZJGuidePresenter;
import com.didichuxing.security.ocr.eid.EidCallback;
import com.didichuxing.security.ocr.eid.EidDetectPresenter;
import com.didichuxing.security.ocr.eid.EidDetectView;
import com.didichuxing.security.ocr.eid.EidGuidePresenter;
import com.didichuxing.security.ocr.eid.EidGuideView;
import com.didichuxing.security.ocr.eid.model.EidGuideParamDataJson;
import com.didichuxing.security.ocr.shannon.ShannonVerticalDetectView;
import com.didichuxing.security.ocr.shannon.ShannonVerticalGuideView;
import com.didichuxing.security.ocr.utils.CardUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The generic arguments fix the request type that buildRequestParams builds and the response type
 * that getResultClass returns.
 */
public class OcrBusinessStrategy extends BusinessStrategy<GuideParam, GuideResponseResult> {

    /**
     * Process-wide host callback set by setAppFunction. While it is null, sendJsonToClient,
     * reportEvent and reportMessage drop their input silently.
     */
    public static IDoorGodClientAppFunction appFunction ;
    public List<String> uploadSuccessCards = new LinkedList<>();
    /**
     * Set only when createDetectPresenter builds a door-god presenter, and cleared at the start of
     * every such call. notifyResult checks whether it is active to choose its exit path, and the
     * guide presenters forward picked photos to it.
     */
    public DoorGodDetectPresenter doorGodPresenter;
    /**
     * 初始化的时候，随机生成一个UUID
     */
    public String uuid = "";
    // 识别策略
    public OcrDetectStrategy ocrDetectStrategy;
    /**
     * Built lazily by getUploadHelper and reset by createDetectPresenter. getUploadResult reads
     * this field directly for its decryption key.
     */
    public OcrUploadHelper uploadHelper;

    /**
     * Generated by toJsonMap on each encrypted request and used by getFinalInitResult to decrypt
     * the matching init response. A later toJsonMap call replaces it.
     */
    public byte[] encryptKey = null;

    /**
     * Album state shared by two kinds of presenter: guide presenters write it in onPhotoCaptured,
     * and detect presenters read it. The field is volatile so that a write made on one thread is
     * visible on another.
     */
    public volatile Uri pickedUri;
    public volatile Bitmap pickedBitmap;
    public volatile int pickedDegree;
    public boolean guideActive; // 是否从相册选择的
    public DZJDetectPresenter dzjPresenter;
    /**
     * Maps a card to the cards named in its backupCard list and is filled by applyCardRules. The
     * EID error callback later inserts these backups after the failed card.
     */
    public Map<GuideResponseResult.Card, List<GuideResponseResult.Card>> backupCardMap = new HashMap<>();

    /**
     * Each instance gets a fresh random id, which both onFileReady and uploadCardImage pass along
     * with their uploads.
     */
    public OcrBusinessStrategy(OneSdkParam oneSdkParam) {
        super(oneSdkParam);
        uuid = UUID.randomUUID().toString();
    }

    /**
     * Reads the static field once into a local, so the null check and the call use the same
     * reference even if setAppFunction runs in between.
     */
    public static void sendJsonToClient(JSONObject jsonObject) {
        IDoorGodClientAppFunction function = appFunction;
        if (function == null) {
            return;
        }
        function.sendJson(jsonObject);
    }

    /**
     * Null or empty events are dropped, and so is every event while no host callback is set.
     */
    public static void reportEvent(String event) {

        if (appFunction == null) {
            return;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }

        appFunction.sendMessage(event);

    }

    /**
     * Filters the same way as reportEvent, and both methods end in the callback's sendMessage.
     */
    public static void reportMessage(String message) {

        if (appFunction == null) {
            return;
        }

        if (TextUtils.isEmpty(message)) {
            return;
        }

        appFunction.sendMessage(message);

    }

    /**
     * The field is static, so this replaces the callback for every instance at once.
     */
    public static void setAppFunction(@NonNull IDoorGodClientAppFunction func) {
        appFunction = func;
    }

    /**
     * These static accessors let the anonymous presenters below read and write this instance's
     * state. Each setter returns the value it stored.
     */
    public static boolean checkGuideActive(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.guideActive;
    }

    public static boolean setGuideActiveOf(OcrBusinessStrategy ocrBusinessStrategy, boolean active) {
        ocrBusinessStrategy.guideActive = active;
        return active;
    }

    public static GuideResponseResult getGuideResultOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.guideResponse;
    }

    public static Uri setPickedUriOf(OcrBusinessStrategy ocrBusinessStrategy, Uri uri) {
        ocrBusinessStrategy.pickedUri = uri;
        return uri;
    }

    public static Bitmap getPickedBitmapOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.pickedBitmap;
    }

    public static Bitmap setPickedBitmapOf(OcrBusinessStrategy ocrBusinessStrategy,Bitmap bitmap) {
        ocrBusinessStrategy.pickedBitmap = bitmap;
        return bitmap;
    }

    public static int setPickedDegreeOf(OcrBusinessStrategy ocrBusinessStrategy,int degree) {
        ocrBusinessStrategy.pickedDegree = degree;
        return degree;
    }

    public static DZJDetectPresenter getDzjPresenterOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.dzjPresenter;
    }

    public static DoorGodDetectPresenter getDoorGodPresenterOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.doorGodPresenter;
    }

    /**
     * Returns the same guideResponse as getGuideResultOf and getCardGuideResultOf.
     */
    public static GuideResponseResult getCurrentGuideResultOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.guideResponse;
    }

    public static OcrDetectStrategy getDetectStrategyOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.ocrDetectStrategy;
    }

    public static GuideResponseResult getCardGuideResultOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.guideResponse;
    }

    /**
     * Returns a raw Map, so callers such as the EID error callback must cast the looked-up value
     * to List.
     */
    public static Map getBackupCardMapOf(OcrBusinessStrategy ocrBusinessStrategy) {
        return ocrBusinessStrategy.backupCardMap;
    }

    /**
     * Always true, so in applyCardRules the NFC check alone decides whether EID cards are replaced
     * by their backups.
     */
    public final boolean isBackupEnabled() {
        return true;
    }

    /**
     * A true postNewUpload sends the body through postUpload, and false sends it through
     * postUploadV2. Headers and callback pass through unchanged.
     */
    public void requestUpload(OneSdkService oneSdkService, Map<String, Object> uploadBody, Map<String, Object> headers, boolean postNewUpload, RpcService.Callback<String> mCallback) {
        if (postNewUpload) {
            oneSdkService.postUpload(uploadBody, headers, mCallback);
        } else {
            oneSdkService.postUploadV2(uploadBody, headers, mCallback);
        }
    }

    @Override
    public void reportUploadDetail(BuryPoint buryPoint, BuryPointMethodParams params) {

        // Door-god and DZJ cards get a detect-result report that adds the album flag (1 or 0) and
        // the upload URL tag. In album mode it also adds the helper's elapsed time; otherwise that
        // value is 0. Other cards, or a missing controller, fall back to the base report.
        DetectController detectController = getDetectController();
        if (detectController != null) {
            GuideResponseResult.Card currentCard = detectController.getCurrentCard();
            if (currentCard != null && (CardUtil.isDoorGodCard(currentCard) || CardUtil.isDzjCard(currentCard))) {
                buryPoint.reportDetectResult(
                        params.code,
                        params.message,
                        params.voice,
                        params.startTime,
                        params.endTime,
                        guideActive ? 1 : 0,
                        guideActive ? getUploadHelper().getElapsedTime() : 0.0,
                        AccessSecurityHttpHelper.getUrlTag(getServiceUrl())
                );
                return;
            }
        }

        super.reportUploadDetail(buryPoint, params);
    }

    @Override
    public void handleError(int code, String message, JSONObject cardRuleConfig) {
        // The upload helper gets the first chance to handle the error. The base handling runs only
        // when the helper returns false.
        if (!getUploadHelper().handleError(code, message, cardRuleConfig)) {
            super.handleError(code, message, cardRuleConfig);
        }
    }

    @Override
    public void onFileReady(int currentIndex, File file) {
        // The helper builds the request body asynchronously. Once the body is ready, an RPC
        // service keyed by getBizTitle is created and the body is posted with empty headers.
        getUploadHelper().uploadFile(currentIndex, file, new IUploadRequestBodyCallback() {
            @Override
            public void onError(OneSdkError errorCode) {
                // 暂不做处理
            }

            @Override
            public void onBodyReady(Map<String, Object> body) {
                OneSdkService oneSdkService = new RpcServiceFactory(OneSdkManager.getContext())
                        .newRpcService(OneSdkService.class, getBizTitle());
                // isPostUpload decides which endpoint variant requestUpload calls.
                boolean isPostUpload = isPostUpload();
                System.currentTimeMillis();
                requestUpload(oneSdkService, body, new HashMap<>(), isPostUpload, new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
            }
        }, uuid);
    }

    @Override
    public void uploadCardImage(int currentIndex) {
        // createDetectStrategy must have run first, or ocrDetectStrategy is null.
        getUploadHelper().uploadCardImage(currentIndex, ocrDetectStrategy.getCardFile(), new IUploadRequestBodyCallback() {
            @Override
            public void onError(OneSdkError error) {
                // 暂不做处理
            }

            @Override
            public void onBodyReady(Map<String, Object> body) {
                OneSdkService oneSdkService = new RpcServiceFactory(OneSdkManager.getContext())
                        .newRpcService(OneSdkService.class, getBizTitle());
                boolean isPostUpload = isPostUpload();
                System.currentTimeMillis();
                requestUpload(oneSdkService, body, new HashMap<>(), isPostUpload, new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                    }

                    @Override
                    public void onFailure(IOException e) {
                    }
                });
            }
        }, uuid);
    }

    @Override
    public void moveToNextCard(JSONObject response) {
        // If the helper consumes the response, the base never advances to the next card.
        if (!getUploadHelper().tryHandleResponse(response)) {
            super.moveToNextCard(response);
        }
    }

    @Override
    public void notifyResult(OneSdkError errorCode, JSONObject result) {
        // While a door-god presenter is active, the base result path is bypassed. Instead, the
        // picked bitmap is recycled and cleared, the error code is reported with the album flag
        // and the helper's upload status, the camera is released, and the SDK exits with the
        // report.
        if (doorGodPresenter != null && doorGodPresenter.isDoorGodActive()) {
            // 释放图片
            if (pickedBitmap != null) {
                if (!pickedBitmap.isRecycled()) {
                    pickedBitmap.recycle();
                }
                pickedBitmap = null;
            }
            getDetectController().getBuryPoint().reportErrorCode(errorCode.code, guideActive ? 1 : 0);
            getDetectController().getBuryPoint().reportErrorDetail(errorCode.code, getUploadHelper().getUploadStatus());
            getDetectController().releaseCamera();
            OneSdkManager.exitWithReport(errorCode, result);
        } else {
            // Every other case, including a null or inactive door-god presenter, uses the base
            // result handling.
            super.notifyResult(errorCode, result);
        }
    }

    @Override
    public void switchCard(int index) {
        // The size check runs before the helper, so an oversized picked image blocks the switch. A
        // null bitmap skips the check entirely.
        Bitmap bitmap = getOcrDetectStrategy().getBitmap();
        if (bitmap != null) {
            float fileSize = getJpegSizeMb(bitmap, getPickedDegree()); // 当前图片的大小
            // Compared in MB against the card's album limit. For example, a 6.2 MB JPEG against a
            // limit of 5 shows the ALBUM_PIC_TOO_LARGE dialog, whose button restarts detection.
            if (fileSize > getGuideResponse().cards.get(index).albumUploadImgSize) {
                getDetectController().getDialog().showErrorDialogWithFlag(
                        OneSdkError.ALBUM_PIC_TOO_LARGE.code,
                        getTooBigMessage(getGuideResponse().cards.get(index).albumUploadImgSize),
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                restartDetect();
                            }
                        }, guideActive
                );
                return;
            }
        }
        // With no bitmap, or one within the limit, the helper may claim the switch. Otherwise the
        // base switches cards.
        if (!getUploadHelper().handleCardSelect(index)) {
            super.switchCard(index);
        }
    }

    @Override
    public DetectStrategy createDetectStrategy() {
        // Kept in ocrDetectStrategy because uploadCardImage, switchCard, getJpegSizeMb and the EID
        // success callback all read it from there.
        ocrDetectStrategy = new OcrDetectStrategy(this);
        return ocrDetectStrategy;
    }

    @Override
    public String getTipText() {
        // The value is a URL resolved by OneSdkManager.resolveCustomUrl from a fixed path with
        // apiVersion and postKey query parameters, not literal text.
        return OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/risk_god_burypoint_digital_oneid?apiVersion=1.0.0&postKey=data");
    }

    @Override
    public JSONObject getFinalInitResult(JSONObject initResult) {
        // With the flag on, the init response carries its payload encrypted under result.enRes. It
        // is decrypted with the key from the last toJsonMap call. Any exception, including a
        // missing result object, an empty enRes or a wrong key, returns null instead of a base
        // result.
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            try {
                JSONObject resultJson = initResult.optJSONObject("result");
                String encryptStr = resultJson.optString("enRes");
                String decryptResult = Decrypter.decrypt(encryptStr, encryptKey);
                return new JSONObject(decryptResult);
            } catch (Throwable e) {
                return null;
            }
        } else {
            return super.getFinalInitResult(initResult);
        }
    }

    @Override
    public JSONObject getUploadResult(JSONObject initResult) {
        // Decrypts upload responses the same way, but uses the key held by the upload helper, read
        // straight from the uploadHelper field.
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            try {
                JSONObject resultJson = initResult.optJSONObject("result");
                String encryptStr = resultJson.optString("enRes");
                String decryptResult = Decrypter.decrypt(encryptStr, uploadHelper.getEncryptKey());
                return new JSONObject(decryptResult);
            } catch (Throwable e) {
                return null;
            }
        } else {
            return super.getUploadResult(initResult);
        }
    }

    @Override
    public String getCardHint(int index) {
        // Door-god cards show the camera permission instruction in place of the base hint.
        if (CardUtil.isDoorGodCard(guideResponse.cards.get(index))) {
            return OneSdkManager.getLocalizedString(R.string.safety_onesdk_ocr_camera_permission_instruction);
        } else {
            return super.getCardHint(index);
        }
    }

    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams pageParams, DetectStrategy detectStrategy) {

        // All three per-card references are cleared first. This way a card with neither a door-god
        // nor a DZJ presenter does not inherit the previous card's, and the next getUploadHelper
        // call binds the helper to whichever presenter is built here.
        doorGodPresenter = null;
        dzjPresenter = null;
        uploadHelper = null;

        // EID cards get a presenter carrying the card's retry count and a callback that can fall
        // back to backup cards.
        if (CardUtil.isEidCard(pageParams.card)) {
            EidDetectPresenter eidPresenter = new EidDetectPresenter(activity, pageParams, detectStrategy);
            eidPresenter.setFailRetryTimes(pageParams.card.failRetryTimes);
            eidPresenter.setEidCallback(createEidCallback(pageParams.cardIndex));
            return eidPresenter;
        }


        if (CardUtil.isDoorGodCard(pageParams.card)) { // 门神
            // In album mode the attached view shows the picked image, and detection starts only
            // once a bitmap exists. In camera mode detection starts at once.
            doorGodPresenter = new DoorGodDetectPresenter(OcrBusinessStrategy.this,activity,  pageParams, detectStrategy) {
                @Override
                public boolean isGuideActiveFlag() {
                    return OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this);
                }


                @Override
                public void attachView(IDetectView detectView) {
                    super.attachView(detectView);
                    if (OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this)) {
                        showPickedBitmap(OcrBusinessStrategy.this.getPickedBitmap());
                    }
                }

                @Override
                public void onStartDetect() {
                    // Example: in album mode with no bitmap yet, the condition is false || false,
                    // so detection waits until a photo arrives through onPhotoCaptured.
                    if (!OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this) || OcrBusinessStrategy.this.getPickedBitmap() != null) {
                        super.onStartDetect();
                    }
                }
            };
            return doorGodPresenter;
        }


        // DZJ cards get the same album-aware overrides as door-god cards.
        if (CardUtil.isDzjCard(pageParams.card)) {
            dzjPresenter = new DZJDetectPresenter(activity, pageParams, detectStrategy, OcrBusinessStrategy.this) {
                @Override
                public boolean isGuideActiveFlag() {
                    return OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this);
                }

                @Override
                public void attachView(IDetectView detectView) {
                    super.attachView(detectView);
                    if (OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this)) {
                        showPickedBitmap(OcrBusinessStrategy.this.getPickedBitmap());
                    }
                }

                @Override
                public void onStartDetect() {
                    if (!OcrBusinessStrategy.checkGuideActive(OcrBusinessStrategy.this) || OcrBusinessStrategy.this.getPickedBitmap() != null) { // 非过指引 或 选择图片后
                        super.onStartDetect();
                    }
                }
            };
            return dzjPresenter;
        }
        return super.createDetectPresenter(activity, pageParams, detectStrategy);
    }

    @Override
    public BaseDetectView createDetectView(int currentIndex) {
        // The EID check comes first. After it, vertical cards whose algoModelSwitch is off get the
        // Shannon vertical view.
        if (CardUtil.isEidCard(guideResponse.cards.get(currentIndex))) {
            return new EidDetectView();
        }
        if (guideResponse.cards.get(currentIndex).isVertical() && !guideResponse.cards.get(currentIndex).algoModelSwitch) {
            return new ShannonVerticalDetectView();
        }
        return super.createDetectView(currentIndex);
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        // Every guide page starts in camera mode with no picked Uri. The DZJ branch then always
        // turns album mode on, while the other branches turn it on only when the user opens the
        // album.
        pickedUri = null;
        guideActive = false;
        // EID guide pages get the card's retry count and the same backup-aware callback as the EID
        // detect presenter.
        if (CardUtil.isEidCard(guideResponse.cards.get(pageParams.cardIndex))) {
            EidGuidePresenter eidGuidePresenter = new EidGuidePresenter(activity, pageParams);
            eidGuidePresenter.setFailRetryTimes(guideResponse.cards.get(pageParams.cardIndex).failRetryTimes);
            eidGuidePresenter.setEidCallback(createEidCallback(pageParams.cardIndex));
            return eidGuidePresenter;
        }
        if (CardUtil.isDzjCard(guideResponse.cards.get(pageParams.cardIndex))) {
            guideActive = true;
            DZJGuidePresenter dzjGuidePresenter = new DZJGuidePresenter(activity, pageParams) {
                @Override
                public void attachView(IGuideView view) {
                    // Recycles any bitmap left over from an earlier pick whenever the guide is
                    // shown again, so the next detect page starts without a stale image and its
                    // memory is freed.
                    super.attachView(view);
                    if (getPickedBitmapOf(OcrBusinessStrategy.this) != null) { // 释放图片
                        if (!getPickedBitmapOf(OcrBusinessStrategy.this).isRecycled()) {
                            getPickedBitmapOf(OcrBusinessStrategy.this).recycle();
                        }
                        setPickedBitmapOf(OcrBusinessStrategy.this, null);
                    }
                }

                @Override
                public void releaseResources() {
                    // Releasing the guide also releases the DZJ detect presenter, if one exists.
                    super.releaseResources();
                    if (getDzjPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDzjPresenterOf(OcrBusinessStrategy.this).release();
                    }
                }

                @Override
                public void onPhotoCaptured(Uri uri, Bitmap bitmap, int degree) {
                    // Stores the photo for the detect presenter to read later, and pushes it at
                    // once to a DZJ presenter that already exists.
                    super.onPhotoCaptured(uri, bitmap, degree);
                    setPickedUriOf(OcrBusinessStrategy.this, uri);
                    setPickedBitmapOf(OcrBusinessStrategy.this, bitmap);
                    setPickedDegreeOf(OcrBusinessStrategy.this, degree);
                    if (getDzjPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDzjPresenterOf(OcrBusinessStrategy.this).showPickedBitmap(getPickedBitmapOf(OcrBusinessStrategy.this));
                    }
                }
            };
            return dzjGuidePresenter;
        }

        // algoType 10 and 11 get the same album-aware presenter; they differ only in the guide
        // voice file.
        if (10 == guideResponse.cards.get(pageParams.cardIndex).algoType) {
            return new GuidePresenterImpl(activity, pageParams) {
                @Override
                public void attachView(IGuideView view) {
                    super.attachView(view);
                    if (getPickedBitmapOf(OcrBusinessStrategy.this) != null) { // 释放图片
                        if (!getPickedBitmapOf(OcrBusinessStrategy.this).isRecycled()) {
                            getPickedBitmapOf(OcrBusinessStrategy.this).recycle();
                        }
                        setPickedBitmapOf(OcrBusinessStrategy.this, null);
                    }
                }

                @Override
                public String getVoicePath() {
                    return "safe_god_sound_cyzg_guide.mp3";
                }
                // 设置相册允许标识
                @Override
                public void openAlbum(Activity activity) {
                    setGuideActiveOf(OcrBusinessStrategy.this, true);
                    //选相册
                    super.openAlbum(activity);
                }

                @Override
                public void onStartClick() {
                    // Tapping start means camera capture, so album mode is switched off before the
                    // base starts.
                    setGuideActiveOf(OcrBusinessStrategy.this, false);
                    super.onStartClick();
                }

                @Override
                public void releaseResources() {
                    // Releasing the guide also releases the door-god detect presenter, if one
                    // exists.
                    super.releaseResources();
                    if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDoorGodPresenterOf(OcrBusinessStrategy.this).release();
                    }
                }

                @Override
                public void onPhotoCaptured(Uri uri, Bitmap bitmap, int degree) {
                    // Same handoff as in the DZJ guide, but the photo goes to the door-god
                    // presenter.
                    super.onPhotoCaptured(uri, bitmap, degree);
                    setPickedUriOf(OcrBusinessStrategy.this, uri);
                    setPickedBitmapOf(OcrBusinessStrategy.this, bitmap);
                    setPickedDegreeOf(OcrBusinessStrategy.this, degree);
                    if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDoorGodPresenterOf(OcrBusinessStrategy.this).showPickedBitmap(getPickedBitmapOf(OcrBusinessStrategy.this));
                    }
                }
            };
        }

        if (11 == guideResponse.cards.get(pageParams.cardIndex).algoType) {
            return new GuidePresenterImpl(activity, pageParams) {
                @Override
                public void attachView(IGuideView view) {
                    super.attachView(view);
                    if (getPickedBitmapOf(OcrBusinessStrategy.this) != null) { // 释放图片
                        if (!getPickedBitmapOf(OcrBusinessStrategy.this).isRecycled()) {
                            getPickedBitmapOf(OcrBusinessStrategy.this).recycle();
                        }
                        setPickedBitmapOf(OcrBusinessStrategy.this, null);
                    }
                }

                @Override
                public String getVoicePath() {
                    return "safe_god_sound_jdk_guide.mp3";
                }
                // 设置相册允许标识
                @Override
                public void openAlbum(Activity activity) {
                    setGuideActiveOf(OcrBusinessStrategy.this, true);
                    //选相册
                    super.openAlbum(activity);
                }

                @Override
                public void onStartClick() {
                    setGuideActiveOf(OcrBusinessStrategy.this, false);
                    super.onStartClick();
                }

                @Override
                public void releaseResources() {
                    super.releaseResources();
                    if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDoorGodPresenterOf(OcrBusinessStrategy.this).release();
                    }
                }

                @Override
                public void onPhotoCaptured(Uri uri, Bitmap bitmap, int degree) {
                    super.onPhotoCaptured(uri, bitmap, degree);
                    setPickedUriOf(OcrBusinessStrategy.this, uri);
                    setPickedBitmapOf(OcrBusinessStrategy.this, bitmap);
                    setPickedDegreeOf(OcrBusinessStrategy.this, degree);
                    if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                        getDoorGodPresenterOf(OcrBusinessStrategy.this).showPickedBitmap(getPickedBitmapOf(OcrBusinessStrategy.this));
                    }
                }
            };
        }
        // Any other card type gets the default guide presenter.
        return createDefaultGuidePresenter(activity, pageParams);
    }


    /**
     * Normalises every card and links backup cards. Returns null when a card names a backup that
     * is not in the list. The linked backups are then removed from the list. If NFC is supported
     * they stay out; otherwise each EID card is replaced in place by its backups.
     */
    public final GuideResponseResult applyCardRules(GuideResponseResult result) {
        // 如果没有安装nfc，则默认双证拍摄模式
        boolean nfcSupported = NfcUtil.isNfcSupported(OneSdkManager.getContext());

        // This local BuryPoint is used here only to record NFC support against this session's
        // parameters.
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = oneSdkParam.oneId;
        businessParam.token = oneSdkParam.token;
        businessParam.bizCode = oneSdkParam.bizCode;
        businessParam.cardArray = oneSdkParam.cardArray;
        BuryPoint buryPoint = new BuryPoint(businessParam);
        buryPoint.setNfcSupported(nfcSupported);

        for (int i = 0; i < result.cards.size(); i++) {
            GuideResponseResult.Card card = result.cards.get(i);
            // EID cards are forced to typesetting 2 with both model switches off.
            if (CardUtil.isEidCard(card)) {
                card.typesetting = 2;
                card.algoModelSwitch = false;
                card.screenModelSwitch = false;
            }

            // Album limits are clamped to (0, 5000] for length and (0, 5] for size. For example, a
            // size of 0 or 8 becomes 5, while 3 stays 3. switchCard compares the size with the
            // picked image's JPEG size in MB.
            if (CardUtil.hasAlbumLimit(card)) {
                if (card.albumUploadImgLength <= 0 || card.albumUploadImgLength > 5000) {
                    card.albumUploadImgLength = 5000;
                }

                if (card.albumUploadImgSize <= 0 || card.albumUploadImgSize > 5) {
                    card.albumUploadImgSize = 5;
                }
            }

            // Negative thresholds are replaced with fixed defaults. Zero and positive values are
            // kept as sent.
            if (card.screenLicenseScore < 0) {
                card.screenLicenseScore = 0.5f;
            }
            if (card.blurThreshold < 0) {
                card.blurThreshold = 0.9f;
            }
            if (card.reflectiveScore < 0) {
                card.reflectiveScore = 0.9f;
            }
            if (card.toFarScore < 0) {
                card.toFarScore = 0.4f;
            }
            if (card.toCloseScore < 0) {
                card.toCloseScore = 0.8f;
            }

            List<String> backupCardList = card.backupCard;
            // Cards without backups skip the linking below.
            if (backupCardList == null || backupCardList.isEmpty()) {
                continue;
            }
            for (int j = 0; j < backupCardList.size(); j++) {
                String cardCode = backupCardList.get(j);
                if (TextUtils.isEmpty(cardCode)) {
                    continue;
                }
                // Each backup name is looked up across all cards, and the first card whose
                // cardName matches is appended to this card's list. If the scan passes the last
                // card without a match, the whole response is rejected with null. For example,
                // backupCard ["A"] with no card named A returns null.
                for (int k = 0; k < result.cards.size(); k ++) {
                    GuideResponseResult.Card backupCard = result.cards.get(k);
                    if (cardCode.equals(backupCard.cardName)) {
                        if (backupCardMap.get(card) == null) {
                            backupCardMap.put(card, new LinkedList<GuideResponseResult.Card>());
                        }
                        backupCardMap.get(card).add(backupCard);
                        break;
                    }
                    if (k == result.cards.size() - 1) { // 没有找到相应的备选证件
                        return null;
                    }
                }
            }
        }

        // Linked backups leave the main list, so they appear only when swapped in below or when
        // the EID error callback inserts them.
        for (Map.Entry<GuideResponseResult.Card, List<GuideResponseResult.Card>> entry : backupCardMap.entrySet()) {
            result.cards.removeAll(entry.getValue());
        }

        // With NFC available, EID cards stay in the list, and their backups wait in backupCardMap
        // for the EID error path.
        if (nfcSupported && isBackupEnabled()) {
            return result;
        }

        // Without NFC, each EID card that has backups is replaced in place. Example: after the
        // earlier removal the list is [EID, C], with EID listing A and B. EID is removed at 0, A
        // and B are inserted at 0 to give [A, B, C], and i becomes 0 + 2 - 1 = 1. The loop then
        // resumes at index 2 with C and never revisits the inserted cards.
        for (int i = 0; i < result.cards.size(); i ++) {
            GuideResponseResult.Card card = result.cards.get(i);
            if (CardUtil.isEidCard(card) && backupCardMap.get(card) != null) {
                result.cards.remove(i);
                // Removing the entry means the EID error callback can no longer find backups for
                // this card.
                List<GuideResponseResult.Card> backupCard = backupCardMap.remove(card);
                if (backupCard != null && !backupCard.isEmpty()) {
                    result.cards.addAll(i, backupCard);
                    i = i + backupCard.size() - 1;
                }
            }
        }

        return result;
    }

    @Override
    public BaseGuideView createGuideView(int currentIndex) {
        // Chooses the view with the same rules as createDetectView: EID first, then vertical cards
        // with algoModelSwitch off.
        if (CardUtil.isEidCard(guideResponse.cards.get(currentIndex))) {
            return new EidGuideView();
        }
        if (guideResponse.cards.get(currentIndex).isVertical() && !guideResponse.cards.get(currentIndex).algoModelSwitch) {
            return new ShannonVerticalGuideView();
        }
        return super.createGuideView(currentIndex);
    }

    @Override
    public GuideResponseResult parseGuideResponse(GuideResponseResult response) {
        // Every guide response passes through applyCardRules, so a null here means a backup name
        // could not be matched.
        return applyCardRules(response);
    }

    /**
     * 获取图片压缩为JPEG后的大小（MB）
     */
    public float getJpegSizeMb(Bitmap bitmap, int degree) {
        // A null or recycled bitmap measures 0, which never exceeds a positive limit. Example:
        // 2,621,440 bytes gives 2621440 / 1024 / 1024 = 2.5 MB.
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Measured at the quality the card file is uploaded with.
            bitmap.compress(Bitmap.CompressFormat.JPEG, getOcrDetectStrategy().getCaptureQuality(), output);
            byte[] result = output.toByteArray();
            return result.length / 1024f / 1024f;
        }
        return 0f;
    }

    @Override
    public Class<GuideResponseResult> getResultClass() {
        return GuideResponseResult.class;
    }

    /**
     * The fallback guide presenter. It has the same album handling as the algoType 10 and 11
     * presenters, with the intro voice file.
     */
    public final BaseGuidePresenter createDefaultGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        GuidePresenterImpl guidePresenter = new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void attachView(IGuideView view) {
                super.attachView(view);
                if (getPickedBitmapOf(OcrBusinessStrategy.this) != null) { // 释放图片
                    if (!getPickedBitmapOf(OcrBusinessStrategy.this).isRecycled()) {
                        getPickedBitmapOf(OcrBusinessStrategy.this).recycle();
                    }
                    setPickedBitmapOf(OcrBusinessStrategy.this, null);
                }
            }

            @Override
            public String getVoicePath() {
                return "safety_god_sound_step_intro.mp3";
            }
            // 设置相册允许标识
            @Override
            public void openAlbum(Activity activity) {
                setGuideActiveOf(OcrBusinessStrategy.this, true);
                super.openAlbum(activity);
            }

            @Override
            public void onStartClick() {
                setGuideActiveOf(OcrBusinessStrategy.this, false);
                super.onStartClick();
            }

            @Override
            public void releaseResources() {
                super.releaseResources();
                if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                    getDoorGodPresenterOf(OcrBusinessStrategy.this).release();
                }
            }

            @Override
            public void onPhotoCaptured(Uri uri, Bitmap bitmap, int degree) {
                super.onPhotoCaptured(uri, bitmap, degree);
                setPickedUriOf(OcrBusinessStrategy.this, uri);
                setPickedBitmapOf(OcrBusinessStrategy.this, bitmap);
                setPickedDegreeOf(OcrBusinessStrategy.this, degree);
                if (getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                    getDoorGodPresenterOf(OcrBusinessStrategy.this).showPickedBitmap(getPickedBitmapOf(OcrBusinessStrategy.this));
                }

                // For algoType 12, the door-god presenter processes the picked image at once
                // instead of waiting for detection to start.
                if (12 == getCurrentGuideResultOf(OcrBusinessStrategy.this).cards.get(pageParams.cardIndex).algoType
                        && getDoorGodPresenterOf(OcrBusinessStrategy.this) != null) {
                    getDoorGodPresenterOf(OcrBusinessStrategy.this).processPickedImage();
                }
            }
        };
        return guidePresenter;
    }

    public final EidCallback createEidCallback(int cardIndex) {
        return new EidCallback() {
            @Override
            public void onSuccess(String data) {
                // EID success hands the data to the detect strategy, which createDetectStrategy
                // must already have built.
                OcrBusinessStrategy.getDetectStrategyOf(OcrBusinessStrategy.this).onEidSuccess(data);
            }

            @Override
            public void onError(OneSdkError error) {
                // 有备选证件时插入到当前证件之后继续流程
                List backupCards = (List) OcrBusinessStrategy.getBackupCardMapOf(OcrBusinessStrategy.this)
                        .get(OcrBusinessStrategy.getCardGuideResultOf(OcrBusinessStrategy.this).cards.get(cardIndex));
                // Backups are looked up by the card object at cardIndex, which must be the same
                // key that applyCardRules stored. Without a detect process, the flow ends with
                // STATE_EXCEPTION. Otherwise the backups are spliced in at cardIndex + 1, the
                // camera is released and that card is shown. Example: a failure at index 0 with
                // backups [A, B] turns [EID, C] into [EID, A, B, C] and shows A.
                if (backupCards != null && !backupCards.isEmpty()) {
                    if (OneSdkManager.getDetectProcess() == null) {
                        OcrBusinessStrategy.this.notifyResult(OneSdkError.STATE_EXCEPTION, null);
                    } else {
                        OcrBusinessStrategy.getGuideResultOf(OcrBusinessStrategy.this).cards.addAll(cardIndex + 1, backupCards);
                        OcrBusinessStrategy.this.getDetectController().releaseCamera();
                        OneSdkManager.getDetectProcess().showCard(cardIndex + 1);
                    }
                    return;
                }
                // With no backups, the EID error becomes the final result.
                OcrBusinessStrategy.this.notifyResult(error, null);
            }
        };
    }

    @Override
    public String getBizCode() {
        // Returns a resolved init-config endpoint URL, using the encrypted variant when the flag
        // is on, to match toJsonMap and getFinalInitResult.
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            return OneSdkManager.resolveUrl("sec/risk-gateway/common/risk_god_init_config_sdk_encrypt?apiVersion=1.0.0");
        } else {
            return OneSdkManager.resolveUrl("sec/risk-gateway/common/risk_god_init_config_sdk?apiVersion=1.0.0");
        }
    }

    public int getPickedDegree() {
        return pickedDegree;
    }


    @Override
    public String getBizTitle() {
        // Resolved URL for uploading low-quality files. It also serves as the RPC service key when
        // onFileReady and uploadCardImage post uploads.
        return OneSdkManager.resolveUrl("sec/risk-gateway/common/risk_god_upload_low_quality_file_sdk?apiVersion=1.0.0");
    }


    @Override
    public GuideParam buildRequestParams() {
        // Copies the identity fields, then serialises a copy of the card list plus the locale into
        // dataJson.
        GuideParam request = new GuideParam();
        request.bizCode = oneSdkParam.bizCode;
        request.oneId = oneSdkParam.oneId;
        request.token = oneSdkParam.token;

        GuideParam.DataJson dataJson;
        // A cardArray containing EID_S1 switches to the EID data class, so the EID-specific fields
        // are serialised too.
        if (oneSdkParam.cardArray.contains("EID_S1")) {
            dataJson = new EidGuideParamDataJson();
        } else {
            dataJson = new GuideParam.DataJson();
        }
        // A new list, so later edits to the request list do not change oneSdkParam.cardArray.
        dataJson.cardArray = new LinkedList<>(oneSdkParam.cardArray);

        dataJson.language = oneSdkParam.locale;
        request.dataJson = GsonUtils.toJson(dataJson, true);
        return request;
    }

    public boolean isGuideActive() {
        return guideActive;
    }

    public OcrDetectStrategy getOcrDetectStrategy() {
        return ocrDetectStrategy;
    }
    @Override
    public int resolveErrorAction(int errorCode, String errorMsg, JSONObject response) {
        // Every error action comes from the helper, which sees only the code; the message and
        // response are not consulted.
        return getUploadHelper().handleErrorAction(errorCode);
    }

    /**
     * 需要重新拍摄，或者重新选择    照片  的文案。
     */
    public int getRetakeTextRes() {
        // A non-null pickedUri selects the reselect text. createGuidePresenter clears the Uri on
        // every guide page, so a fresh page shows the recapture text.
        return pickedUri == null ? R.string.safety_onesdk_recapture : R.string.safety_onesdk_reselect;
    }

    @Override
    public void requestUploadBody(int currentIndex, IUploadRequestBodyCallback callback) {
        getUploadHelper().requestUploadBody(currentIndex, callback);
    }

    public Bitmap getPickedBitmap() {
        if (pickedBitmap == null) {
            return null;
        }
        return pickedBitmap;
    }


    @Override
    public String getServiceUrl() {
        // Upload endpoint, using the encrypted variant when the flag is on, to match the
        // decryption in getUploadResult.
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            return OneSdkManager.resolveUrl("sec/risk-gateway/common/risk_god_upload_sdk_encrypt?apiVersion=1.0.0");
        } else {
            return OneSdkManager.resolveUrl("sec/risk-gateway/common/risk_god_upload_sdk?apiVersion=1.0.0");
        }
    }

    public OcrUploadHelper getUploadHelper() {
        // Built on first use after createDetectPresenter resets it. The helper prefers the DZJ
        // presenter over the door-god one, and gets null when neither exists, as for EID cards.
        if (uploadHelper == null) {
            uploadHelper = new OcrUploadHelper(OcrBusinessStrategy.this);

            uploadHelper.setPresenter(dzjPresenter == null ? doorGodPresenter : dzjPresenter);
        }
        return uploadHelper;
    }

    public int getUploadCode() {
        return getUploadHelper().getUploadStatus();
    }

    @Override
    public Map<String, Object> toJsonMap(GuideParam request) {
        // With the flag on, each call generates a fresh key and stores it in encryptKey. The body
        // carries the encrypted request as enReq and the key, itself encrypted, as key.
        // getFinalInitResult needs this same key, so another encrypted request must not replace it
        // before the init response is decoded.
        if (ApolloHolder.isOcrEnabled(BIZ_TYPE.TYPE_OCR.toString())) {
            // 接口过加密
            Map<String, Object> params = new HashMap<>();
            JSONObject paramsJson = JsonUtils.convertToJSONObject(request);
            encryptKey = Encrypter.generateKey();
            params.put("enReq", Encrypter.encrypt(paramsJson.toString(), encryptKey));
            params.put("key", Encrypter.encryptKey(encryptKey));
            return params;
        } else {
            return super.toJsonMap(request);
        }
    }
}
