package com.didi.safety.onesdk.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.business.BuryPoint;
import com.didi.safety.onesdk.callback.AlgoCallback;
import com.didi.safety.onesdk.callback.CameraStateCallback;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didi.safety.onesdk.callback.DarkMarkCallback;
import com.didi.safety.onesdk.callback.ModelDetectCallback;
import com.didi.safety.onesdk.callback.OneSdkCameraInfo;
import com.didi.safety.onesdk.callback.RecordCallback;
import com.didi.safety.onesdk.config.VideoConfig;
import com.didi.safety.onesdk.mark.MarkPicHelper;
import com.didichuxing.alphaonesdk.AlphaOnesdk;
import com.didichuxing.dfbasesdk.video_capture.PathUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * One detection flow, from init to the last card, and the camera of its detect pages. The business
 * layer subclasses it (OneSdkBusiness.startDetection) to answer the card questions and to hear the
 * flow's steps; the pages reach the running one through OneSdkManager.getDetectProcess().
 * <p>
 * Flow: start() makes it current and calls onInitFinished(); once the cards are known
 * setProductType() selects the first card (onCardSelected); the guide page starts a card
 * (startCardDetect -> onCardStart); the detect page opens the camera, runs the algorithm and
 * captures; switchToCard/showCard move on; onExit() ends it.
 */
public class DetectProcess {

    public static final int STATE_IDLE = 0;
    public static final int STATE_OPENING = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_CAPTURED = 3;

    public static final int STAGE_NONE = 0;
    public static final int STAGE_INIT = 1;
    public static final int STAGE_CARD = 2;
    public static final int STAGE_DETECT = 3;
    public static final int STAGE_EXIT = 4;

    /** Process-wide settings of a flow. */
    public static class Config {
    }

    /** Result of the camera permission check of a card. */
    public interface PermissionCallback {
        void onSuccess();

        void onFailed(OneSdkError error);

        /**
         * 0 asked, 1 granted, 2 camera unavailable, 3 refused (with the refused permission).
         */
        void onPermissionResult(int permissionType, String permission);
    }

    private static DetectProcess current;
    private static int lastStage = STAGE_NONE;
    private static int lastStatus = STATE_IDLE;

    protected final Context context;
    protected final Config config;

    private int stage = STAGE_NONE;
    private int productType;
    private int currentCard;
    private String[] permissions = {Manifest.permission.CAMERA};

    private Camera camera;
    private int cameraId = -1;
    private int state = STATE_IDLE;
    private CameraConfig cameraConfig;
    private CameraStateCallback stateCallback;
    private ModelDetectCallback modelCallback;
    private OneSdkCameraInfo cameraInfo;
    private SurfaceTexture dummyTexture;
    private MediaRecorder recorder;
    private Runnable recordEnd;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean algoStarted;
    private volatile boolean blocked;

