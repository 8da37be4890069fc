/*
 * Runs a camera capture page for a card or a face. It builds a CameraConfig from the page
 * parameters and the DetectStrategy, opens the camera through OneSdkManager's detect process, and
 * passes preview frames to the strategy once the camera and the algorithm are ready. Every
 * detection run starts in startDetection and ends in stopDetection. Those two methods check the
 * loading and dialog counters, the shown fragment, the activity and the camera state before they
 * touch the process. Dialogs, loading views, fragments and lifecycle callbacks stop detection when
 * they appear and try to start it again when they go away. A missing detect process is reported as
 * STATE_EXCEPTION through reportStateError, which ends the page in onResult.
 */
package com.didi.safety.onesdk.business.detect;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.didi.safety.onesdk.BIZ_TYPE;
import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.DetectRegion;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.R;
import com.didi.safety.onesdk.business.ApolloHolder;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.business.BuryPointAlivePlanHelper;
import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.IUploader;
import com.didi.safety.onesdk.business.OneSdkDialog;
import com.didi.safety.onesdk.business.base.PageParams;
import com.didi.safety.onesdk.business.callback.IFocusCallback;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.callback.IVideoCallback;
import com.didi.safety.onesdk.business.model.GuideResponseResult;
import com.didi.safety.onesdk.callback.AlgoCallback;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.ModelDetectCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.PhotoFrameConfig;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.manager.OneSdkManager;
import com.didi.safety.onesdk.ui.OneSdkFaceNotifyDialog;
import com.didi.safety.onesdk.util.FragmentUtils;
import com.didi.safety.onesdk.util.GLSurfaceUtils;
import com.didi.safety.onesdk.util.ImageUtils;
import com.didi.safety.onesdk.util.OneStatusBarUtil;
import com.didi.safety.onesdk.util.ResourceUtil;
import com.didi.safety.onesdk.util.ViewColorUtils;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;
import com.didichuxing.dfbasesdk.thread.DiSafetyThreadManager;
import com.didichuxing.dfbasesdk.utils.DiSafetyLoading;
import com.didichuxing.dfbasesdk.utils.IMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the controller that the view and the strategy call into. It is also the frame-layout
 * callback passed to GLSurfaceUtils.layoutSurface, whose result comes back through
 * applyFrameConfig.
 */
public class DetectPresenterImpl extends BaseDetectPresenter implements DetectController, GLSurfaceUtils.PhotoFrameConfigCallback {


    public FragmentActivity activity;

    public IDetectView detectView;

    public DetectStrategy strategy;

    public IUploader uploader;

    public PageParams pageParams;

    /**
     * Count the open loading views and dialogs. Each show raises its counter to at least 1, and
     * each hide lowers it but never below 0. startDetection refuses to run while either counter is
     * above 0. Example: two dialogs shown give 2; dismissing one gives 1, so detection stays
     * blocked until the second is dismissed.
     */
    public int loadingCount;
    public int dialogCount;
    /**
     * True while a detection run is in progress. This is not the isDetecting() method, which reads
     * the card's algoModelSwitch. stopDetection does nothing unless this field is set.
     */
    public boolean isDetecting;
    public boolean flashlightOn = false;

    /**
     * getPageId returns one of these two ids, depending on whether the view reports an upload
     * page.
     */
    public final String collectPageId = "collpg";
    public final String uploadPageId = "uploadpg";
    /**
     * Null until onPreviewSuccess stores the info reported for the opened camera.
     */
    public OneSdkCameraInfo cameraInfo;

    public PhotoFrameConfig photoFrameConfig;

    /**
     * The hint last passed to showToast. It lets showToast track a hint only when the text
     * changes.
     */
    public String hintText = null;

    public DetectPresenterImpl(FragmentActivity fragmentActivity, PageParams params,
                               DetectStrategy detectStrategy, IUploader iUploader) {
        activity = fragmentActivity;
        this.strategy = detectStrategy;
        this.uploader = iUploader;
        this.pageParams = params;
    }

