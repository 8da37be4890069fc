/*
 * Runs the vehicle-photo capture flow inside the SDK's generic business framework. It turns the
 * guide endpoint's response into a single capture card, builds the detection config and strategy
 * from that card, and supplies customised guide and detect presenters and views. Mutable fields
 * shared by these pieces carry state between them: guideResult, detectStrategy, detectPresenter,
 * guideShowing, detectFinished, degradeType, uploadDone and the album data. For that reason
 * parseGuideResponse must run before any factory method that reads guideResult. Capture data is
 * watermarked, encrypted and packaged by requestUploadBody; on the last card, moveToNextCard calls
 * submitVerify, whose success sets uploadDone and calls moveToNextCard again.
 */
package com.didichuxing.security.carface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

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
import com.didi.safety.onesdk.business.detect.DetectPresenterImpl;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.business.detect.IDetectView;
import com.didi.safety.onesdk.business.guide.BaseGuidePresenter;
import com.didi.safety.onesdk.business.guide.BaseGuideView;
import com.didi.safety.onesdk.business.guide.GuidePresenterImpl;
import com.didi.safety.onesdk.business.guide.IGuideView;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.business.model.OneSdkService;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.http.SystemParam;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.mark.MarkPicHelper;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.FileUtils;
import com.didi.security.wireless.adapter.SecurityWrapper;
import com.didichuxing.alphaonesdk.databean.carface.CarFaceResultBean;
import com.didichuxing.alphaonesdk.databean.carface.carfaceinner.CompleteResult;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.dfbasesdk.encrypt.Encrypter;
import com.didichuxing.dfbasesdk.http.AccessSecurityHttpHelper;
import com.didichuxing.dfbasesdk.http.MultiSerializerForAccessSecurity;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.didichuxing.dfbasesdk.utils.SPHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.security.carface.config.CarfaceConfig;
import com.didichuxing.security.carface.model.CarfaceGuideParam;
import com.didichuxing.security.carface.model.CarfaceGuideResponseResult;
import com.didichuxing.security.carface.service.CarfaceService;
import com.didichuxing.security.carface.view.CarfaceTransportVerticalDetectView;
import com.didichuxing.security.carface.view.CarfaceTransportVerticalGuideView;
import com.didichuxing.security.carface.view.CarfaceVerticalDetectView;
import com.didichuxing.security.carface.view.CarfaceVerticalGuideView;
import com.didichuxing.security.carface.view.ICarfaceAudioPlayer;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CarfaceBusinessStrategy extends BusinessStrategy<CarfaceGuideParam, CarfaceGuideResponseResult> {
    /**
     * The four keys name local preference entries that isDegraded reads and, once its seven-day
     * window has passed, removes together; the code here only reads and clears them.
     */
    public static final String DEGRADE_STATE_KEY = "degrade_state"; // 是否是降级的用户
    public static final String TIMEOUT_COUNT_KEY = "timeout_count";
    public static final String DEGRADE_FIRST_TIME_KEY = "degradefirst_time";
    public static final String FIRST_TIMEOUT_TIME_KEY = "firsttimeout_time";
    // 是否完成识别的标志
    public boolean detectFinished = false;
    // 降级标识
    public int degradeType = 0;
    // 是否为手动选择照片流程
    public boolean guideShowing = false;
    // 引导页数据
    public CarfaceGuideResponseResult guideResult;
    // 上传完成标志
    public boolean uploadDone;
    /**
     * Created by createDetectStrategy. requestUploadBody, dismissDialog and switchCard all
     * dereference it, so they depend on that factory having run first.
     */
    public CarfaceDetectStrategy detectStrategy;
    /**
     * 用于手动选择照片时的data
     */
    public volatile Uri albumUri;
    /**
     * Written together with albumUri and albumBitmap in the guide presenter's onPhotoCaptured. It
     * is the JPEG quality used both for the size check in switchCard and for compressing album
     * pictures in requestUploadBody.
     */
    public volatile int compressQuality;
    /**
     * Holds the picked album image. The guide path also hands it to the detect strategy, and
     * switchCard checks the strategy's copy, not this field.
     */
    public volatile Bitmap albumBitmap;
    /**
     * Set only by createDetectPresenter. The guide presenter treats null here as "the camera page
     * was never built" and then routes album pictures and confirmation through the guide path.
     */
    public DetectPresenterImpl detectPresenter;
    /**
     * Size in KB of the compressed album JPEG from requestUploadBody, reported by
     * reportUploadDetail for album uploads. Integer division truncates, so 150,000 bytes gives 146
     * rather than 146.48.
     */
    public float uploadSizeKb;

    public CarfaceBusinessStrategy(OneSdkParam oneSdkParam) {
        super(oneSdkParam);
    }

    /**
     * Returns the resolved guide endpoint path; the business code itself goes into the request in
     * buildRequestParams.
     */
    @Override
    public String getBizCode() {
        return OneSdkManager.resolveUrl("sec/risk-gateway/common/dd_carface_guide_onesdk?apiVersion=1.0.0");
    }

    /**
     * Copies the three session identifiers from oneSdkParam into the guide request and attaches a
     * fresh SystemParam as its data payload.
     */
    @Override
    public CarfaceGuideParam buildRequestParams() {
        CarfaceGuideParam request = new CarfaceGuideParam();
        request.bizCode = oneSdkParam.bizCode;
        request.oneId = oneSdkParam.oneId;
        request.token = oneSdkParam.token;
        request.dataJson = new SystemParam();
        return request;
    }

    @Override
    public Class<CarfaceGuideResponseResult> getResultClass() {
        return CarfaceGuideResponseResult.class;
    }

    /**
     * Keeps the raw response in guideResult for every later factory and upload method, and maps it
     * to exactly one card. The server's switch strings use "0" for on, so "0" becomes true and any
     * other value, null included, becomes false.
     */
    @Override
    public GuideResponseResult parseGuideResponse(CarfaceGuideResponseResult result) {
        guideResult = result;
        GuideResponseResult responseResult = new GuideResponseResult();
        responseResult.cards = new LinkedList<>();
        GuideResponseResult.Card card = new GuideResponseResult.Card();
        card.algoModelSwitch = true;  //算法开关，控制是否进行算法检测拍摄
        // modelParam and viewColor must be present in the response, because their fields are read
        // without a null check.
        card.detectBadFrameRatio = result.modelParam.carBadFrameRatio;
        // The "是否为车" angle accepts either end of the car, so the hint asks for front or rear. Any
        // other angle is inserted as is; for example "车头" becomes "请拍摄车头".
        if (TextUtils.equals("是否为车", result.angle)) {
            card.cardImgDesc = "请拍摄车头/车尾";
        } else {
            card.cardImgDesc = String.format("请拍摄%s", result.angle);
        }

        card.hintWriting = result.hintWriting;
        card.hintWritingTitle = result.hintWritingTitle;
        // Integer.parseInt throws NumberFormatException if videoLength is null or not a whole
        // number, so the server must send digits such as "5".
        card.videoLength = Integer.parseInt(result.videoLength); //拍摄时视频时长
        card.offsetX = result.offsetX;
        card.offsetY = result.offsetY;
        card.previewUrl = result.previewUrl;  //预览页
        card.confirmUploadPageSwitch = "0".equals(result.hasConfirmationPage);  //预览页开关
        // The guide frame reuses previewUrl, the same URL as the preview page.
        card.guidePageFrameUrl = result.previewUrl;  //引导页url
        card.guidePageSwitch = "0".equals(result.guidePageSwitch); //引导页开关
        card.voicebroadcastSwitch = "0".equals(result.voicebroadcastSwitch); //语音播报开关
        card.outlineUrl = result.outlineUrl; //外部蒙层
        // The server value is multiplied by 1000, so a carAlgTimeout of 15 becomes 15000.
        card.timeOutSec = result.modelParam.carAlgTimeout * 1000; //超时时长
        card.videoCompressRatio = 1f;  //视频压缩比
        card.typesetting = 2;  //排版
        card.flashlightSwitch = "0".equals(result.flashlightSwitch);  //闪关灯开关
        card.collectPageFrameUrl = result.collectPageFrameUrl; // 运输车采集页框url
        card.sceneType = result.sceneType;
        // 设置主题色
        card.viewColor = new GuideResponseResult.ViewColor();
        card.viewColor.themeColor = result.viewColor.themeColor;
        card.viewColor.gradientEndColor = result.viewColor.gradientEndColor;
        card.viewColor.gradientStartColor = result.viewColor.gradientStartColor;

        // 手动选择照片字段
        card.albumUploadSwitch = result.albumUploadSwitch;
        card.albumUploadImgLength = result.albumUploadImgLength;
        card.albumUploadImgSize = result.albumUploadImgSize;
        responseResult.cards.add(card);
        return responseResult;
    }

    @Override
    public DetectStrategy createDetectStrategy() {

        // Read from a remote feature toggle, with false as the default, and passed on through
        // setEnableNewDetect.
        final boolean enableNewDetect = Apollo.getToggle("OneSDK_CarFaceEnableNewDetect", false).allow();

        // Thresholds come from the guide response, except the fixed min and max bounds of 0.5 and
        // 0.85. guideResult must already be set by parseGuideResponse, or this line throws
        // NullPointerException.
        CarfaceConfig config = new CarfaceConfig.Builder()
                .setFocusThreshold(guideResult.modelParam.blurThreshold)
                .setMinThreshold(0.5f)
                .setMaxThreshold(0.85f)
                .setAngle(guideResult.angle)
                .setWhiteUser(guideResult.whiteUser)
                .setBrightnessThreshold(guideResult.modelParam.lightness)
                .setCarExistThreshold(guideResult.modelParam.carThreshold)
                .setPlateRatio(guideResult.modelParam.plateThreshold)
                .setEnableNewDetect(enableNewDetect)
                .build();
        // The strategy also receives this instance. The field keeps a typed reference that is used
        // later for captured images and capture data.
        detectStrategy = new CarfaceDetectStrategy(this, config, guideResult);
        return detectStrategy;
    }

    @Override
    public BaseDetectPresenter createDetectPresenter(FragmentActivity activity, PageParams pageParams, DetectStrategy detectStrategy) {
        // Anonymous subclass of the standard presenter. Its overrides read this strategy's shared
        // fields at call time, so guideShowing and the degrade decision control titles, tracking
        // scene numbers and capture modes.
        detectPresenter = new DetectPresenterImpl(activity, pageParams, detectStrategy, this) {

            @Override
            public void onStopRequested() {
                super.onStopRequested();
                // After the base handling, a toast and an audio tip ask the user to tap the centre
                // of the screen to focus.
                getDetectController().showToast("请点击屏幕中央对焦", 0);
                getDetectController().showTip("carface_click_to_focus.mp3");
            }

            @Override
            public void reportUpload() {
                // Tracking passes 3 for the album flow and 0 for camera capture. reportPause and
                // reportPageHidden use the same numbering.
                getDetectController().getBuryPoint().trackUpload(guideShowing ? 3 : 0);
            }

            @Override
            public void reportPause() {
                getDetectController().getBuryPoint().trackPause(guideShowing ? 3 : 0);
            }

            @Override
            public void restartCamera() {
                super.restartCamera();
                // The two vertical view types get identical handling; any other view type gets
                // only the base restart.
                if (detectView instanceof CarfaceTransportVerticalDetectView) {
                    CarfaceTransportVerticalDetectView carDetectView = (CarfaceTransportVerticalDetectView) detectView;
                    // applyDegradeStrategy sets degradeType as a side effect, so it must run
                    // before trackDegradeCapture reads that field. Any previously shown captured
                    // image is hidden afterwards in every case.
                    if (applyDegradeStrategy(guideResult)) {
                        // 降级时显示降级拍照
                        carDetectView.showDegradeCapture();
                        carDetectView.setDegradeAngle(guideResult.angle);
                        getDetectController().getBuryPoint().trackDegradeCapture(degradeType);
                    }
                    carDetectView.setCapturedImageVisible(false);
                } else if (detectView instanceof CarfaceVerticalDetectView) {
                    CarfaceVerticalDetectView verticalDetectView = (CarfaceVerticalDetectView) detectView;
                    if (applyDegradeStrategy(guideResult)) {
                        verticalDetectView.showDegradeCapture();
                        verticalDetectView.setDegradeAngle(guideResult.angle);
                        getDetectController().getBuryPoint().trackDegradeCapture(degradeType);
                    }
                    verticalDetectView.setCapturedImageVisible(false);
                }
            }

            @Override
            public void onCameraReady() {
                // Logs whatever degradeType the latest applyDegradeStrategy call left, or 0 if
                // none has run yet.
                getDetectController().getBuryPoint().trackCameraReady(degradeType);
            }

            @Override
            public VideoConfig[] createVideoConfigs() {
                // The main recording length is the card's videoLength times 1000, minus one, so 5
                // gives 4999. With the fingerprint switch on, a second config of length 1000
                // carries the start and end temperature and time from the response's two
                // fingerprint items, which must then be non-null.
                VideoConfig videoConfig = new VideoConfig();
                if (guideResult.fingerprintCameraSwitch) {
                    VideoConfig fingerPrintConfig = new VideoConfig();
                    fingerPrintConfig.enableCameraFingurePrint = true;
                    fingerPrintConfig.videoLength = 1000;
                    fingerPrintConfig.temperatureStart = guideResult.didiSecFingerprintCamera.item1.temperature;
                    fingerPrintConfig.temperatureEnd = guideResult.didiSecFingerprintCamera.item2.temperature;
                    fingerPrintConfig.timeStart = guideResult.didiSecFingerprintCamera.item1.time;
                    fingerPrintConfig.timeEnd = guideResult.didiSecFingerprintCamera.item2.time;
                    videoConfig.videoLength = pageParams.card.videoLength * 1000 - 1;
                    return new VideoConfig[]{videoConfig, fingerPrintConfig};
                } else {
                    videoConfig.enableCameraFingurePrint = false;
                    videoConfig.videoLength = pageParams.card.videoLength * 1000 - 1;
                    return new VideoConfig[]{videoConfig};
                }

            }

            @Override
            public int getCompressMode() {
                // Order matters here. A white user with any non-null angle gets mode 2 before the
                // angle is examined; otherwise front gives 0, rear gives 1 and the either-end
                // angle gives 2. A null angle or any other value falls back to the base mode.
                if (guideResult.angle != null && guideResult.whiteUser) {
                    return 2;
                } else if (guideResult.angle != null && guideResult.angle.equals("车头")) {
                    return 0;
                } else if (guideResult.angle != null && guideResult.angle.equals("车尾")) {
                    return 1;
                } else if (guideResult.angle != null && guideResult.angle.equals("是否为车")) {
                    return 2;
                }
                return super.getCompressMode();
            }

            @Override
            public void reportPageHidden() {
                getDetectController().getBuryPoint().trackPageHidden(guideShowing ? 3 : 0);
            }

            @Override
            public boolean isReselectRequired() {
                return guideShowing;
            }

            // 预览停止时标记识别已完成
            @Override
            public void onPreviewStop() {
                // detectFinished becomes true here and this class never resets it. From then on
                // supportsRetry returns true, retries mute sound, and upload reporting logs
                // degradeType.
                super.onPreviewStop();
                detectFinished = true;
                getDetectController().getBuryPoint().trackPreviewStop(degradeType);
            }

            // 根据是否已有采集图片配置检测页
            @Override
            public void dismissDialog() {
                // If the detect strategy already holds a captured image, a copy tagged with the
                // oneId is shown on the view together with the photo frame. Otherwise the view
                // only receives its frame config and keeps the image hidden.
                if (CarfaceBusinessStrategy.this.detectStrategy.getCapturedImagePath() != null) {
                    File palateImg = FileUtils.copyWithOneId(
                            new File(CarfaceBusinessStrategy.this.detectStrategy.getCapturedImagePath()), pageParams.oneId);
                    if (detectView instanceof CarfaceTransportVerticalDetectView) {
                        CarfaceTransportVerticalDetectView carDetectView = (CarfaceTransportVerticalDetectView) detectView;
                        carDetectView.setPhotoFrameConfig(getPhotoFrameConfig());
                        carDetectView.setCapturedImagePath(palateImg.getAbsolutePath());
                        carDetectView.setCapturedImageVisible(true);
                    } else if (detectView instanceof CarfaceVerticalDetectView) {
                        CarfaceVerticalDetectView verticalDetectView = (CarfaceVerticalDetectView) detectView;
                        // The vertical view is put into album mode whenever the album flow is
                        // active.
                        verticalDetectView.setAlbumMode(guideShowing);
                        verticalDetectView.setPhotoFrameConfig(getPhotoFrameConfig());
                        verticalDetectView.setCapturedImagePath(palateImg.getAbsolutePath());
                        verticalDetectView.setCapturedImageVisible(true);
                    }
                } else {
                    // 运输车采集页配置
                    if (detectView instanceof CarfaceTransportVerticalDetectView) {
                        CarfaceTransportVerticalDetectView carDetectView = (CarfaceTransportVerticalDetectView) detectView;
                        carDetectView.setPhotoFrameConfig(getPhotoFrameConfig());
                        carDetectView.setCapturedImageVisible(false);
                    } else if (detectView instanceof CarfaceVerticalDetectView) {
                        CarfaceVerticalDetectView verticalDetectView = (CarfaceVerticalDetectView) detectView;
                        verticalDetectView.setAlbumMode(guideShowing);
                        // In the album flow, with no captured image yet, the photo frame config is
                        // not applied.
                        if (!guideShowing) {
                            verticalDetectView.setPhotoFrameConfig(getPhotoFrameConfig());
                        }
                        verticalDetectView.setCapturedImageVisible(false);
                    }
                }
                // The base dismissal runs last, after the view has been configured.
                super.dismissDialog();
            }

            @Override
            public void attachView(IDetectView view) {
                super.attachView(view);
                // The album flow keeps only the base view setup, so no title, degrade capture or
                // plate info is applied.
                if (guideShowing) {
                    // 流程为手动选择照片
                    return;
                }
                // Non-white users are asked for the response's angle; white users get the generic
                // front-or-rear prompt.
                if (!guideResult.whiteUser) {
                    detectView.setTitle(String.format("请拍摄%s", guideResult.angle));
                } else {
                    detectView.setTitle("请拍摄车头/车尾");
                }
                if (applyDegradeStrategy(guideResult)) {
                    view.showDegradeCapture();
                    // For the either-end angle, degrade capture is told to use the front; other
                    // angles pass through unchanged.
                    if ("是否为车".equals(guideResult.angle)) {
                        view.setDegradeAngle("车头");
                    } else {
                        view.setDegradeAngle(guideResult.angle);
                    }

                    getDetectController().getBuryPoint().trackDegradeCapture(degradeType);
                }
                // 运输车标传入车牌
                detectView.setPlateInfo(guideResult.plateNo, guideResult.sceneType);
            }
        };
        return detectPresenter;
    }

    @Override
    public BaseGuidePresenter createGuidePresenter(FragmentActivity activity, PageParams pageParams) {
        // Anonymous guide presenter that works on the shared fields. onStartClick and openAlbum
        // are the only places that change guideShowing, which the detect presenter and the upload
        // code read later.
        return new GuidePresenterImpl(activity, pageParams) {
            @Override
            public void attachView(IGuideView guideView) {
                super.attachView(guideView);
                // The card description follows the same white-user rule as the detect page title.
                if (!guideResult.whiteUser) {
                    view.setCardImageDesc(String.format("请拍摄%s", guideResult.angle));
                } else {
                    view.setCardImageDesc("请拍摄车头/车尾");
                }
                view.showHint(guideResult.plateNo, guideResult.sceneType);
                // 手动选择照片
                view.setAlbumVisible(guideResult.albumUploadSwitch);
                // The album entry is shown only when the response allows it, and the entrance is
                // tracked only when it is visible.
                if (guideResult.albumUploadSwitch) {
                    getDetectController().getBuryPoint().trackAlbumEntranceShow();
                }
            }

            @Override
            public void onPhotoProcessed() {
                // needsConfirmationPage is false only in the album flow with hasConfirmationPage
                // set to "1"; in that case both the processed-photo step and guided detection are
                // skipped.
                if (needsConfirmationPage()) {
                    super.onPhotoProcessed();
                }
            }

            @Override
            public void startGuidedDetect() {
                if (needsConfirmationPage()) {
                    super.startGuidedDetect();
                }
            }

            @Override
            public void onConfirm() {
                super.onConfirm();
                // Without a detect presenter the camera page was never built, so confirming goes
                // on to photo processing instead of releasing the camera.
                if (detectPresenter != null) {
                    detectPresenter.releaseCamera();
                } else {
                    onPhotoProcessed();
                }
            }

            @Override
            public void showUploadExample() {
                getDetectController().getBuryPoint().trackUploadExampleClick();
                Map<String, String> imageExampleUrl = new HashMap<>();
                // A missing uploadExample yields an empty map rather than an error. Otherwise the
                // four URLs are passed to the view under fixed keys, together with the angle.
                CarfaceGuideResponseResult.UploadExample result = guideResult.uploadExample;
                if (result != null) {
                    imageExampleUrl.put("correctUrl", result.correctUrl);
                    imageExampleUrl.put("incompleteUrl", result.incompleteUrl);
                    imageExampleUrl.put("coverUrl", result.coverUrl);
                    imageExampleUrl.put("indistinctUrl", result.indistinctUrl);
                }
                view.trackEvent(guideResult.angle, imageExampleUrl);
            }

            // 根据双闪开关选择播放的语音
            @Override
            public String getVoicePath() {
                // doubleFlashSwitch must be non-null, because equals is called on it. Any value
                // other than "0" selects the close-double-flash voice.
                if (!guideResult.doubleFlashSwitch.equals("0")) {
                    return "car_guide_closedoubleflash.mp3";
                } else {
                    return "carface_car_guide_random.mp3";
                }
            }

            @Override
            public void onStartClick() {
                // Starting the camera from the guide page ends the album flow before the base
                // handler runs.
                guideShowing = false;
                super.onStartClick();
            }

            // 手动选择照片点击事件，进入相册选择照片
            @Override
            public void openAlbum(Activity activity) {
                // The flag is set and the view reset before the album opens, so every later
                // callback already sees the album flow.
                guideShowing = true;
                view.reset();
                super.openAlbum(activity);
            }

            // 返回手动选择的照片
            @Override
            public void onPhotoCaptured(Uri uri, Bitmap bitmap, int quality) {
                // The picked picture is stored in the shared album fields first. If a detect
                // presenter exists, the bitmap goes straight to it; otherwise it is given to the
                // detect strategy and the current card is switched again.
                super.onPhotoCaptured(uri, bitmap, quality);
                albumUri = uri;
                albumBitmap = bitmap;
                compressQuality = quality;
                // 相机预览中返回逻辑
                if (detectPresenter != null) {
                    detectPresenter.onBitmapReady(albumBitmap);
                } else {
                    // 引导页返回逻辑
                    getCarfaceDetectStrategy().setAlbumBitmap(albumBitmap);
                    // This calls the outer strategy's switchCard, so that override's size check
                    // runs on the new album bitmap.
                    CarfaceBusinessStrategy.this.switchCard(getDetectController().getCurrentCardIndex());
                }
            }

        };
    }

    @Override
    public BaseGuideView createGuideView(int cardIndex) {
        // A gatherType of "1" selects the transport layout; any other value, null included, gets
        // the default vertical view.
        if ("1".equals(guideResult.gatherType)) {
            return new CarfaceTransportVerticalGuideView();
        }
        return new CarfaceVerticalGuideView();
    }

    @Override
    public BaseDetectView createDetectView(int cardIndex) {
        // Uses the same gatherType rule as the guide view. Both detect views send audio tips
        // through the current detect controller, silently dropping them while it is null, and both
        // receive the response's FAQ URL.
        if ("1".equals(guideResult.gatherType)) {
            CarfaceTransportVerticalDetectView detectView = new CarfaceTransportVerticalDetectView();
            detectView.setAudioPlayer(new ICarfaceAudioPlayer() {
                @Override
                public void play(String voiceUrl) {
                    DetectController detectController = getDetectController();
                    if (detectController != null) {
                        detectController.showTip(voiceUrl);
                    }
                }
            });
            detectView.setFaqUrl(guideResult.faqUrl);
            return detectView;
        }
        CarfaceVerticalDetectView detectView = new CarfaceVerticalDetectView();
        detectView.setAudioPlayer(new ICarfaceAudioPlayer() {
            @Override
            public void play(String voiceUrl) {
                DetectController detectController = getDetectController();
                if (detectController != null) {
                    detectController.showTip(voiceUrl);
                }
            }
        });
        detectView.setFaqUrl(guideResult.faqUrl);
        return detectView;
    }

    @Override
    public String getCardHint(int cardIndex) {
        // Every card gets the same localized camera-permission text; cardIndex is not used.
        return OneSdkManager.getLocalizedString(R.string.dcf_camera_permission_instruction);
    }

    @Override
    public boolean isAutoUploadEnabled() {
        return true;
    }

    @Override
    public boolean needsLivenessCheck() {
        // The liveness check is tied to the degrade decision, and calling this also refreshes
        // degradeType.
        return applyDegradeStrategy(guideResult);
    }

    /**
     * Builds the upload body in two stages. The best image is compressed synchronously here; then
     * the watermark service is called, and the body is completed inside its success callback,
     * which finally calls callback.onBodyReady. A watermark failure goes straight to
     * callback.onError with no body.
     */
    @Override
    public void requestUploadBody(int cardIndex, IUploadRequestBodyCallback callback) {
        // detectStrategy must already exist; the capture data comes from its latest capture.
        final CarfaceDetectStrategy.CaptureData captureData = detectStrategy.getCaptureData();

        byte[] bestImg = null;
        // Album pictures use the quality remembered from onPhotoCaptured and record their size for
        // tracking; camera shots use the default compression. In both branches a failure is only
        // printed, leaving bestImg null, so no bestImg1 part is sent.
        if (captureData.isAlbumPic) { // 相册图片上传
            try {
                bestImg = MarkPicHelper.compressToJpegWithQuality(captureData.bestImg, getCompressQuality());
                uploadSizeKb = bestImg != null ? bestImg.length / 1024 : 0f;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else { // 其他图片上传
            try {
                if (captureData.bestImg != null) {
                    bestImg = MarkPicHelper.compressToJpeg(captureData.bestImg);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // A final copy is needed so the anonymous callback can capture the value.
        final byte[] bestImgJpg = bestImg;

        final Map<String, Object> uploadBody = new HashMap<String, Object>();
        OneSdkManager.submitDarkMark(bestImgJpg, getGuideResponse().waterMarking, buildIdJson(), new DarkMarkCallback() {
            @Override
            public void onFailure(OneSdkError errorCode) {
                callback.onError(errorCode);
            }

            @Override
            public void onSuccess(WaterMarkResult markResult) {
                // One fresh key encrypts every file part of this upload, and its encrypted form
                // travels as sc, so the server needs sc to read any of the parts.
                byte[] key = Encrypter.generateKey();
                final CarfaceUploadParams uploadParams = new CarfaceUploadParams();
                uploadParams.mark = markResult.mark;
                uploadParams.ddfp = WsgSecInfo.getDeviceFingerprint();
                // 初始化，防止部分用户不返回坐标.
                uploadParams.plateCoordinate = "" + 0 + "," + 0 + "," + 0 + "," + 0;
                // Each coordinate string holds four comma-separated numbers and is replaced only
                // when a detection result exists.
                uploadParams.coordinate = "" + 0 + "," + 0 + "," + 0 + "," + 0;

                CarFaceResultBean result = captureData.bestFrameDetectResultBean;
                if (result != null) {
                    // Degrade captures keep the zero coordinates. Otherwise coordinate lists the
                    // photo frame margins as top,bottom,left,right, and plateCoordinate lists the
                    // box as xMs,yMs,xMx,yMx.
                    if (!captureData.isDegradeCapture) {
                        final PhotoFrameConfig config = getDetectController().getPhotoFrameConfig();
                        uploadParams.coordinate = config.topMargin + "," + config.bottomMargin + "," + config.leftMargin + "," + config.rightMargin;
                        uploadParams.plateCoordinate = captureData.xMs + "," + captureData.yMs + "," + captureData.xMx + "," + captureData.yMx;
                    }
                    // This status is provisional. The branch chain below overwrites it in every
                    // case except a timeout image whose compression throws.
                    uploadParams.aliveStatus = 0;
                    uploadParams.aliveMsg = "成功";
                    // Fewer than two frames, or a null frame or null bytes in either of the first
                    // two slots, is only tracked along with the strategy's debug info; the upload
                    // still goes ahead.
                    if (captureData.screenFrames == null || captureData.screenFrames.length < 2 ||
                            captureData.screenFrames[0] == null || captureData.screenFrames[0].getImageBytes() == null ||
                            captureData.screenFrames[1] == null || captureData.screenFrames[1].getImageBytes() == null) {
                        // 缺少两帧可疑帧图片
                        String errorInfo = detectStrategy != null ? detectStrategy.getDebugInfo() : "";
                        getDetectController().getBuryPoint().trackSuspectFramesMissing(errorInfo);
                    }

                    // 可疑帧图片
                    if (captureData.screenFrames != null) {
                        // Each non-null frame becomes suspectImg1, suspectImg2 and so on, numbered
                        // by array index plus one. A frame whose encryption returns null is stored
                        // as a null entry.
                        for (int i = 0; i < captureData.screenFrames.length; i++) {
                            if (captureData.screenFrames[i] != null) {
                                byte[] bytes = Encrypter.encryptBytes(captureData.screenFrames[i].getImageBytes(), key);
                                String suspectImgName = "suspectImg" + (i + 1);
                                uploadBody.put(suspectImgName,
                                        bytes != null ? new MultiSerializerForAccessSecurity.MemJpg(bytes, suspectImgName + ".jpg") : null);
                            }
                        }
                    }

                    // The two completeness scores are copied only when the best frame's result
                    // carries a complete_result.
                    CompleteResult completeResult = captureData.bestFrameDetectResultBean.complete_result;
                    if (completeResult != null) {
                        uploadParams.car_complete_score = completeResult.car_complete_score;
                        uploadParams.car_not_complete_score = completeResult.car_not_complete_score;
                    }
                }

                uploadParams.sc = Encrypter.encryptKey(key);

                // 加密视频
                if (captureData.videoList != null && !captureData.videoList.isEmpty() && captureData.videoList.size() > 0) {
                    // The first recorded video is sent as video2 with its md5 in md52, and the
                    // second as video1 with md51. Each md5 is taken from the unencrypted source
                    // file, and a video whose encryption returns null is left out.
                    File video = Encrypter.encryptFile(captureData.videoList.get(0), key);
                    if (video != null) {
                        uploadParams.md52 = com.didichuxing.dfbasesdk.utils.FileUtils.getMd5(captureData.videoList.get(0));
                        uploadBody.put("video2", video);
                    }

                    if (captureData.videoList.size() > 1) {
                        File video1 = Encrypter.encryptFile(captureData.videoList.get(1), key);
                        if (video1 != null) {
                            uploadParams.md51 = com.didichuxing.dfbasesdk.utils.FileUtils.getMd5(captureData.videoList.get(1));
                            uploadBody.put("video1", video1);
                        }
                    }
                }

                // 超时抓拍
                if (captureData.timeOutImg != null) {
                    // Capture status precedence: a timeout image wins with 1, then degrade capture
                    // with 2, then the album flow with 3, and otherwise normal capture with 0. The
                    // timeout image goes under timeoutImg1 with the file name bestImg1.jpg.
                    try {
                        byte[] bytes = Encrypter.encryptBytes(MarkPicHelper.compressToJpeg(captureData.timeOutImg), key);
                        uploadBody.put("timeoutImg1", new MultiSerializerForAccessSecurity.MemJpg(bytes, "bestImg1.jpg"));
                        uploadParams.aliveStatus = 1;
                        uploadParams.aliveMsg = "超时";
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (captureData.isDegradeCapture) {
                    uploadParams.aliveStatus = 2;
                    uploadParams.aliveMsg = "兜底拍摄";
                } else if (guideShowing) {
                    // Album uploads send the full range 0,0,100000,100000 for both boxes,
                    // replacing any values set from a detection result.
                    uploadParams.plateCoordinate = "" + 0 + "," + 0 + "," + 100000 + "," + 100000;
                    uploadParams.coordinate = "" + 0 + "," + 0 + "," + 100000 + "," + 100000;
                    uploadParams.aliveStatus = 3;
                    uploadParams.aliveMsg = "相册上传";
                } else {
                    uploadParams.aliveStatus = 0;
                    uploadParams.aliveMsg = "正常拍摄";
                }

                // The three ids are added unencrypted, alongside the encrypted parts.
                uploadBody.put("oneId", oneSdkParam.oneId);
                uploadBody.put("bizCode", oneSdkParam.bizCode);
                uploadBody.put("token", oneSdkParam.token);

                if (bestImgJpg != null) {
                    byte[] imgJpg = Encrypter.encryptBytes(bestImgJpg, key);
                    uploadBody.put("bestImg1", imgJpg != null ? new MultiSerializerForAccessSecurity.MemJpg(imgJpg, "bestImg1.jpg") : null);
                }

                // applyDegradeStrategy is evaluated again here, so degradeType reflects the moment
                // of upload. In degrade mode the watermarked image is never attached.
                if (!applyDegradeStrategy(guideResult)) { //降级不传水印图
                    if (markResult.markJpg != null) {
                        byte[] markJpg = Encrypter.encryptBytes(markResult.markJpg, key);
                        uploadBody.put("watermarkImg1", markJpg != null ?
                                new MultiSerializerForAccessSecurity.MemJpg(markJpg, "watermarkImg1.jpg") : null);
                    }
                }

                // dataJson is added last, after every uploadParams field has been set, and the
                // finished body is handed back only at this point.
                uploadBody.put("dataJson", GsonUtils.toJson(uploadParams, true));
                callback.onBodyReady(uploadBody);
            }
        });
    }

    @Override
    public String getServiceUrl() {
        // Verification endpoint. uploadErrorPhoto also posts here, and reportUploadDetail logs its
        // API path.
        return OneSdkManager.resolveUrl("sec/risk-gateway/common/dd_carface_verify_onesdk?apiVersion=1.0.0");
    }

    @Override
    public String getTipText() {
        // Returns a custom-resolved reporting endpoint that carries postKey=data, not display
        // text.
        return OneSdkManager.resolveCustomUrl("sec/risk-gateway/common/dd_carface_report_sdk_data_digital_onesdk?apiVersion=1.0.0&postKey=data");
    }

    /**
     * Before detection finishes, album uploads log scene 3 plus uploadSizeKb, and camera uploads
     * log 0. Once detectFinished is true, degradeType is logged in that slot instead.
     */
    @Override
    public void reportUploadDetail(BuryPoint buryPoint, BuryPointMethodParams bpParams) {
        if (!detectFinished) {
            if (guideShowing) {
                buryPoint.trackAlbumUploadResult(bpParams.code, bpParams.message, bpParams.voice, bpParams.startTime,
                        bpParams.endTime, 3, uploadSizeKb, AccessSecurityHttpHelper.getApiPath(getServiceUrl()));
            } else {
                buryPoint.trackUploadResult(bpParams.code, bpParams.message, bpParams.voice, bpParams.startTime,
                        bpParams.endTime, 0, AccessSecurityHttpHelper.getApiPath(getServiceUrl()));
            }
        } else {
            buryPoint.trackUploadResult(bpParams.code, bpParams.message, bpParams.voice, bpParams.startTime,
                    bpParams.endTime, degradeType, AccessSecurityHttpHelper.getApiPath(getServiceUrl()));
        }
    }

    /**
     * Maps server error codes to the framework's action numbers using fixed lists: one group gives
     * 3, a single code gives 4, another group gives 2, and any unlisted code gives 0. errorMsg and
     * data are not consulted.
     */
    @Override
    public int resolveErrorAction(int errorCode, String errorMsg, JSONObject data) {
        int action;
        switch (errorCode) {
            case 100001:
            case 100002:
            case 100003:
            case 100004:
            case 100005:
            case 100006:
            case 100007:
            case 100014:
            case 100018:
            case 100023:
            case 100025:
                action = 3;
                break;
            case 100013:
                action = 4;
                break;
            case 100009:
            case 400010:
            case 200001:
            case 200002:
            case 200007:
            case 200008:
            case 200009:
            case 200011:
            case 200012:
            case 200013:
            case 200014:
            case 400015:
            case 400016:
            case 400017:
            case 400018:
            case 400019:
            case 400020:
                action = 2;
                break;
            default:
                action = 0;
                break;
        }

        return action;
    }

    /**
     * If an album picture is pending, its JPEG size at the stored quality is compared in megabytes
     * with the card's albumUploadImgSize. For example, 3.2 against a limit of 3 shows the
     * too-large dialog, whose button restarts detection, and the card is not switched. Without an
     * album picture, uploadDone is cleared first, so the next last-card move submits verification
     * again.
     */
    @Override
    public void switchCard(int cardIndex) {
        Bitmap bitmap = getCarfaceDetectStrategy().getAlbumBitmap();
        if (bitmap != null) {
            if (getJpegSizeMb(bitmap, getCompressQuality()) > getGuideResponse().cards.get(cardIndex).albumUploadImgSize) { // 校验上传图片尺寸大小
                // 图片过大,重新选择
                getDetectController().getDialog().showErrorDialog(OneSdkError.ALBUM_PIC_TOO_LARGE.code,
                        getTooBigMessage(getGuideResponse().cards.get(cardIndex).albumUploadImgSize),
                        new OneSdkFaceNotifyDialog.CustomClickListener() {
                            @Override
                            public void onClick() {
                                restartDetect();
                            }
                        });
            } else {
                super.switchCard(cardIndex);
            }
        } else {
            uploadDone = false;
            super.switchCard(cardIndex);
        }
    }

    @Override
    public void moveToNextCard(JSONObject nextCard) {
        // Bluetooth info is reported on every call, including the second call made after a
        // successful verify.
        reportBluetoothInfo();

        // 最后一张卡片且尚未提交时，先提交校验
        if (!uploadDone && getDetectController().getCurrentCardIndex() >= guideResponse.cards.size() - 1) {
            // On the last card the first call submits verification instead of moving on.
            // submitVerify's success sets uploadDone and calls back here, and that call reaches
            // the base move.
            submitVerify();
        } else {
            super.moveToNextCard(nextCard);
        }
    }

    /**
     * 提交卡片校验
     */
    public final void submitVerify() {
        // 显示上传中loading
        final DiSafetyLoading loadingView = getDetectController().getLoadingView();
        // The loading view is shown before the request and dismissed first thing in both
        // callbacks.
        loadingView.setMessage(OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_in_uploading));
        loadingView.show();

        // A new RPC service is built for each submission against the default base URL. The ids are
        // passed as arguments, along with an empty JSON object and the apiVersion map.
        CarfaceService rpcService = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(
                CarfaceService.class, OneSdkManager.getDefaultBaseUrl());
        final long startTime = System.currentTimeMillis();
        rpcService.verify(oneSdkParam.oneId, oneSdkParam.bizCode, oneSdkParam.token, new JSONObject().toString(),
                buildVerifyParams(), new RpcService.Callback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        loadingView.dismiss();
                        // If the SDK is no longer ready when the reply arrives, the flow ends with
                        // a state exception and nothing else is touched.
                        if (!OneSdkManager.isReady()) {
                            notifyResult(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A reply without a data object is handled like unparseable JSON: it
                            // is tracked with the parse-error code and shown as a network error.
                            if (data == null) {
                                getDetectController().getBuryPoint().trackVerifyResult(OneSdkError.PARSE_JSON_EXCEPTION.code,
                                        null, startTime, System.currentTimeMillis());
                                showError(OneSdkError.PARSE_JSON_EXCEPTION.code,
                                        OneSdkManager.getLocalizedString(R.string.safety_onesdk_net_exception));
                                return;
                            }

                            // optInt gives 0 and optString an empty string when their keys are
                            // missing. The code is tracked before the outcome is decided.
                            int code = data.optInt("code");
                            getDetectController().getBuryPoint().trackVerifyResult(code, null, startTime, System.currentTimeMillis());
                            String message = data.optString("message");
                            JSONObject result = data.optJSONObject("result");

                            if (code == OneSdkError.SUCCESS.code) {
                                // uploadDone must be set before moveToNextCard, or that call would
                                // submit verification again.
                                uploadDone = true;
                                // 进入下一张卡片
                                moveToNextCard(result);
                            } else {
                                // 直接报失败
                                showError(code, message);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is tracked with the exception text and shown with the
                            // same localized network message.
                            getDetectController().getBuryPoint().trackVerifyResult(OneSdkError.PARSE_JSON_EXCEPTION.code,
                                    String.valueOf(e), startTime, System.currentTimeMillis());
                            showError(OneSdkError.PARSE_JSON_EXCEPTION.code,
                                    OneSdkManager.getLocalizedString(com.didi.safety.onesdk.R.string.safety_onesdk_net_exception));
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        loadingView.dismiss();
                        if (!OneSdkManager.isReady()) {
                            notifyResult(OneSdkError.STATE_EXCEPTION, null);
                            return;
                        }
                        // Transport failures are tracked with the exception text and shown with
                        // the SDK's network error message.
                        getDetectController().getBuryPoint().trackVerifyResult(OneSdkError.NET_EXCEPTION.code,
                                String.valueOf(e), startTime, System.currentTimeMillis());
                        showError(OneSdkError.NET_EXCEPTION.code, OneSdkError.NET_EXCEPTION.message);
                    }
                });

    }

    /**
     * Returns a fresh map on each call, holding only apiVersion 1.0.0.
     */
    public final Map<String, Object> buildVerifyParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("apiVersion", "1.0.0");
        return params;
    }

    /**
     * Decides degrade capture from the server's strategyDegrade code and records its kind in
     * degradeType. 411 forces it (type 1), 412 forbids it (type 0), and 400 defers to local
     * history (type 2) or to the response's notVerifyStatusDegrade flag (type 3). Any other code,
     * and 400 when neither applies, returns false and leaves degradeType unchanged.
     */
    public boolean applyDegradeStrategy(CarfaceGuideResponseResult result) {
        int degradeStrategy = result.strategyDegrade;
        if (411 == degradeStrategy) {
            degradeType = 1;
            return true;
        } else if (412 == degradeStrategy) {
            degradeType = 0;
            return false;
        } else if (400 == degradeStrategy) {
            if (isDegraded()) {
                degradeType = 2;
                return true;
            } else if (result.notVerifyStatusDegrade) {
                degradeType = 3;
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the local degrade record; with nothing stored under the state key, it returns false.
     * If the first degrade time is seven days (604,800,000 ms) or more in the past, all four
     * entries are removed and false is returned. A missing first time reads as 0 and therefore
     * always counts as expired.
     */
    public final boolean isDegraded() {
        SPHelper sp = OneSdkManager.getSpHelper();
        if (sp.contains(DEGRADE_STATE_KEY)) {// 本地包含该字段
            long first_degrade_time = (long) sp.get(DEGRADE_FIRST_TIME_KEY, 0L);
            if (System.currentTimeMillis() - first_degrade_time >= 7 * 24 * 60 * 60 * 1000L) {//超过7天
                // All four keys are cleared together and applied, so the next call starts with no
                // record.
                sp.remove(DEGRADE_FIRST_TIME_KEY);
                sp.remove(DEGRADE_STATE_KEY);
                sp.remove(FIRST_TIMEOUT_TIME_KEY);
                sp.remove(TIMEOUT_COUNT_KEY);
                sp.apply();
                return false;
            } else {
                // Inside the window, a stored true state degrades immediately. Otherwise the
                // timeout history below decides.
                boolean degrade_state = (boolean) sp.get(DEGRADE_STATE_KEY, false);
                if (degrade_state) {
                    return true;
                } else {
                    long firstTimeOutTime = (long) sp.get(FIRST_TIMEOUT_TIME_KEY, 0L);
                    // The count only counts within 24 hours (86,400,000 ms) of the first timeout.
                    // For example, a count of 3 with the first timeout 10 hours ago returns true;
                    // the same count 30 hours later returns false without clearing anything.
                    if (System.currentTimeMillis() - firstTimeOutTime <= 24 * 60 * 60 * 1000) {
                        int timeOutCount = (int) sp.get(TIMEOUT_COUNT_KEY, 0);
                        if (timeOutCount >= 3) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean supportsRetry() {
        // 完成识别时为true
        return detectFinished;
    }

    /**
     * restartDetect and retryDetect share one rule: sound is muted after detection has finished
     * and enabled before it. Both end in the base retryDetect, and the too-large dialog in
     * switchCard reaches this path too.
     */
    @Override
    public void restartDetect() {
        if (detectFinished) {
            getDetectController().setSoundEnabled(false);
        } else {
            getDetectController().setSoundEnabled(true);
        }
        super.retryDetect();
    }

    @Override
    public void retryDetect() {
        if (detectFinished) {
            getDetectController().setSoundEnabled(false);
        } else {
            getDetectController().setSoundEnabled(true);
        }
        super.retryDetect();
    }

    /**
     * Gated by the holder's switch for "2". When the switch is on, the event is tracked
     * immediately and the collection runs later on the SDK handler; any failure there is
     * swallowed, so it cannot affect card movement.
     */
    public final void reportBluetoothInfo() {
        if (!ApolloHolder.isEnabled("2")) {
            return;
        }
        getDetectController().getBuryPoint().trackBluetoothCollect(oneSdkParam);
        DiSafetyThreadManager.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject loc = new JSONObject();
                    loc.put("bizcode", String.valueOf(oneSdkParam.bizCode));
                    loc.put("oneid", oneSdkParam.oneId);
                    loc.put("scene", "carface");
                    SecurityWrapper.collect("bluetooth", loc.toString());
                } catch (Throwable e) {
                    //ignored
                }
            }
        });
    }

    /**
     * Returns the album field as stored; switchCard reads the detect strategy's copy instead.
     */
    public Bitmap getAlbumBitmap() {
        if (albumBitmap == null) {
            return null;
        }
        return albumBitmap;
    }

    /**
     * True unless the album flow is active and hasConfirmationPage is exactly "1". guideResult
     * must already be set.
     */
    public final boolean needsConfirmationPage() {
        return !guideShowing || !TextUtils.equals(guideResult.hasConfirmationPage, "1");
    }

    /**
     * Typed accessor for the field set by createDetectStrategy; it returns null until that method
     * runs.
     */
    public CarfaceDetectStrategy getCarfaceDetectStrategy() {
        return detectStrategy;
    }

    /**
     * Builds the identifier JSON for the watermark call; for example, oneId "abc" gives
     * {"ki":"abc"}. A JSON failure falls back to an empty object.
     */
    public final String buildIdJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("ki", oneSdkParam.oneId);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * Only onPhotoCaptured writes this field here, so it stays 0 until an album photo arrives.
     */
    public int getCompressQuality() {
        return compressQuality;
    }

    /**
     * 获取JPEG格式图片大小 单位mb
     */
    public float getJpegSizeMb(Bitmap bitmap, int quality) {
        // Measures size by encoding a full in-memory JPEG at the given quality; for example,
        // 3,145,728 bytes gives 3.0. A null or recycled bitmap reports 0, so it always passes the
        // size check.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return stream.toByteArray().length / 1024f / 1024f;
    }

    /**
     * Sends a standalone error report to the verification endpoint: status 4 with the caller's
     * error code, the device fingerprint and the encrypted key, plus the encrypted cut image. It
     * skips the watermark step and the body callback and posts directly through doUpload.
     */
    public void uploadErrorPhoto(int errorCode, Bitmap cutBitmap) {
        CarfaceUploadParams uploadParams = new CarfaceUploadParams();
        uploadParams.aliveMsg = "错误图片";
        uploadParams.aliveStatus = 4;
        uploadParams.errorType = errorCode;
        uploadParams.ddfp = WsgSecInfo.getDeviceFingerprint();
        byte[] key = Encrypter.generateKey();
        uploadParams.sc = Encrypter.encryptKey(key);
        final Map<String, Object> uploadBody = new HashMap<String, Object>();

        try {
            // The image goes under timeoutImg1 with the file name bestImg1.jpg, as in the timeout
            // case. If compression throws, the body is sent without the image.
            byte[] bytes = Encrypter.encryptBytes(MarkPicHelper.compressToJpeg(cutBitmap), key);
            uploadBody.put("timeoutImg1", new MultiSerializerForAccessSecurity.MemJpg(bytes, "bestImg1.jpg"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        uploadBody.put("oneId", oneSdkParam.oneId);
        uploadBody.put("bizCode", oneSdkParam.bizCode);
        uploadBody.put("token", oneSdkParam.token);
        uploadBody.put("dataJson", GsonUtils.toJson(uploadParams, true));

        OneSdkService oneSdkService = new RpcServiceFactory(OneSdkManager.getContext()).newRpcService(
                OneSdkService.class, getServiceUrl());
        doUpload(oneSdkService, uploadBody, new HashMap<String, Object>(), isPostUpload(), new RpcService.Callback<String>() {
            @Override
            public void onSuccess(final String result) {
            }

            @Override
            public void onFailure(final IOException e) {
            }
        });
    }
}