    public DetectProcess(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    public static DetectProcess getCurrent() {
        return current;
    }

    /** Stage of the last flow when it ended (STAGE_*). */
    public static int getLastStage() {
        return lastStage;
    }

    /** Camera state of the last flow when it ended (STATE_*). */
    public static int getLastStatus() {
        return lastStatus;
    }

    // ---- flow ----

    public void start() {
        current = this;
        stage = STAGE_INIT;
        onInitFinished();
    }

    /** The cards are known: the flow starts with the first card. */
    public void setProductType(int productType) {
        this.productType = productType;
        stage = STAGE_CARD;
        switchToCard(0);
    }

    /** Moves the flow to the given card. */
    public void switchToCard(int cardIndex) {
        if (!isValidCard(cardIndex)) {
            onError(OneSdkError.STATE_EXCEPTION, null);
            return;
        }
        showCard(cardIndex);
    }

    /** Shows the given card's page (guide or detect), as the card decides. */
    public void showCard(int cardIndex) {
        currentCard = cardIndex;
        stage = STAGE_CARD;
        onCardSelected(cardIndex);
    }

    /** The user starts the card (from its guide page, or directly). */
    public void startCardDetect(int cardIndex, FragmentActivity activity, boolean isClickByMyself) {
        currentCard = cardIndex;
        stage = STAGE_DETECT;
        onDetectStatus(cardIndex, 0, null);
        onCardStart(cardIndex, activity, isClickByMyself);
    }

    /** Runs the card's detection again, from its start. */
    public void restartDetect(int cardIndex) {
        onDetectRestart(cardIndex);
        startCardDetect(cardIndex, null, false);
    }

    /** The detect page of the card is left without a result: the user quits the flow. */
    public void exitDetect(int cardIndex) {
        releaseCamera();
        onError(OneSdkError.USER_CANCEL, null);
    }

    /** The flow ends (OneSdkManager.exitWithReport). */
    public void onExit() {
        releaseCamera();
        stage = STAGE_EXIT;
        lastStage = stage;
        lastStatus = state;
        if (current == this) {
            current = null;
        }
    }

    public void setPermissions(String[] permissions) {
        if (permissions != null && permissions.length > 0) {
            this.permissions = permissions;
        }
    }

    /** Checks the permissions a card's camera needs; cards without camera pass at once. */
    public void checkPermission(int cardIndex, PermissionCallback callback) {
        if (!isCameraCard(cardIndex)) {
            callback.onSuccess();
            return;
        }
        callback.onPermissionResult(0, null);
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                onDetectStatus(cardIndex, 3, permission);
                callback.onPermissionResult(3, permission);
                callback.onFailed(OneSdkError.CAMERA_UNAVAILABLE);
                return;
            }
        }
        onDetectStatus(cardIndex, 1, null);
        callback.onPermissionResult(1, null);
        callback.onSuccess();
    }

    // ---- what the business layer answers (defaults) ----

    public String getPermissionInstructions(int cardIndex) {
        return null;
    }

    public int getCardType(int cardIndex) {
        return 0;
    }

    public int getThemeColor(int cardId) {
        return -33229;
    }

    public boolean shouldShowPermissionGuide(int cardIndex) {
        return false;
    }

    /**
     * Whether the business's strategy supports the card itself (BusinessStrategy.supportsCard); no
     * strategy claims one, so entering a card goes by its guide response alone (switchToCard).
     */
    public boolean isCardSupported(int cardIndex) {
        return true;
    }

    public boolean isCameraCard(int cardId) {
        return isValidCard(cardId);
    }

    public boolean isValidCard(int cardId) {
        return cardId >= 0;
    }

    public void onDetectStatus(int cardId, int status, String message) {
    }

    public void onError(OneSdkError error, JSONObject data) {
        OneSdkManager.exitWithReport(error, data);
    }

    public void onCardResult(boolean success, int cardId, int alivePlan, String message) {
        lastStatus = state;
        onDetectStatus(cardId, success ? 1 : 3, message);
    }

    public void onDetectRestart(int cardId) {
    }

    public void requestUpload() {
    }

    public void onCardStart(int cardId, FragmentActivity activity, boolean isClickByMyself) {
    }

    public BuryPoint createBuryPoint(int cardId) {
        return new BuryPoint(new BuryPoint.BusinessParam());
    }

    public void onCardSelected(int cardId) {
    }

    public void onInitFinished() {
    }

    // ---- camera of the detect page ----

    public void openFaceCamera(CameraConfig cameraConfig, View previewView, ModelDetectCallback modelCallback,
                               CameraStateCallback stateCallback, Context context) {
        cameraConfig.setCameraFacing(1);
        openCamera(cameraConfig, previewView, modelCallback, stateCallback, context);
    }

    public void openCamera(CameraConfig cameraConfig, View previewView, final ModelDetectCallback modelCallback,
                           CameraStateCallback stateCallback, Context context) {
        releaseCamera();
        this.cameraConfig = cameraConfig;
        this.modelCallback = modelCallback;
        this.stateCallback = stateCallback;
        state = STATE_OPENING;
        long start = System.currentTimeMillis();
        int facing = cameraConfig.getCameraFacing() == 1
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        String api = "Camera1";
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId < 0) {
                throw new IllegalStateException("no camera facing " + facing);
            }
            camera = Camera.open(cameraId);
            stateCallback.onCameraOpen(api, String.valueOf(cameraId));
            stateCallback.onCameraCost(api, "open", System.currentTimeMillis() - start);

            Camera.Parameters params = camera.getParameters();
            if (cameraConfig.getPreviewWidth() > 0 && cameraConfig.getPreviewHeight() > 0) {
                params.setPreviewSize(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
            }
            camera.setParameters(params);
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                cameraConfig.setPreviewWidth(size.width);
                cameraConfig.setPreviewHeight(size.height);
            }
            if (previewView instanceof SurfaceView) {
                camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            } else if (previewView instanceof TextureView && ((TextureView) previewView).getSurfaceTexture() != null) {
                camera.setPreviewTexture(((TextureView) previewView).getSurfaceTexture());
            } else {
                dummyTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(dummyTexture);
            }
            if (previewView != null) {
                cameraConfig.setSurfaceSize(previewView.getWidth(), previewView.getHeight());
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    // Frames go to the algorithm only while it runs; the engine's result rides along.
                    if (algoStarted && !blocked && state == STATE_PREVIEW) {
                        modelCallback.onDetect(data, AlphaOnesdk.getInstance().detect(data, cameraConfig.getModelTypes()));
                    }
                }
            });
            camera.startPreview();
            state = STATE_PREVIEW;
            stateCallback.onPreviewStart(api, String.valueOf(cameraId));

            cameraInfo = new OneSdkCameraInfo();
            cameraInfo.facing = info.facing;
            cameraInfo.picDegree = info.orientation;
            if (cameraConfig.getModelTypes() != null && cameraConfig.getModelTypes().length > 0) {
                modelCallback.onModelChanged(cameraConfig.getModelTypes()[0]);
            }
            modelCallback.onPreviewSuccess(cameraInfo);
        } catch (Throwable e) {
            stateCallback.onCameraError(api, String.valueOf(e));
            releaseCamera();
            modelCallback.onPreviewFail(e);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (camera == null) {
            callback.onAutoFocus(false, null);
            return;
        }
        try {
            camera.autoFocus(callback);
        } catch (RuntimeException e) {
            callback.onAutoFocus(false, camera);
        }
    }

    public void startAlgo(AlgoCallback callback) {
        algoStarted = true;
        callback.onStart();
    }

    public void stopAlgo() {
        algoStarted = false;
    }

    public boolean isAlgoStarted() {
        return algoStarted;
    }

    /** True while the flow holds frames back (paused page). */
    public boolean isBlocked() {
        return blocked;
    }

    public int getState() {
        return state;
    }

    /** Back to the live preview after a capture; a running recording ends here. */
    public void resetCamera() {
        if (recorder != null) {
            recordEnd.run();
        }
        if (camera == null) {
            return;
        }
        try {
            camera.startPreview();
            state = STATE_PREVIEW;
        } catch (RuntimeException e) {
            if (stateCallback != null) {
                stateCallback.onCameraException("Camera1", "resetCamera", String.valueOf(e));
            }
        }
    }

    public void takePhoto(final CaptureCallback callback) {
        if (camera == null || state != STATE_PREVIEW) {
            callback.onFail(new IllegalStateException("camera not previewing"));
            return;
        }
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera c) {
                    state = STATE_CAPTURED;
                    CaptureCallback.CaptureResult result = new CaptureCallback.CaptureResult();
                    result.data = data;
                    callback.onSuccess(result);
                }
            });
        } catch (RuntimeException e) {
            callback.onFail(e);
        }
    }

    /**
     * Records the open camera's preview through MediaRecorder, one file per config in the video
     * folder ("finger_" for a fingerprint config), one config after the other, each for its
     * videoLength ms or until resetCamera; then onRecordSuccess with the files. A recorder's error
     * goes to onRecordException.
     */
    public void startRecord(RecordCallback callback, VideoConfig... configs) {
        callback.onRecordStart();
        record(callback, new RecordCallback.RecordResult(), configs, 0);
    }

    private void record(final RecordCallback callback, final RecordCallback.RecordResult result,
                        final VideoConfig[] configs, final int index) {
        if (index == configs.length) {
            callback.onRecordSuccess(result);
            return;
        }
        File file = new File(PathUtils.getVideoDir(context), (configs[index].enableCameraFingurePrint
                ? "finger_" : "video_") + System.currentTimeMillis() + ".mp4");
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(cameraConfig.getPreviewWidth(), cameraConfig.getPreviewHeight());
            recorder.setOutputFile(file.getPath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            releaseRecorder();
            callback.onRecordException(e);
            return;
        }
        result.videoFileList.add(file);
        recordEnd = new Runnable() {
            @Override
            public void run() {
                mainHandler.removeCallbacks(this);
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    releaseRecorder();
                    callback.onRecordException(e);
                    return;
                }
                releaseRecorder();
                record(callback, result, configs, index + 1);
            }
        };
        mainHandler.postDelayed(recordEnd, configs[index].videoLength);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            camera.lock();
        }
    }

    public void openFlashlight() {
        setTorch(true);
    }

    public void closeFlashlight() {
        setTorch(false);
    }

    private void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            List<String> modes = params.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                params.setFlashMode(mode);
                camera.setParameters(params);
                if (stateCallback != null) {
                    stateCallback.onFlashChange("Camera1", on ? "1" : "0");
                }
            }
        } catch (RuntimeException e) {
            if (stateCallback != null) {
                stateCallback.onCameraException("Camera1", "flash", String.valueOf(e));
            }
        }
    }

    /** Colour the screen flashes for colourful liveness, "#RRGGBB"; no screen flash in this build. */
    public void setFlashColor(String hexColor) {
    }

    /** True when the front camera's pictures come rotated by 90 rather than 270 degrees. */
    public boolean isCameraRotated() {
        return cameraInfo != null && cameraInfo.picDegree == 90;
    }

    /** The face is being aligned: frames are held back until detection goes on. */
    public void onFaceAlign() {
        lastStatus = state;
    }

    public void pause() {
        blocked = true;
        if (camera != null && state == STATE_PREVIEW) {
            camera.stopPreview();
            if (stateCallback != null) {
                stateCallback.onPreviewPause("Camera1", String.valueOf(cameraId));
            }
        }
    }

    public void resume() {
        blocked = false;
        if (camera != null && state == STATE_PREVIEW) {
            camera.startPreview();
            if (stateCallback != null) {
                stateCallback.onPreviewStart("Camera1", String.valueOf(cameraId));
            }
        }
    }

    public OneSdkCameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Marks the picture (brought to 480x640) with the dark watermark of the given type through the
     * mark engine; when it cannot be marked the plain picture is handed on with mark -1. Without a
     * picture the callback gets UNKNOWN_EXCEPTION.
     */
    public void submitDarkMark(byte[] bytes, int darkMarkType, String orderId, DarkMarkCallback callback) {
        final AlphaOnesdk engine = AlphaOnesdk.getInstance();
        DarkMarkCallback.WaterMarkResult result = MarkPicHelper.markPicture(context, darkMarkType, bytes,
                new MarkPicHelper.MarkListener() {
                    @Override
                    public int addWaterMark2(byte[] argb, int width, int height, byte[] markArgb, int level) {
                        return engine.addWaterMark2(argb, width, height, markArgb, level);
                    }
                });
        if (result.markJpg != null) {
            callback.onSuccess(result);
        } else {
            callback.onResult(OneSdkError.UNKNOWN_EXCEPTION);
        }
    }

    private void releaseCamera() {
        algoStarted = false;
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException ignored) {
            }
            camera = null;
            if (stateCallback != null) {
                stateCallback.onCameraClose("Camera1", String.valueOf(cameraId));
            }
        }
        if (dummyTexture != null) {
            dummyTexture.release();
            dummyTexture = null;
        }
        cameraId = -1;
        state = STATE_IDLE;
    }
}