    /**
     * Pushes the card's texts, image URLs and switch states into the view, then either shows the
     * reselect action or builds the camera config and opens the camera. The camera config is built
     * only on the second path. On the reselect path mCameraConfig stays null, so startDetection,
     * onRetakeClick and resetDetect exit the page, and getDialog opens in reselect mode.
     */
    @Override
    public void attachView(IDetectView detectView) {
        this.detectView = detectView;

        getBuryPoint().trackEnterPage(pageParams.from);

        this.detectView.setViewColor(pageParams.card.viewColor);

        this.detectView.setCardTitle(pageParams.card.cardImgDesc);

        if (!TextUtils.isEmpty(pageParams.card.previewUrl)) {
            this.detectView.setPreviewUrl(pageParams.card.previewUrl);
        }

        if (!TextUtils.isEmpty(pageParams.card.collectPageFrameUrl)) {
            this.detectView.setFrameUrl(pageParams.card.collectPageFrameUrl);
        }

        if (!TextUtils.isEmpty(pageParams.card.guidePageFrameUrl)) {
            this.detectView.setGuideFrameUrl(pageParams.card.guidePageFrameUrl);
        }

        if (!TextUtils.isEmpty(pageParams.card.outlineUrl)) {
            this.detectView.setOutlineUrl(pageParams.card.outlineUrl);
        }

        this.detectView.setFlashlightState(false);
        this.detectView.setFlashlightSwitch(pageParams.card.flashlightSwitch);
        this.detectView.setVoiceState(isVoiceEnabled());
        this.detectView.setVoiceSwitch(pageParams.card.voicebroadcastSwitch);
        // Manual capture is offered only when the card does not use the algorithm.
        this.detectView.setManualCapture(!isDetecting());

        this.detectView.setHintTitle(pageParams.card.hintWritingTitle);
        this.detectView.setHintText(pageParams.card.hintWriting);

        this.detectView.setCardDesc(pageParams.card.cardImgDesc);


        if (isReselectRequired()) {
            this.detectView.setActionText(OneSdkManager.getLocalizedString(R.string.safety_onesdk_reselect));
            this.detectView.setActionVisible(true);
            dismissDialog();
        } else {
            // The config has to exist before the camera opens, because both open calls pass
            // mCameraConfig.
            initCameraConfig();

            // Global face business opens the face camera; every other business type opens the
            // regular camera.
            if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType) {
                startFaceCamera(activity);
            } else {
                startCameraSdk(activity);
            }
        }
    }

    /**
     * Returns false here, so attachView takes the camera branch.
     */
    public boolean isReselectRequired() {
        return false;
    }

    @Override
    public PhotoFrameConfig getPhotoFrameConfig() {
        return photoFrameConfig;
    }

    /**
     * Receives the layout computed by GLSurfaceUtils.layoutSurface. When auto is set, the frame's
     * margins are truncated to whole pixels and become the camera's detect region. Example: left,
     * top, right and bottom margins of 40.7, 120.2, 40.7 and 300.9 give a region of 40, 120, 40,
     * 300.
     */
    @Override
    public void applyFrameConfig(PhotoFrameConfig config, boolean auto) {
        this.photoFrameConfig = config;
        if (auto) {
            mCameraConfig.setDetectRegion(DetectRegion.create((int) config.leftMargin,
                (int) config.topMargin, (int) config.rightMargin, (int) config.bottomMargin));
        }
    }

    @Override
    public GuideResponseResult.Card getCurrentCard() {
        return pageParams.card;
    }

    @Override
    public DetectController getDetectController() {
        return this;
    }

    public CameraConfig mCameraConfig;
    public int[] previewSize;

    public int getCompressMode() {
        return 0;
    }

    /**
     * Fills a new CameraConfig from the strategy, the card and the page parameters. Auto capture
     * is always off here. Algorithm processing is on only for cards whose algoModelSwitch is set.
     */
    public final void initCameraConfig() {
        mCameraConfig = new CameraConfig();
        mCameraConfig.setAutoCapture(false);
        // Orientation is 0 for vertical cards and 1 otherwise; camera facing is 1 when the
        // strategy asks for the front camera, else 0.
        mCameraConfig.setOrientation(isVerticalCardFlag() ? 0 : 1);
        mCameraConfig.setCameraFacing(strategy.useFrontCamera() ? 1 : 0);
        mCameraConfig.setAlgoEnabled(isDetecting());
        mCameraConfig.setAutoFocus(true);
        mCameraConfig.setScanType(strategy.getScanType());
        mCameraConfig.setCaptureType(strategy.getCaptureType());
        mCameraConfig.setRecordEnabled(strategy.isRecordEnabled());
        mCameraConfig.setModelTypes(toModelTypes(strategy.getDetectModels()));
        mCameraConfig.setAccessKey("access_security_onesdk");
        // The strategy must return at least two entries, width then height. The array is kept in a
        // field because onDetect passes these sizes on with every frame.
        previewSize = strategy.getPreviewSize();
        mCameraConfig.setPreviewWidth(previewSize[0]);
        mCameraConfig.setPreviewHeight(previewSize[1]);
        // A record id is set only when recording is enabled; otherwise it is null.
        mCameraConfig.setRecordId(strategy.isRecordEnabled() ? pageParams.oneId : null);

        mCameraConfig.setCompressMode(getCompressMode());
        mCameraConfig.setVideoCompressRatio(pageParams.card.videoCompressRatio); // 视频压缩比例

        mCameraConfig.setCaptureQuality(strategy.getCaptureQuality());
        mCameraConfig.setLowQualityPicSwitch(pageParams.lowQualityPicSwitch);

        mCameraConfig.setOneId(pageParams.oneId);
        mCameraConfig.setBizCode(String.valueOf(pageParams.bizCode));
        mCameraConfig.setPreviewDelay(getPreviewDelay());

        mCameraConfig.setDetectTimeout(strategy.getDetectTimeout());
        mCameraConfig.setFrameInterval(strategy.getFrameInterval());
        mCameraConfig.setFrameCount(strategy.getFrameCount());
    }

    public long getPreviewDelay() {
        return 0;
    }

    /**
     * Which id is returned depends on the view's current upload-page flag, so it can change over
     * the page's life.
     */
    @Override
    public String getPageId() {
        return isUploadMode() ? uploadPageId : collectPageId;
    }

    /**
     * Opens the face camera with the prepared config, the view's preview surface and freshly built
     * detect and state callbacks. With no detect process it ends the page instead.
     */
    public final void startFaceCamera(Context context) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        OneSdkManager.getDetectProcess().openFaceCamera(mCameraConfig,
                detectView.getPreviewView(), createModelDetectCallback(),
                createCameraStateCallback(), context);
    }

    public final void startCameraSdk(Context context) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        OneSdkManager.getDetectProcess().openCamera(mCameraConfig,
                detectView.getPreviewView(), createModelDetectCallback(),
                createCameraStateCallback(), context);
    }

    /**
     * @param isFocusFromUser isClickFocus
     */
    public void startAutoFocus(final boolean isFocusFromUser, final int focusType, final IFocusCallback callback) {
        // If the camera state is not ready, the callback is told false at once. Otherwise the
        // process's autoFocus delivers the result, which is dropped if the activity is finishing
        // or destroyed. In both cases notifyFocusCallback tracks the time elapsed since start.
        final long start = System.currentTimeMillis();

        if (!isCameraStateOk()) {
            notifyFocusCallback(callback, false, isFocusFromUser, focusType, start);
        } else {
            // This early return also skips showing the focus view.
            if (OneSdkManager.getDetectProcess() == null) {
                reportStateError(OneSdkError.STATE_EXCEPTION);
                return;
            }

            OneSdkManager.getDetectProcess().autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        return;
                    }

                    notifyFocusCallback(callback, success, isFocusFromUser, focusType, start);
                }
            });
        }

        detectView.setFocusViewVisible(true);

        // Removing the pending hide before posting it again restarts the 2000 ms timer. Repeated
        // focus requests therefore keep the focus view visible until 2 s after the last one.
        removeMainCallbacks(timeoutRunnable);

        postDelayedMain(timeoutRunnable, 2000);
    }

    // 对焦框显示后自动隐藏
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            detectView.setFocusViewVisible(false);
        }
    };

    /**
     * Tracks the focus outcome with its start and end times, then tells the optional callback
     * whether focusing succeeded.
     */
    public final void notifyFocusCallback(final IFocusCallback callback, final boolean success, final boolean isFocusFromUser, final int focusType, final long start) {
        getBuryPoint().trackFocus(success, isFocusFromUser, focusType, start, System.currentTimeMillis());
        if (callback != null) {
            callback.onFocus(success);
        }
    }

    @Override
    public void onStopRequested() {
        stopDetection();
    }

    /**
     * Removes any fragment shown by showFragment and drops the reference. startDetection refuses
     * to run while a detached fragment is still referenced.
     */
    @Override
    public void startCamera() {
        if (fragment != null) {
            FragmentUtils.remove(fragment);
            fragment = null;
        }

        startDetection();
    }

    @Override
    public void onCameraReady() {
    }

    @Override
    public void setPermissions(String[] permissions) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        OneSdkManager.getDetectProcess().setPermissions(permissions);
    }

    /**
     * Wraps the oneId under the key "ki". If building the JSON throws, the method falls back to an
     * empty object string.
     */
    public String buildOneIdJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ki", pageParams.oneId);
            return jsonObject.toString();
        } catch (JSONException e) {

        }
        return "{}";
    }

    /**
     * The last fragment shown through showFragment; startCamera removes it and sets this back to
     * null.
     */
    public Fragment fragment;

    /**
     * Shows the fragment in the view's container and stops detection while it is on screen. A
     * container id of 0 means the view has no container, so nothing happens.
     */
    @Override
    public void showFragment(Fragment fragment) {
        int containerId = detectView.getFragmentContainerId();
        if (containerId == 0) {
            return;
        }

        FragmentTransaction transcation = activity.getSupportFragmentManager().beginTransaction();
        transcation.replace(containerId, fragment);
        transcation.addToBackStack(null);
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state.
        transcation.commitAllowingStateLoss();

        this.fragment = fragment;

        stopDetection();
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Maps detect models to their type strings position by position. A null entry stays null, e.g.
     * {m1, null} gives {m1.type(), null}. A null or empty array gives null rather than an empty
     * array.
     */
    public final String[] toModelTypes(DetectModel[] models) {
        if (models == null || models.length <= 0) {
            return null;
        }

        String[] types = new String[models.length];
        for (int i = 0; i < models.length; ++i) {
            DetectModel model = models[i];
            types[i] = model != null ? model.type() : null;
        }

        return types;
    }

    /**
     * Builds the camera state callback given to the open calls. Each camera event is only
     * forwarded to a fresh BuryPoint; none of them changes presenter state.
     */
    public final CameraStateCallback createCameraStateCallback() {
        return new CameraStateCallback() {
            @Override
            public void onCameraOpen(String s, String s1) {
                getBuryPoint().trackCameraOpen(s, s1);
            }

            @Override
            public void onCameraClose(String s, String s1) {
                getBuryPoint().trackCameraClose(s, s1);
            }

            @Override
            public void onCameraError(String s, String s1) {
                getBuryPoint().trackCameraError(s, s1);
            }

            @Override
            public void onCameraSwitch(String s, String s1) {
                getBuryPoint().trackCameraSwitch(s, s1);
            }

            @Override
            public void onCameraParams(Map<String, Object> map) {
                getBuryPoint().trackCameraParams(map);
            }

            @Override
            public void onCameraException(String s, String s1, String s2) {
                getBuryPoint().trackCameraException(s, s1, s2);
            }

            @Override
            public void onPreviewStart(String s, String s1) {
                getBuryPoint().trackPreviewStart(s, s1);
            }

            @Override
            public void onCameraCost(String s, String s1, long l) {
                getBuryPoint().trackCameraCost(s, s1, l);
            }

            @Override
            public void onPreviewPause(String s, String s1) {
                getBuryPoint().trackPreviewPause(s, s1);
            }

            @Override
            public void onFlashChange(String s, String s1) {
                getBuryPoint().trackFlashChange(s, s1);
            }

            @Override
            public void onFrameStats(Map<String, Object> map) {
                getBuryPoint().trackFrameStats(map);
            }
        };
    }

    /**
     * captureSeq counts detection runs. It starts at -1 and each run start adds 1, so the first
     * run is 0. previewSeq counts preview outcomes, successes and failures alike. algoStatus holds
     * the status of the current run and is -1 until the first frame. setProcessing sets
     * detectEnabled, and preId gets a new value for each run.
     */
    public int captureSeq = -1;
    public int previewSeq = 0;
    public int algoStatus = -1;
    public boolean detectEnabled = true;
    public String preId = null;

    /**
     * Builds the callback given to the open calls. Frames reach the strategy only through this
     * callback, and a successful preview starts detection from here.
     */
    public final ModelDetectCallback createModelDetectCallback() {
        return new ModelDetectCallback() {
            // Scoped to one callback instance, so each createModelDetectCallback call starts with
            // no previous model key.
            public String lastModelKey = null;

            // Each frame is classified by the first check that fails: process blocked gives 4,
            // algorithm not started gives 3, camera state neither 2 nor 3 gives 2, camera state 3
            // gives 1. Only when every check passes, which means camera state 2, does the frame go
            // to the strategy. Once algoStatus is 0 it stays 0 for the rest of the run, so status
            // 0 is tracked once per run and later frames that fail a check leave it unchanged.
            @Override
            public void onDetect(byte[] frame, DetectResultBean bean) {
                if (isFaceAbsent()) {
                    if (algoStatus != 0) {
                        algoStatus = 4;
                    }
                } else if (!isAlgoCompleted()) {
                    if (algoStatus != 0) {
                        algoStatus = 3;
                    }
                } else if (!isCameraStateOk()) {
                    if (algoStatus != 0) {
                        algoStatus = 2;
                    }
                } else if (isStateDoneCheck()) {
                    if (algoStatus != 0) {
                        algoStatus = 1;
                    }
                } else {
                    if (algoStatus != 0) {
                        BuryPoint buryPoint = getBuryPoint();
                        algoStatus = 0;
                        buryPoint.trackAlgoStatus(0);
                    }

                    // For vertical cards the preview's width and height are swapped before the
                    // strategy sees them; e.g. a 1280x720 preview is passed as 720x1280.
                    if (isVerticalCardFlag()) {
                        strategy.onFrame(bean, frame, previewSize[1], previewSize[0]);
                    } else {
                        strategy.onFrame(bean, frame, previewSize[0], previewSize[1]);
                    }
                }
            }

            // Stores the camera info and tracks the success with the current previewSeq. When the
            // strategy has a frame style, it then lays out the preview and frame views, and
            // finally starts detection.
            @Override
            public void onPreviewSuccess(OneSdkCameraInfo oneSdkCameraInfo) {
                cameraInfo = oneSdkCameraInfo;
                if (isDebugModeOn()) {
                    OneSdkManager.getLogReporter().debug("->onPreviewSuccess");
                }

                getBuryPoint().trackPreviewSuccess(previewSeq++, ApolloHolder.getCameraMode());

                if (strategy.getFrameStyle() != 0) {
                    GuideResponseResult.Card card = pageParams.card;

                    // Card offsets are clamped to the range -1 to 1 before layout: 1.4 becomes
                    // 1.0, -2 becomes -1.0, and 0.3 is kept.
                    float offsetX = card.offsetX;
                    if (offsetX > 1.0f) {
                        offsetX = 1.0f;
                    } else if (offsetX < -1.0f) {
                        offsetX = -1.0f;
                    }

                    float offsetY = card.offsetY;
                    if (offsetY > 1.0f) {
                        offsetY = 1.0f;
                    } else if (offsetY < -1.0f) {
                        offsetY = -1.0f;
                    }

                    // Passing this presenter lets layoutSurface hand its computed frame back
                    // through applyFrameConfig.
                    GLSurfaceUtils.layoutSurface(detectView.getPreviewView(), detectView.getFrameView(),
                        offsetX, offsetY, mCameraConfig.getSurfaceWidth(), mCameraConfig.getSurfaceHeight(),
                        strategy.getFrameStyle(), DetectPresenterImpl.this);
                }

                startDetection();
            }

            // A preview failure is tracked and then ends the page with CAMERA_UNAVAILABLE.
            @Override
            public void onPreviewFail(Throwable throwable) {
                getBuryPoint().trackPreviewFail(previewSeq++, ApolloHolder.getCameraMode(), String.valueOf(throwable));
                reportStateError(OneSdkError.CAMERA_UNAVAILABLE);
            }

            // Tracks a model key only when it differs from the previous key seen by this callback,
            // so repeated reports of the same model are tracked once.
            @Override
            public void onModelChanged(String modelKey) {
                if (!TextUtils.equals(lastModelKey, modelKey)) {
                    lastModelKey = modelKey;
                    getBuryPoint().trackModelKey(modelKey, ApolloHolder.getCameraMode());
                }
            }
        };
    }

    /**
     * Debug log lines in this class are written only when OneSdkManager.isGlobalFaceLivePlan
     * returns true.
     */
    public final boolean isDebugModeOn() {
        return OneSdkManager.isGlobalFaceLivePlan();
    }

    /**
     * Packs the 128 bits of a random UUID into 16 bytes and Base64-encodes them URL-safe, without
     * padding or line breaks, giving 22 characters. Underscores are then replaced with hyphens, so
     * the id contains only letters, digits and '-'.
     */
    public final String generateUuidId() {
        final UUID uuid = UUID.randomUUID();
        final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
        bb.putLong(uuid.getMostSignificantBits());
        bb.putLong(uuid.getLeastSignificantBits());
        return Base64.encodeToString(bb.array(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING).replace('_', '-');
    }

    /**
     * Begins a detection run only if no loading view or dialog is counted, no detached fragment is
     * referenced, the activity is alive, the view is ready and the camera config exists. Each
     * failing guard returns quietly, except the missing config, which exits the page.
     */
    public final void startDetection() {
        if ((loadingCount > 0 || dialogCount > 0) || (fragment != null && fragment.isDetached())) {
            return;
        }

        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!detectView.isViewReady()) {
            return;
        }

        if (mCameraConfig == null) { // 异常分支，需要退出采集页面
            exitDetection();
            return;
        }

        // The preview is made visible before the camera-state check, so a preview hidden by
        // resetDetectUi comes back even while the camera is not yet ready.
        detectView.getPreviewView().setVisibility(View.VISIBLE);

        if (!isCameraStateOk()) {
            return;
        }

        // The action button and focus are handled before the detectEnabled check, so the camera
        // stays usable while processing is switched off.
        detectView.setActionEnabled(true);

        startAutoFocus(true, 0, null);

        if (!detectEnabled) {
            return;
        }

        // A card that uses the algorithm begins its run only when the process calls onStart, and
        // nothing happens if the algorithm already runs. A card without the algorithm begins its
        // run right here.
        if (isDetecting()) {
            if (!isAlgoCompleted()) {
                if (OneSdkManager.getDetectProcess() == null) {
                    reportStateError(OneSdkError.STATE_EXCEPTION);
                    return;
                }
                OneSdkManager.getDetectProcess().startAlgo(new AlgoCallback() {
                    @Override
                    public void onStart() {
                        // Every run resets the same per-run values: the next captureSeq, an unset
                        // algoStatus and a new preId, which later BuryPoint snapshots pick up.
                        captureSeq++;
                        algoStatus = -1;
                        preId = generateUuidId();

                        getBuryPoint().trackAlgoStart();

                        stopMusic();

                        getBuryPoint().trackDetectStart();

                        isDetecting = true;
                        strategy.onDetectStart();
                    }
                });
            }
        } else {
            captureSeq++;
            algoStatus = -1;
            preId = generateUuidId();

            stopMusic();

            isDetecting = true;
            strategy.onDetectStart();
        }
    }

    public void stopMusic() {
        IMediaPlayer.getInstance().stop();
    }

    @Override
    public void hideFaceOverlay() {
        detectView.setFaceOverlayVisible(false);
    }

    /**
     * Ends the current run if one is active, the activity is alive and the camera state is ready.
     * Without an active run it changes nothing.
     */
    public void stopDetection() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        if (!isCameraStateOk()) {
            return;
        }

        if (!isDetecting) {
            return;
        }

        // The view is told first; the algorithm is then stopped only for cards that use it and
        // only while the process reports it as started.
        detectView.onStopDetect();

        if (isDetecting() && isAlgoCompleted()) {
            if (OneSdkManager.getDetectProcess() == null) {
                reportStateError(OneSdkError.STATE_EXCEPTION);
                return;
            }

            // A status still held from onDetect is tracked here, so each run reports once: 0 from
            // onDetect when frames reached the strategy, otherwise the last skip reason, or -1 if
            // no frame arrived.
            if (algoStatus != 0) {
                getBuryPoint().trackAlgoStatus(algoStatus);
                algoStatus = 0;
            }

            OneSdkManager.getDetectProcess().stopAlgo();
        }

        isDetecting = false;
        strategy.onDetectStop();
    }

    public void reportPageHidden() {
        getBuryPoint().trackPageHidden();
    }

    /**
     * Tracks the page as hidden, then hands the upload of this card's index to the uploader.
     */
    @Override
    public void startUpload() {
        reportPageHidden();
        uploader.startUpload(pageParams.cardIndex);
    }

    /**
     * Dismissing a dialog returns the page to its preview state through resetDetectUi.
     */
    @Override
    public void dismissDialog() {
        resetDetectUi();
    }

    public final boolean isVerticalCardFlag() {
        return pageParams.card.isVertical();
    }

    /**
     * Maps the view's frame rectangle into capture pixels and checks that the face box lies fully
     * inside it. Example: a 1080x1440 preview with the frame at offset (60, 200) and size 960x600,
     * and a 720x960 capture, gives a rectangle of 40, 133.3, 680, 533.3.
     */
    @Override
    public boolean checkFaceBounds(int captureWidth, int captureHeight, float left, float top, float right, float bottom) {
        detectView.getPreviewLocation(startPoint);
        detectView.getFrameLocation(endPoint);

        int previewWidth = detectView.getPreviewWidth();
        int previewHeight = detectView.getPreviewHeight();
        // Subtracting the two locations gives the frame's offset within the preview.
        int w0 = endPoint[0] - startPoint[0];
        int h0 = endPoint[1] - startPoint[1];

        int w1 = detectView.getFrameWidth();
        int h1 = detectView.getFrameHeight();

        float rectLeft = w0 * captureWidth / (float) previewWidth;
        float rectTop = h0 * captureHeight / (float) previewHeight;
        float rectRight = (w0 + w1) * captureWidth / (float) previewWidth;
        float rectBottom = (h0 + h1) * captureHeight / (float) previewHeight;

        boolean result = true;
        result &= (left >= rectLeft); // 人脸框左边须大于等于证件框左边
        result &= (top >= rectTop); // 人脸框顶边须大于等于证件框顶边
        result &= (right <= rectRight); // 人脸框右边须小于等于证件框右边
        result &= (bottom <= rectBottom); // 人脸框底边须小于等于证件框下边
        return result;
    }

    /**
     * Returns the process's isAlgoStarted flag. With no process it reports STATE_EXCEPTION, which
     * ends the page, and returns false.
     */
    public final boolean isAlgoCompleted() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return false;
        }
        return OneSdkManager.getDetectProcess().isAlgoStarted();
    }

    /**
     * Returns the process's isBlocked flag; onDetect skips frames while it is true.
     */
    public final boolean isFaceAbsent() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return false;
        }

        return OneSdkManager.getDetectProcess().isBlocked();
    }

    /**
     * Only camera states 2 and 3 count as ready; any other state, or a missing process, blocks
     * detection, focus and stopping.
     */
    public final boolean isCameraStateOk() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return false;
        }
        int state = OneSdkManager.getDetectProcess().getState();

        return (2 == state) || (3 == state);
    }

    /**
     * True only for camera state 3, in which onDetect skips frames with status 1.
     */
    public final boolean isStateDoneCheck() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return false;
        }
        int state = OneSdkManager.getDetectProcess().getState();

        return (3 == state);
    }

    /**
     * Scratch buffers shared by checkFaceBounds, computeFaceRatio and cropBitmap, each of which
     * refills them from the view before reading.
     */
    public int[] startPoint = new int[2], endPoint = new int[2];

    /**
     * Maps the face box from capture pixels into view pixels and returns the intersection with the
     * frame as a share of the frame's area. Example: with the frame at 60, 200, 1020, 800 in a
     * 1080x1440 preview and a 720x960 capture, face 100, 300, 400, 600 maps to 150, 450, 600, 900.
     * The overlap is 450 x 350 = 157500, and 157500 / 576000 gives about 0.273.
     */
    @Override
    public float computeFaceRatio(int captureWidth, int captureHeight, float left, float top, float right, float bottom) {
        detectView.getPreviewLocation(startPoint);
        detectView.getFrameLocation(endPoint);

        float w0 = endPoint[0] - startPoint[0];
        float h0 = endPoint[1] - startPoint[1];

        float w1 = detectView.getFrameWidth();
        float h1 = detectView.getFrameHeight();

        float l0 = w0;
        float t0 = h0;
        float r0 = w0 + w1;
        float b0 = h0 + h1;

        left *= detectView.getPreviewWidth();
        top *= detectView.getPreviewHeight();
        right *= detectView.getPreviewWidth();
        bottom *= detectView.getPreviewHeight();

        left /= captureWidth;
        top /= captureHeight;
        right /= captureWidth;
        bottom /= captureHeight;

        float l1 = left;
        float t1 = top;
        float r1 = right;
        float b1 = bottom;

        float overlap = 0f;

        overlap = Math.min(r0, r1) - Math.max(l0, l1);
        // The width of the intersection is checked before the height is multiplied in. Two
        // negative spans therefore cannot combine into a positive area.
        if (overlap <= 0) return 0f;

        overlap *= Math.min(b0, b1) - Math.max(t0, t1);
        if (overlap <= 0) return 0f;

        return overlap / (detectView.getFrameWidth() * detectView.getFrameHeight());
    }

    public void reportDetectStart() {
        getBuryPoint().trackDetectTimeout();
    }

    /**
     * Every state error goes through onResult, which tracks it, finishes the activity and exits
     * the SDK.
     */
    public final void reportStateError(OneSdkError error) {
        onResult(error, null);
    }


    @Override
    public void onPreviewStop() {
        getBuryPoint().trackPreviewStop();
        strategy.onPreviewStop();
    }


    /**
     * The zh-HK locale uses the card's gradient start color; every other locale uses its theme
     * color. The library theme color resource is passed to parseColor as the fallback.
     */
    public final int getThemeColor() {
        String hexColor;
        if (TextUtils.equals("zh-HK", OneSdkManager.getOneSdkParam().locale)) {
            hexColor = pageParams.card.viewColor.gradientStartColor;
        } else {
            hexColor = pageParams.card.viewColor.themeColor;
        }
        return ViewColorUtils.parseColor(hexColor, activity.getResources().getColor(R.color.df_theme_color));
    }

    /**
     * 初始化弹窗
     */
    @Override
    public OneSdkDialog getDialog() {
        // Each call builds a new dialog. Showing it counts one more dialog and stops detection;
        // clicking it counts one fewer and tries to start detection again.
        OneSdkDialog oneSdkDialog = new OneSdkDialog(activity);
        return oneSdkDialog.setBusinessParam(createBusinessParam())
                .setThemeColor(getThemeColor())
                .setReselectMode(mCameraConfig == null)
                .setDialogShowCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (isDebugModeOn()) {
                            OneSdkManager.getLogReporter().debug("->dialogShow");
                        }

                        dialogCount = Math.max(1, dialogCount + 1);
                        stopDetection();
                    }
                })
                .setClickCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (isDebugModeOn()) {
                            OneSdkManager.getLogReporter().debug("->dialogDismiss");
                        }

                        dialogCount = Math.max(0, dialogCount - 1);
                        startDetection();
                    }
                });
    }

    /**
     * The first listener is for the right button and the second for the left, matching
     * showQuitCaptureDialog's argument order.
     */
    public void showDetectDialog(OneSdkFaceNotifyDialog.CustomClickListener rightBTN,
                                 OneSdkFaceNotifyDialog.CustomClickListener leftBTN) {
        getDialog().showQuitCaptureDialog(rightBTN, leftBTN);
    }

    /**
     * Tracks a hint only when rectsStatus is positive and the text is new. Example: "A", then "A"
     * again, then "B" are tracked twice. Null text is shown but never tracked.
     */
    @Override
    public void showToast(String text, int rectsStatus) {
        if (rectsStatus > 0 && text != null && !text.equals(hintText)) {
            getBuryPoint().trackHintShown(rectsStatus);
        }
        hintText = text;
        detectView.showHint(hintText);
    }

    /**
     * Plays only when both the card's voice broadcast switch and the stored voice setting are on.
     * A raw resource is tried first, and a negative id falls back to a voice file path. A missing
     * or unreadable file plays nothing, and the completion listener is set only when playback was
     * started.
     */
    @Override
    public void playSound(String key, MediaPlayer.OnCompletionListener listener) {
        if (!pageParams.card.voicebroadcastSwitch || !isVoiceEnabled()) {
            return;
        }

        int resId = ResourceUtil.getRawResId(pageParams.businessType, key);
        if (resId >= 0) {
            IMediaPlayer.getInstance().playRes(resId);
            if (listener != null) {
                IMediaPlayer.getInstance().setOnCompletionListener(listener);
            }
        } else {
            String target = ResourceUtil.getVoiceFilePath(pageParams.businessType, key);
            if (!TextUtils.isEmpty(target)) {
                boolean fileExists;

                try {
                    File voiceFile = new File(target);
                    fileExists = voiceFile.exists();
                } catch (Throwable e) {
                    fileExists = false;
                }

                if (fileExists) {
                    IMediaPlayer.getInstance().playFile(target);
                    if (listener != null) {
                        IMediaPlayer.getInstance().setOnCompletionListener(listener);
                    }
                }
            }
        }
    }

    @Override
    public void addAnimationListener(Animator.AnimatorListener listener) {
        // The action is disabled before the 2000 ms animation; this method does not enable it
        // again.
        detectView.setActionEnabled(false);
        detectView.playAnimation(2000, listener);
    }

    @Override
    public void playVoice(String voicePath) {
        detectView.setOutlineUrl(voicePath);
    }

    @Override
    public void playAudio(String videoPath) {
        detectView.setFrameUrl(videoPath);
    }

    @Override
    public void showImage(Uri uri) {
        detectView.showImage(uri);
    }

    /**
     * Setting false only blocks future starts in startDetection; a run already in progress
     * continues until something calls stopDetection. Setting true starts detection at once.
     */
    @Override
    public void setProcessing(boolean processing) {
        detectEnabled = processing;

        if (detectEnabled) {
            startDetection();
        }
    }

    @Override
    public void setSoundEnabled(boolean enable) {
        pageParams.card.algoModelSwitch = enable;
    }

    @Override
    public void setPreviewVisible(boolean visible) {
        detectView.setActionEnabled(visible);
    }

    @Override
    public void setTorchEnabled(boolean enable) {

    }

    /**
     * The orientation value goes to OneStatusBarUtil as the status-bar setting of the activity's
     * window.
     */
    @Override
    public void setOrientation(final int orientation) {
        if (activity != null) {
            OneStatusBarUtil.setStatusBarColor(activity.getWindow(), orientation);
        }
    }

    @Override
    public void resetCamera() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        OneSdkManager.getDetectProcess().resetCamera();
    }

    /**
     * Showing the loading view does not restart detection, unlike hiding it, so the stop that
     * follows holds.
     */
    @Override
    public void onDetectPaused() {
        getBuryPoint().trackDetectPause();
        setLoadingVisible(true);
        stopDetection();
    }

    /**
     * brief 开始录像，结果通过回调返回
     *
     * @param callback 回调结果
     */
    @Override
    public void setVideoCallback(final IVideoCallback callback) {
        // Starts recording with the single config from createVideoConfigs. start marks the time
        // used when a failure is tracked.
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }
        final long start = System.currentTimeMillis();
        OneSdkManager.getDetectProcess().startRecord(new RecordCallback() {
            public boolean hasException = false;

            @Override
            public void onRecordStart() {
                hasException = false;

                detectView.setActionEnabled(false);
                // The countdown runs one second longer than the video, e.g. a 5 s video gives 6000
                // ms.
                detectView.startCountdown(pageParams.card.videoLength * 1000 + 1000);

                // The button stays disabled until the recording either fails or succeeds.
                setDetectButtonEnable(false);

                // Tracks 1 when the card uses the algorithm and 0 when it does not.
                if (isDetecting()) {
                    getBuryPoint().trackRecordStart(1);
                } else {
                    getBuryPoint().trackRecordStart(0);
                }

                getBuryPoint().trackRecordEvent("onRecordStart", "ok");

                if (callback != null) {
                    callback.onStartRecord();
                }
            }

            @Override
            public void onRecordException(Exception e) {
                // The failure is tracked before the activity check, so it is logged even when the
                // page is already closing.
                getBuryPoint().trackRecordEvent("onRecordException", e.getMessage());

                if (activity.isFinishing() || activity.isDestroyed()) {
                    getBuryPoint().trackRecordEvent("onRecordException", "activity exception");
                    return;
                }

                // Marks the run so an onRecordSuccess that follows an exception skips the video callback.
                // The flag is reset at each onStart.
                hasException = true;

                getBuryPoint().trackRecordFail(start, System.currentTimeMillis(),
                        pageParams.card.detectBadFrameRatio, String.valueOf(e));
                setDetectButtonEnable(true);
                showRecordErrorDialog();
            }

            @Override
            public void onRecordSuccess(@NonNull RecordResult result) {
                getBuryPoint().trackRecordEvent("onRecordFinished", "ok");

                if (activity.isFinishing() || activity.isDestroyed()) {
                    getBuryPoint().trackRecordEvent("onRecordFinished", "activity exception");
                    return;
                }

                // The button is enabled again before the exception check, so a run that failed
                // earlier still leaves it usable.
                setDetectButtonEnable(true);

                if (hasException) {
                    getBuryPoint().trackRecordEvent("onRecordFinished", "exp exception");
                    return;
                }

                if (callback != null) {
                    callback.onRecordSuccess(result);
                }
            }
        }, createVideoConfigs());
    }

    /**
     * The shutter of a card with a video: the card is recorded for its videoLength first, then
     * shot as any card.
     */
    @Override
    public void onCaptureClick() {
        // Cards without video, and taps while the button is disabled, go straight to the base
        // capture. Otherwise the base capture runs only after a successful recording, once the
        // strategy has the video files; a failed recording shows the error dialog and no capture.
        if (pageParams.card.videoLength <= 0 || !detectButtonEnabled) {
            super.onCaptureClick();
            return;
        }
        setVideoCallback(new IVideoCallback() {
            @Override
            public void onStartRecord() {
            }

            @Override
            public void onRecordSuccess(RecordCallback.RecordResult recordResult) {
                strategy.onVideoReady(recordResult.videoFileList);
                DetectPresenterImpl.super.onCaptureClick();
            }
        });
    }

    /**
     * The dialog's button only closes it; the detection restart comes from the dialog's own click
     * callback in getDialog.
     */
    public void showRecordErrorDialog() {
        getDialog().showVideoExceptionDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
            }
        });
    }

    /**
     * Builds one config with the camera fingerprint off and the card's video length converted from
     * seconds to milliseconds, e.g. 5 becomes 5000.
     */
    public VideoConfig[] createVideoConfigs() {
        VideoConfig videoConfig = new VideoConfig();
        videoConfig.enableCameraFingurePrint = false;
        videoConfig.videoLength = pageParams.card.videoLength * 1000;
        return new VideoConfig[]{videoConfig};
    }

    @Override
    public void toggleFlashlight() {
        getBuryPoint().trackFlashlightClick();
        setFlashlight(!flashlightOn);
    }

    /**
     * Tracks the error code twice, as an error and as the page exit.
     */
    public void reportError(OneSdkError error) {
        getBuryPoint().trackError(error.code);
        getBuryPoint().trackExit(error.code);
    }

    /**
     * Asks whether to quit. The right button only closes the dialog, while the left one ends the
     * page with USER_CANCEL through onResult.
     */
    public void showCancelDialog() {
        showDetectDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
            }
        }, new OneSdkFaceNotifyDialog.CustomClickListener() {
            @Override
            public void onClick() {
                reportStateError(OneSdkError.USER_CANCEL);
            }
        });
    }

    /**
     * Tracks the retake. It then exits when no camera config was built, or re-enters the collect
     * page and restarts the camera.
     */
    @Override
    public void onRetakeClick() {
        reportPause();

        if (mCameraConfig == null) {
            exitDetection();
        } else {
            getBuryPoint().trackEnterPage(4);
            restartCamera();
        }
    }

    /**
     * Needs mCameraConfig to be non-null; onRetakeClick and resetDetect check that before calling.
     * Hiding the loading view, leaving preview mode and startCamera each try to start detection.
     */
    public void restartCamera() {
        mCameraConfig.setCaptureQuality(strategy.getCaptureQuality());
        setLoadingVisible(false);
        setPreviewMode(false);
        startCamera();
    }

    /**
     * Tracks the timeout and then offers the user a choice between going on and quitting.
     */
    @Override
    public void onTimeoutRetry() {
        reportDetectStart();
        showCancelDialog();
    }

    @Override
    public void setFocusCallback(IFocusCallback callback) {
        // A user focus request uses focus type 1, while triggerFocus below asks with type -1 and
        // marks the request as not from the user.
        startAutoFocus(true, 1, callback);
    }

    @Override
    public void triggerFocus() {
        startAutoFocus(false, -1, null);
    }

    /**
     * Tracks the capture start and takes a photo through the process. A failure shows the fail
     * dialog. A success is tracked and passed to the optional callback.
     */
    @Override
    public void setPhotoCallback(final IPhotoCallback callback) {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        getBuryPoint().trackCaptureStart();

        OneSdkManager.getDetectProcess().takePhoto(new CaptureCallback() {
            @Override
            public void onFail(Throwable throwable) {
                getBuryPoint().trackCaptureFail(String.valueOf(throwable));
                getDialog().showVideoFailDialog(new OneSdkFaceNotifyDialog.CustomClickListener() {
                    @Override
                    public void onClick() {

                    }
                });
            }

            @Override
            public void onSuccess(@NonNull CaptureResult result) {
                getBuryPoint().trackCaptureSuccess();

                if (callback != null) {
                    callback.onPhoto(result);
                }
            }
        });
    }

    /**
     * The strategy receives the bitmap before the view shows it as both the preview and the result
     * image.
     */
    public void onBitmapReady(Bitmap bitmap) {
        strategy.onBitmapReady(bitmap);
        detectView.setPreviewImage(bitmap);
        detectView.setResultImage(bitmap);
    }

    /**
     * Switches the torch only when the requested state differs from the current one. The flag
     * changes only once the process is known to exist, so a failed call leaves flashlightOn as it
     * was.
     */
    public void setFlashlight(boolean flashlightEnabled) {
        if (flashlightOn == flashlightEnabled) {
            return;
        }

        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        flashlightOn = flashlightEnabled;

        if (flashlightEnabled) {
            OneSdkManager.getDetectProcess().openFlashlight();
        } else {
            OneSdkManager.getDetectProcess().closeFlashlight();
        }

        detectView.setFlashlightState(flashlightOn);
    }

    @Override
    public void showTip(String key) {
        playSound(key, null);
    }

    /**
     * Back press never closes the page directly; it shows the cancel dialog, or ends the page if
     * no process exists.
     */
    @Override
    public void onBackPressed() {
        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        showCancelDialog();
    }

    /**
     * Removes the pending focus-view hide so it cannot touch the view after destroy, then lets the
     * strategy release its own state.
     */
    @Override
    public void onDestroy() {
        removeMainCallbacks(timeoutRunnable);

        strategy.onDestroy();
    }

    @Override
    public void onResume() {
        if (isDebugModeOn()) {
            OneSdkManager.getLogReporter().debug("->onResume");
        }

        // Global face business resumes the process only if the camera config exists; other types
        // try to start detection instead.
        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType) {
            if (mCameraConfig != null && OneSdkManager.getDetectProcess() != null) {
                OneSdkManager.getDetectProcess().resume();
            }
        } else {
            startDetection();
        }
    }

    /**
     * Activity onPause 生命周期回调
     */
    @Override
    public void onPause() {
        if (isDebugModeOn()) {
            OneSdkManager.getLogReporter().debug("->onPause");
        }

        // The torch is switched off only when the activity stays alive; setFlashlight also calls
        // into the view.
        if (flashlightOn && !activity.isFinishing() && !activity.isDestroyed()) {
            setFlashlight(false);
        }

        if (BIZ_TYPE.TYPE_GLOBAL_FACE == OneSdkManager.getOneSdkParam().bizType) {
            if (OneSdkManager.getDetectProcess() != null) {
                OneSdkManager.getDetectProcess().pause();
            }
        }

        stopMusic();

        stopDetection();
    }

    /**
     * Reads the card's algoModelSwitch, not the isDetecting field, which tracks whether a run is
     * active.
     */
    @Override
    public boolean isDetecting() {
        return getCurrentCard().algoModelSwitch;
    }

    public void removeMainCallbacks(Runnable runnable) {
        DiSafetyThreadManager.getMainHandler().removeCallbacks(runnable);
    }

    /**
     * A delay of 0 or less posts the runnable to the main handler without delay.
     */
    public void postDelayedMain(Runnable runnable, int delay) {
        if (delay > 0) {
            DiSafetyThreadManager.getMainHandler().postDelayed(runnable, delay);
        } else {
            DiSafetyThreadManager.getMainHandler().post(runnable);
        }
    }

    @Override
    public void onResumeView() {
        reportPageShow();
        detectView.setFaceOverlayVisible(true);
    }

    /**
     * brief 直接退出 camera
     */
    @Override
    public void releaseCamera() {
        // Detection is stopped before finish() because stopDetection returns early once the
        // activity is finishing.
        if (OneSdkManager.getDetectProcess() != null) {
            stopDetection();
        }
        activity.finish();
    }

    @Override
    public void hideLoading() {
        setLoadingVisible(false);
    }

    /**
     * Only hiding the loading view tries to start detection; showing it changes nothing else.
     */
    public final void setLoadingVisible(boolean visible) {
        detectView.setLoadingVisible(visible);
        if (!visible) {
            startDetection();
        }
    }

    public void setPreviewMode(boolean isPreview) {
        // A preview shown on the upload page is not tracked; leaving preview mode tries to start
        // detection.
        if (isPreview && !isUploadMode()) {
            reportPreviewShow();
        }
        detectView.setPreviewMode(isPreview);
        if (!isPreview) {
            startDetection();
        }
    }

    /**
     * 重置当前的检测流程，直接进入采集页面
     */
    @Override
    public void resetDetect() {
        if (mCameraConfig == null) { // 异常分支，若采集页面未初始化，直接进入下页
            exitDetection();
        } else {
            // setProcessing(true) clears any earlier switch-off and already tries to start
            // detection before the camera restarts.
            setProcessing(true);
            restartCamera();
        }
    }

    public boolean isUploadMode() {
        return detectView.isUploadPage();
    }

    /**
     * Does nothing on the upload page. Otherwise it stops detection, shows the strategy's preview
     * and result images in preview mode, turns the torch off and hides the camera preview view.
     * startDetection makes that view visible again.
     */
    public final void resetDetectUi() {
        if (isUploadMode()) {
            return;
        }

        stopDetection();

        detectView.setPreviewImage(strategy.getPreviewImage());
        detectView.setResultImage(strategy.getResultImage());
        setPreviewMode(true);
        setFlashlight(false);

        detectView.getPreviewView().setVisibility(View.GONE);
    }

    /**
     * releaseCamera finishes the activity before the process is told to exit for this card's
     * index.
     */
    public final void exitDetection() {
        releaseCamera();

        if (OneSdkManager.getDetectProcess() == null) {
            reportStateError(OneSdkError.STATE_EXCEPTION);
            return;
        }

        OneSdkManager.getDetectProcess().exitDetect(getCurrentCardIndex());
    }

    @Override
    public int getCurrentCardIndex() {
        return pageParams.cardIndex;
    }

    /**
     * brief 停止录像
     */
    @Override
    public void stopRecording() {
        resetDetectUi();
    }

    /**
     * Reads a per-business-type stored flag. The default is on for face, car face and global face,
     * and off for other types. Global OCR also needs the card's voice broadcast switch, and
     * reports off without reading the store when that switch is off.
     */
    @Override
    public boolean isVoiceEnabled() {
        BIZ_TYPE bizType = pageParams.businessType;
        if (bizType == BIZ_TYPE.TYPE_FACE) {
            return (Boolean) OneSdkManager.getSpHelper().get(voiceSettingKey(), Boolean.TRUE);
        } else if (bizType == BIZ_TYPE.TYPE_CAR_FACE) {
            return (Boolean) OneSdkManager.getSpHelper().get(voiceSettingKey(), Boolean.TRUE);
        } else if (bizType == BIZ_TYPE.TYPE_GLOBAL_OCR) {
            if (!pageParams.card.voicebroadcastSwitch) {
                return false;
            }

            return (Boolean) OneSdkManager.getSpHelper().get(voiceSettingKey(), Boolean.FALSE);
        } else if (bizType == BIZ_TYPE.TYPE_GLOBAL_FACE) {
            return (Boolean) OneSdkManager.getSpHelper().get(voiceSettingKey(), Boolean.TRUE);
        } else {
            return (Boolean) OneSdkManager.getSpHelper().get(voiceSettingKey(), Boolean.FALSE);
        }
    }

    /**
     * brief voiceSettingKey
     */
    public final String voiceSettingKey() {
        // The key is built from the business type's toString, so each business type keeps its own
        // voice setting.
        return "voiceOn_" + pageParams.businessType.toString();
    }

    /**
     * 记录语音开关状态
     */
    public void saveVoiceSetting(boolean isOn) {
        OneSdkManager.getSpHelper().put(voiceSettingKey(), isOn).apply();
    }

    /**
     * Stores the inverse of the current setting, updates the view, and stops any playing sound
     * when voice was on before.
     */
    @Override
    public void toggleVoice() {
        getBuryPoint().trackVoiceClick();
        boolean cache = isVoiceEnabled();
        boolean voiceOn = !cache;
        saveVoiceSetting(voiceOn);
        detectView.setVoiceState(voiceOn);
        if (cache) {
            IMediaPlayer.getInstance().stop();
        }
    }

    /**
     * Ends the page. It tracks the error and exit, stops detection and finishes the activity, then
     * exits the SDK with the given code and data.
     */
    @Override
    public void onResult(OneSdkError errorCode, JSONObject finalData) {
        reportError(errorCode);
        releaseCamera();
        OneSdkManager.exitWithReport(errorCode, finalData);
    }

    /**
     * Each call builds a new loading view whose show and hide update loadingCount, stop detection
     * and restart it, in the same way as the dialog counter.
     */
    @Override
    public DiSafetyLoading getLoadingView() {
        return new DiSafetyLoading(activity)
                .setDrawable(R.drawable.safety_onesdk_loading)
                .setListener(new DiSafetyLoading.LoadingListener() {
                    @Override
                    public void onShow() {
                        if (isDebugModeOn()) {
                            OneSdkManager.getLogReporter().debug("->loadingShow");
                        }

                        loadingCount = Math.max(1, loadingCount + 1);
                        stopDetection();
                    }

                    @Override
                    public void onHide() {
                        if (isDebugModeOn()) {
                            OneSdkManager.getLogReporter().debug("->loadingHide");
                        }

                        loadingCount = Math.max(0, loadingCount - 1);
                        startDetection();
                    }
                });
    }

    /**
     * Crops the bitmap to the view's frame rectangle, scaled from view pixels to bitmap pixels and
     * rounded. Example: a 1080x1440 preview, the frame at (60, 200) sized 960x600 and a 720x960
     * bitmap give x 40, y 133, w 640, h 400. x and y are kept inside the bitmap, width and height
     * are at least 1 and never pass its edge, and a zero view size keeps that axis whole.
     */
    @Override
    public Bitmap cropBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }

        detectView.getPreviewLocation(startPoint);
        detectView.getFrameLocation(endPoint);

        int vW = detectView.getPreviewWidth();
        int vH = detectView.getPreviewHeight();

        int iW = detectView.getFrameWidth();
        int iH = detectView.getFrameHeight();

        int bW = bitmap.getWidth();
        int bH = bitmap.getHeight();

        int x = vW == 0 ? 0 : (int) (0.5f + bW * (1f * (endPoint[0] - startPoint[0]) / vW));
        if (x < 0) {
            x = 0;
        } else if (x >= bW) {
            x = bW - 1;
        }

        int y = vH == 0 ? 0 : (int) (0.5f + bH * (1f * (endPoint[1] - startPoint[1]) / vH));
        if (y < 0) {
            y = 0;
        } else if (y >= bH) {
            y = bH - 1;
        }

        int w = vW == 0 ? bW : (int) (0.5f + bW * (1f * iW / vW));
        if (w <= 0) {
            w = 1;
        } else if (w + x > bW) {
            w = bW - x;
        }

        int h = vH == 0 ? bH : (int) (0.5f + bH * (1f * iH / vH));
        if (h <= 0) {
            h = 1;
        } else if (h + y > bH) {
            h = bH - y;
        }

        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /**
     * Needs mCameraConfig, whose isRgbaFrame flag chooses RGBA or NV21 decoding of the raw frame.
     */
    @Override
    public Bitmap decodeFrame(byte[] frame, int width, int height, int orientation) {
        Bitmap bitmap = mCameraConfig.isRgbaFrame() ?
                ImageUtils.rgbaToBitmap(frame, width, height,
                        isVerticalCardFlag(), orientation) :
                ImageUtils.nv21ToBitmap(frame, width, height,
                        isVerticalCardFlag(), orientation);
        return bitmap;
    }

    public void reportPageShow() {
        getBuryPoint().trackPageShow();
    }

    public void reportPause() {
        getBuryPoint().trackRetakeClick();
    }

    public void reportPreviewShow() {
        getBuryPoint().trackPreviewShow();
    }

    /**
     * Each call builds a new BuryPoint from a fresh snapshot, so tracked events carry the current
     * captureSeq, preId and page id.
     */
    @Override
    public BuryPoint getBuryPoint() {
        return new BuryPoint(createBusinessParam());
    }

    public final BuryPoint.BusinessParam createBusinessParam() {
        BuryPoint.BusinessParam businessParam = new BuryPoint.BusinessParam();
        businessParam.oneId = pageParams.oneId;
        businessParam.token = pageParams.token;
        businessParam.bizCode = pageParams.bizCode;
        businessParam.cardArray = pageParams.cardArray;
        businessParam.collectCard = pageParams.card.cardName;
        businessParam.algo = isDetecting() ? 1 : 0;

        businessParam.alivePlan = BuryPointAlivePlanHelper.getAlivePlan(pageParams.card.alivePlan);
        // captureSeq is -1 before the first run; it is reported as 0 until then.
        businessParam.captureSeq = Math.max(captureSeq, 0);
        businessParam.pageId = getPageId();
        businessParam.preId = preId;
        businessParam.featureNumbers = pageParams.card.featureNumbers;
        businessParam.isRealTimeUpload = pageParams.card.isRealTimeUpload;

        businessParam.oneStopModel = pageParams.card.oneStopModel;
        return businessParam;
    }

    @Override
    public OneSdkCameraInfo getCameraInfo() {
        return cameraInfo;
    }

}
