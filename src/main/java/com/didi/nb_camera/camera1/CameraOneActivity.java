/*
 * Runs a Camera1 capture screen. onResume opens the front or back camera, sizes its preview, and
 * feeds frames to a CameraRender that draws into a GLSurfaceView; onPause releases the camera
 * again. Pressing the shutter only raises the volatile captureRequested flag. The renderer's
 * preview callback reads that flag, turns the next frame into a Bitmap and calls
 * showCapturedBitmap, which switches the UI to review mode. Using the picture saves it on a
 * background thread, as a plain JPEG or composited with the watermark view, then calls
 * compressAndUpload; retake or back returns to capture mode.
 */
package com.didi.nb_camera.camera1;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.R;
import com.didi.nb_camera.WaterMarkCameraBuilder;
import com.didi.nb_camera.base.BaseActivity;
import com.didi.nb_camera.base.CameraMode;
import com.didi.nb_camera.base.CaptureStatus;
import com.didi.nb_camera.base.NBCameraState;
import com.didi.nb_camera.base.ThreadUtils;
import com.didi.nb_camera.base.WaterMarkViewCreator;
import com.didi.nb_camera.base.callback.NoRepeatOnClickListener;
import com.didi.nb_camera.base.exception.SaveFileException;
import com.didi.nb_camera.base.model.DesireSize;
import com.didi.nb_camera.camera1.utils.CameraOneUtils;
import com.didi.nb_camera.camera1.utils.ICamera;
import com.didi.nb_camera.utils.CameraCompatUtils;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.OmegaUtils;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.TrackEvents;

import java.util.List;

/**
 * 相机预览、拍照、水印预览和闪光灯等交互界面。
 */
public class CameraOneActivity extends BaseActivity implements CameraViewOperate {
    public static final String TAG = "camera1";
    public GLSurfaceView glSurfaceView;
    public ICamera iCamera;
    public Camera camera;
    public Camera.Parameters cameraParameters;
    public CameraRender cameraRender;
    public ImageView flashLampView;
    /**
     * Mirrors the torch state so toggleFlash knows which way to switch and turnOffFlash only
     * writes parameters while it is on; openCamera resets it to false.
     */
    public boolean flashOn;
    public ViewGroup waterMarkContainer;

    /**
     * Picks the facing used by openCamera; it starts from the builder's isEnabled in onCreate and
     * is flipped by toggleCamera.
     */
    public boolean frontCamera = false;

    /**
     * Written by the shutter click on the UI thread and read by the renderer's preview callback,
     * hence volatile.
     */
    public volatile boolean captureRequested=false;

    public View switchCameraView;
    public View takePhotoView;
    public View cancelView;
    public TextView retakeView;
    public View usePictureView;
    public ImageView previewImage;
    public View compositionPreview;
    /**
     * Holds the rotated frame shown for review; saveCapturedPicture writes this bitmap.
     */
    public Bitmap capturedBitmap;
    /**
     * Set once saving has been handed to the background thread, so onDestroy does not recycle
     * capturedBitmap while it may still be written.
     */
    private boolean saveStarted = false;

    public static void switchCamera(CameraOneActivity activity, View view) {
        activity.toggleCamera(view);
    }

    public static void trackSwitchCamera(CameraOneActivity activity, String event) {
        activity.logCameraEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller-supplied save path wins; an empty or absent extra falls back to a generated
        // photo path.
        imagePath = getIntent().getStringExtra("extra_camera_picture_save_path");
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = FileUtil.createPhotoPath();
        }
        cameraBuilder = NBCamera.getBuilder();
        // Returns before any view is set up when finishIfNoBuilder reports true.
        if (finishIfNoBuilder()) {
            return;
        }
        setContentView(R.layout.activity_nb_camera_one);
        frontCamera = cameraBuilder.isEnabled();
        glSurfaceView = findViewById(R.id.camera_preview);
        cameraRender = new CameraRender(glSurfaceView, imagePath, this);

        iCamera = new ICamera();
        glSurfaceView.setVisibility(View.VISIBLE);
        // The GLES 2 context must be requested before setRenderer is called.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(cameraRender);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);//让渲染器等待事件才进行绘制
        // Touches drive tap-to-focus; the listener returns false, so the event is not consumed.
        glSurfaceView.setOnTouchListener(this::onPreviewTouch);

        compositionPreview = findViewById(R.id.composition_preview);
        previewImage = findViewById(R.id.iv_preview);

        takePhotoView = findViewById(R.id.take_photo);
        takePhotoView.setOnClickListener(this::onTakePhotoClick);

        cancelView = findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this::onCancelClick);

        switchCameraView = findViewById(R.id.switch_camera);
        switchCameraView.setOnClickListener(createSwitchClickListener());

        flashLampView = findViewById(R.id.iv_flash_lamp);
        flashLampView.setOnClickListener(this::toggleFlashLamp);

        findViewById(R.id.take_picture_again).setOnClickListener(this::onRetakeClick);
        usePictureView = findViewById(R.id.tv_use_picture);
        usePictureView.setOnClickListener(createUsePictureClickListener());
        retakeView = findViewById(R.id.take_picture_again);

        // The watermark view must exist before any save in WATER_MARK mode, because
        // saveCapturedPicture composites waterMarkContainer.
        setupWaterMark();
        updateCaptureUi(CaptureStatus.CAPTURE);
        logCameraEvent("nb_camera_one_oncreate");
    }

    /**
     * Only in WATER_MARK mode, it fills the container with one view from the builder's creator. A
     * missing creator or a null view throws RuntimeException and fails creation. removeAllViews
     * keeps repeated calls from stacking views.
     */
    private void setupWaterMark() {
        if (cameraBuilder.getCameraMode() == CameraMode.WATER_MARK) {
            waterMarkContainer = findViewById(R.id.fly_water_mark_container);
            WaterMarkCameraBuilder waterMarkCameraBuilder = (WaterMarkCameraBuilder) cameraBuilder;
            WaterMarkViewCreator waterMarkViewCreator = waterMarkCameraBuilder.getViewCreator();
            if (waterMarkViewCreator == null) {
                throw new RuntimeException("请调用setOnGetWaterMarkView接口");
            }
            waterMarkContainer.removeAllViews();
            waterMarkContainer.setVisibility(View.VISIBLE);
            View view = waterMarkViewCreator.createView(waterMarkContainer);
            if (view == null) {
                throw new RuntimeException("onGetWaterMarkView接口不能提供空的View");
            }
            waterMarkContainer.addView(view);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        logCameraEvent("nb_camera_one_ondestroy");
        logStep("activity_on_destroy");
        if (iCamera != null) {
            iCamera.release();
        }
        // Recycles the bitmap only when no background save owns it.
        if (!saveStarted && capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        logCameraEvent("nb_camera_one_onpause");
        logStep("activity_on_pause");
        // Pausing GL and releasing the camera frees the device; onResume reopens both through
        // restartCamera.
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
        if (iCamera != null) {
            iCamera.release();
        }
    }

    public final boolean onPreviewTouch(View v, MotionEvent event) {
        // Touches are ignored until openCamera has stored parameters; focus work goes through
        // SafeUtils.runSafely.
        if (cameraParameters != null) {
            SafeUtils.runSafely(() -> focusOnTouch(event));
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            logCameraAction("activity_on_resume", "isFront=" + frontCamera);
            // On any exception the camera wrapper is released and replaced, and one retry runs
            // outside the try, so a second failure propagates.
            restartCamera();
        } catch (Exception e) {
            iCamera.release();
            iCamera = new ICamera();
            restartCamera();
        }
        logCameraEvent("nb_camera_one_onresume");
    }

    @NonNull
    public final NoRepeatOnClickListener createSwitchClickListener() {
        return new NoRepeatOnClickListener() {
            @Override
            public void onSingleClick(View view) {
                CameraOneActivity.trackSwitchCamera(CameraOneActivity.this, "nb_camera_one_switch_camera");
                CameraOneActivity.switchCamera(CameraOneActivity.this, view);
            }
        };
    }

    public final NoRepeatOnClickListener createUsePictureClickListener() {
        return new NoRepeatOnClickListener() {
            @Override
            public void onSingleClick(View view) {
                // The use-picture button starts saving through clearCameraFiles.
                CameraOneActivity.this.clearCameraFiles();
            }
        };
    }

    public void openCamera() {
        // The facing constants are 0 for back and 1 for front, so a front camera logs "cameraId=1
        // isFront=true".
        int cameraId = frontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        logCameraAction("open_camera_request", "cameraId=" + cameraId + " isFront=" + frontCamera);
        // A newly opened camera starts with flash off, so the flag and icon are reset to match.
        flashOn = false;
        flashLampView.setImageResource(R.drawable.icon_flash_lamp_open);
        camera = iCamera.openCamera(this, cameraId);
        if (camera != null) {
            OmegaUtils.trackOpenCameraStatus(TAG, 1, "相机打开成功");
            logCameraAction("open_camera_success", "cameraId=" + cameraId);
            if (frontCamera) {
                camera.setDisplayOrientation(90);
            } else {
                camera.setDisplayOrientation(270);
            }
            // The preview size is picked from the device's supported list against the desired
            // size. The applied parameters are kept in cameraParameters for later focus and flash
            // changes.
            DesireSize desireSize = CameraCompatUtils.getDesireSize(false);
            //获取camera的参数
            Camera.Parameters parameters = camera.getParameters();
            //获取camera支持的预览大小
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            //找到一个合适的预览尺寸
            Camera.Size size = CameraCompatUtils.findCameraPreviewSize(sizes, desireSize.getWidth(), desireSize.getHeight(), false);
            parameters.setPreviewSize(size.width, size.height);
            //重新设置camera的参数
            camera.setParameters(parameters);
            cameraParameters = parameters;
            // GL rendering resumes only after a camera opened; on failure onCameraException runs
            // instead.
            glSurfaceView.onResume();
        } else {
            OmegaUtils.trackOpenCameraStatus(TAG, 0, "相机打开失败");
            logCameraAction("open_camera_failed", "cameraId=" + cameraId);
            onCameraException(new Exception("相机打开失败"));
        }

    }

    public final void focusOnTouch(MotionEvent event) throws Exception {
        CameraOneUtils.focusOnTouch(camera, cameraParameters, event);
    }


    @Override
    public boolean isCaptureRequested() {
        return captureRequested;
    }

    @Override
    public void setCaptureRequested(boolean captureRequested) {
        this.captureRequested = false;
    }

    @Override
    public boolean shouldSkipRotation() {
        return false;
    }

    @Override
    public boolean isFrontCamera() {
        return frontCamera;
    }

    @Override
    public void startPreview() {
        // Called from restartCamera and again from the renderer's setupTexture on the GL thread,
        // once the texture exists.
        SafeUtils.runSafely(this::startPreviewSession);
    }

    @Override
    public void retakePhoto() {
        // Hides the frozen frame so the live preview shows again; capturedBitmap stays until it is
        // replaced.
        previewImage.setVisibility(View.GONE);
        updateCaptureUi(CaptureStatus.CAPTURE);
    }

    @Override
    public void clearCameraFiles() {

        super.clearCameraFiles();
        // When NBCameraState reports isNotSuppressed, only an event is sent and no save starts.
        if (NBCameraState.obtain().isNotSuppressed()) {
            NBCamera.onEvent("nb_camera_is_close_unsupported_continue_operate");
            return;
        }
        showProcessingLoading();
        // Flash is switched off before the save begins so the torch does not stay lit.
        turnOffFlashSafely();
        saveStarted = true;
        ThreadUtils.bgThreadExecutor.execute(() -> saveInBackground());
    }


    @Override
    public void showCapturedBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // For example, a 1280x720 ARGB_8888 bitmap has 3,686,400 bytes and is reported as
            // "bitmap_size=3600KB".
            NBCamera.reportEvent(TrackEvents.NB_CAMERA_BITMAP_SIZE, "bitmap_size=" + bitmap.getByteCount() / 1024 + "KB");
        }
        capturedBitmap = bitmap;
        updateCaptureUi(CaptureStatus.CAPTURE_DONE);
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
    }

    public final void turnOffFlashSafely() {
        SafeUtils.runSafely(this::turnOffFlash);
    }

    public final void turnOffFlash() throws Exception {
        // Skips when the flash is already off or the camera is not set up; writing the cached
        // parameters with flash mode "off" is what turns it off.
        if (flashOn && cameraParameters != null && iCamera != null) {
            cameraParameters.setFlashMode("off");
            Camera camera = iCamera.getCamera();
            if (camera != null) {
                camera.setParameters(cameraParameters);
            }
        }
    }

    public final void startPreviewSession() throws Exception {
        // The texture is null before the renderer's onSurfaceCreated runs; setupTexture calls
        // startPreview again after creating it.
        iCamera.setPreviewTexture(cameraRender.getSurfaceTexture());
        iCamera.setPreviewCallback(cameraRender);
        logStep("start_preview_complete");
    }


    @Override
    public void onBackPressed() {
        logCameraEvent("nb_camera_one_onback_pressed");
        // The use-picture button is visible only in review mode, so back returns to capture there
        // instead of leaving.
        if (usePictureView.getVisibility() == View.VISIBLE) {
            retakePhoto();
        } else {
            super.onBackPressed();
        }
    }

    public final void onTakePhotoClick(View view) {
        // Only raises the flag; the next preview frame delivered to CameraRender performs the
        // capture.
        captureRequested = true;
    }

    public final void onCancelClick(View view) {
        finish();
    }

    public final void onRetakeClick(View view) {
        retakePhoto();
    }

    public void toggleFlashLamp(View view) {
        // Errors from toggling are passed to onCameraException.
        SafeUtils.runWithErrorHandler(this::toggleFlash,this::onCameraException);
    }

    public final void toggleFlash() throws Exception {
        // Without an open camera the tap is reported as a flash failure and the icon is left
        // unchanged.
        if (iCamera == null || iCamera.mCamera == null) {
            NBCamera.reportError(TrackEvents.WATER_MARK_CAMERA_OPEN_FLASH_FAILED, "");
            return;
        }
        // The icon shows what a tap will do: the open icon while off, the close icon while on.
        if (flashOn) {
            flashOn = false;
            iCamera.closeFlashLamp();
            flashLampView.setImageResource(R.drawable.icon_flash_lamp_open);
        } else {
            flashOn = true;
            iCamera.openFlashLamp();
            flashLampView.setImageResource(R.drawable.icon_flash_lamp_close);
        }
    }

    public final void restartCamera() {
        openCamera();
        startPreview();
    }

    public final void toggleCamera(View view) {
        // The old camera is released before the other facing is opened, then the preview is
        // reattached to the existing texture.
        frontCamera = !frontCamera;
        iCamera.release();
        openCamera();
        startPreview();
    }

    public final void updateCaptureUi(CaptureStatus status) {
        // CAPTURE shows shutter, cancel, flash and switch; CAPTURE_DONE shows retake and
        // use-picture and enables the latter; any other status hides both groups.
        int cameraVisibility = status == CaptureStatus.CAPTURE ? View.VISIBLE : View.GONE;
        int previewVisibility = status == CaptureStatus.CAPTURE_DONE ? View.VISIBLE : View.GONE;
        flashLampView.setVisibility(cameraVisibility);
        cancelView.setVisibility(cameraVisibility);
        takePhotoView.setVisibility(cameraVisibility);
        switchCameraView.setVisibility(cameraVisibility);
        retakeView.setVisibility(previewVisibility);
        usePictureView.setVisibility(previewVisibility);
        usePictureView.setEnabled(previewVisibility == View.VISIBLE);
    }

    public final void saveCapturedPicture() throws Exception {
        // Runs on the background executor. NORMAL writes capturedBitmap as JPEG to imagePath and
        // posts completion to the main handler. WATER_MARK composites through saveWatermarkImage
        // with its own completion callback. Any other mode writes nothing.
        if (cameraBuilder.getCameraMode() == CameraMode.NORMAL) {
            CameraUtils.saveBitmapAsJpeg(imagePath, capturedBitmap);
            ThreadUtils.mainHandler.post(() -> onSaveFinished(this));
        } else if (cameraBuilder.getCameraMode() == CameraMode.WATER_MARK) {
            saveWatermarkImage(compositionPreview, waterMarkContainer, capturedBitmap, () -> onWaterMarkSaveFinished(CameraOneActivity.this));
        }
    }

    /**
     * Both completion paths end in compressAndUpload.
     */
    public static void onSaveFinished(CameraOneActivity activity) {
        activity.compressAndUpload();
    }

    public static void onWaterMarkSaveFinished(CameraOneActivity activity) {
        activity.compressAndUpload();
    }

    public final void handleSaveError(Throwable throwable) {
        // A SaveFileException shows the save-failed dialog with finish and clearCameraFiles as its
        // two actions, the latter starting the save again; other errors go to onCameraException.
        if (throwable instanceof SaveFileException) {
            postSaveFailedDialog(this::finish,this::clearCameraFiles);
        } else {
            onCameraException(throwable);
        }
    }

    public final void saveInBackground() {
        // The entry point run on bgThreadExecutor.
        SafeUtils.runWithErrorHandler(this::saveCapturedPicture,this::handleSaveError);
    }

    public final void logStep(String action) {
        logCameraAction(action, "");
    }

    public final void logCameraAction(String action, String extra) {
        // Example: ("open_camera_success", "cameraId=0") reports "camera1
        // action=open_camera_success cameraId=0"; logStep passes an empty extra, which adds
        // nothing.
        String message = "camera1 action=" + action;
        if (extra != null && !extra.isEmpty()) {
            message = message + " " + extra;
        }
        NBCamera.reportEvent(TrackEvents.NB_CAMERA_PROCESS_LOG, message);
    }

}
