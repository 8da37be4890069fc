/*
 * Runs a Camera2-based capture screen: the preview TextureView hands its SurfaceTexture to
 * CameraService, the shutter asks the service for a capture, and the service calls back first with
 * the JPEG (switching the controls to review mode) and then with the Bitmap that is shown and
 * kept. Confirming the photo saves that bitmap on a background executor, either as a plain JPEG or
 * composed with a water-mark view depending on the builder's CameraMode, then posts
 * compressAndUpload back to the main thread. Save failures become a retry dialog or a camera
 * exception, and CameraService follows the activity's resume, pause and destroy.
 */
package com.didi.nb_camera.camera2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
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
import com.didi.nb_camera.base.callback.CameraExceptionListener;
import com.didi.nb_camera.base.callback.NoRepeatOnClickListener;
import com.didi.nb_camera.base.exception.SaveFileException;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.FileUtil;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.TrackEvents;

public class CameraTwoActivity extends BaseActivity implements CameraService.OnCaptureListener,
        TextureView.SurfaceTextureListener, CameraExceptionListener {
    public CameraService cameraService;
    public ImageView flashButton;
    public boolean flashOn = false;
    public Bitmap capturedBitmap = null;
    /**
     * Set once the background save is queued, so onDestroy leaves capturedBitmap alone while the
     * save thread may still be reading it.
     */
    private boolean saveStarted = false;
    public View compositionView;
    public ImageView previewImage;

    public View useButton;
    public TextView retakeLabel;

    public View takePhotoButton;
    public View cancelButton;
    public View switchCameraButton;
    public ViewGroup waterMarkContainer;

    /**
     * Only in WATER_MARK mode; the builder must then be a WaterMarkCameraBuilder whose view
     * creator is set and returns a non-null view, otherwise a RuntimeException stops onCreate.
     */
    private void addWaterMarkView() {
        CameraMode cameraMode = cameraBuilder.getCameraMode();
        if (cameraMode == CameraMode.WATER_MARK) {
            waterMarkContainer = findViewById(R.id.fly_water_mark_container);
            WaterMarkViewCreator creator = ((WaterMarkCameraBuilder) cameraBuilder).getViewCreator();
            if (creator == null) {
                throw new RuntimeException("请调用setOnGetWaterMarkView接口");
            }

            // Clearing first keeps exactly one water-mark view in the container, which the save
            // step later composes with the photo.
            waterMarkContainer.removeAllViews();
            waterMarkContainer.setVisibility(View.VISIBLE);
            View waterMarkView = creator.createView(waterMarkContainer);
            if (waterMarkView == null) {
                throw new RuntimeException("onGetWaterMarkView接口不能提供空的View");
            }

            waterMarkContainer.addView(waterMarkView);
        }
    }

    private void switchCamera(final View view) {
        logCameraEvent("nb_camera_two_switch_camera");
        cameraService.requestSwitchCamera();
    }

    private void retakePictureClick(final View view) {
        retakePhoto();
    }

    /**
     * The flag flips before the request, so flashOn always names the state just requested and the
     * button icon is swapped to match.
     */
    private void toggleFlash() throws Exception {
        flashOn = !flashOn;
        if (flashOn) {
            cameraService.requestFlashTorch();
            flashButton.setImageResource(R.drawable.icon_flash_lamp_close);
        } else {
            cameraService.requestFlashOff();
            flashButton.setImageResource(R.drawable.icon_flash_lamp_open);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller may pass a save path; an empty or missing extra falls back to a freshly
        // generated photo path.
        imagePath = getIntent().getStringExtra("extra_camera_picture_save_path");
        if (TextUtils.isEmpty(imagePath)) {
            imagePath = FileUtil.createPhotoPath();
        }
        cameraBuilder = NBCamera.getBuilder();
        // Without a builder nothing below can be configured, so the method returns before any view
        // or the CameraService exists.
        if (finishIfNoBuilder()) {
            return;
        }

        setContentView(R.layout.activity_nb_camera_two);
        cameraService = new CameraService(this, this);
        cameraService.setPreferFrontCamera(cameraBuilder.isEnabled());
        cameraService.setCaptureListener(this);
        cameraService.setExceptionListener(this);
        final CameraTwoView view = findViewById(R.id.camera_preview);
        view.setSurfaceTextureListener(this);
        // A touch on the preview is turned into a focus request on the camera service.
        view.setOnTouchListener(new OnCameraViewClick(cameraService::requestFocus));
        compositionView = findViewById(R.id.composition_preview);
        previewImage = findViewById(R.id.iv_preview);

        takePhotoButton = findViewById(R.id.take_photo);
        takePhotoButton.setOnClickListener(this::capturePhoto);
        cancelButton = findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(this::cancelCapture);
        switchCameraButton = findViewById(R.id.switch_camera);
        switchCameraButton.setOnClickListener(this::switchCamera);
        flashButton = findViewById(R.id.iv_flash_lamp);
        flashButton.setOnClickListener(this::toggleFlashLamp);
        // This is the same view that retakeLabel is assigned from a few lines below.
        findViewById(R.id.take_picture_again).setOnClickListener(this::retakePictureClick);
        useButton = findViewById(R.id.tv_use_picture);
        useButton.setOnClickListener(createUseClickListener());
        retakeLabel = findViewById(R.id.take_picture_again);

        addWaterMarkView();
        // The screen opens in capture mode: shutter, flash, cancel and switch visible, retake and
        // use hidden.
        updateControlVisibility(CaptureStatus.CAPTURE);
        logCameraEvent("nb_camera_two_oncreate");
    }

    private void updateControlVisibility(CaptureStatus status) {
        // CAPTURE shows the capture group and CAPTURE_DONE the review group; any other status
        // hides both groups.
        int align = status == CaptureStatus.CAPTURE ? View.VISIBLE : View.GONE;
        int view = status == CaptureStatus.CAPTURE_DONE ? View.VISIBLE : View.GONE;
        
        flashButton.setVisibility(align);
        cancelButton.setVisibility(align);
        takePhotoButton.setVisibility(align);
        switchCameraButton.setVisibility(align);

        retakeLabel.setVisibility(view);
        useButton.setVisibility(view);
    }

    @NonNull
    public final NoRepeatOnClickListener createUseClickListener() {
        return new NoRepeatOnClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearCameraFiles();
            }
        };
    }

    private void toggleFlashLamp(final View view) {
        // toggleFlash declares Exception, so it is run through SafeUtils.runQuietly rather than
        // called directly.
        SafeUtils.runQuietly(this::toggleFlash);
    }

    public final void capturePhoto(final View view) {
        logCameraEvent("nb_camera_two_capture_image");
        // Controls stay disabled until onBitmapCaptured re-enables them, which blocks a second
        // shutter tap or a camera switch mid-capture.
        setControlsEnabled(false);
        cameraService.requestCapture();
    }

    @Override
    public void retakePhoto() {
        logCameraEvent("nb_camera_two_take_picture_again");
        // The old bitmap is only dropped, not recycled, before the preview restarts; use stays
        // disabled until a new bitmap arrives.
        capturedBitmap = null;
        cameraService.requestStartPreview();
        previewImage.setVisibility(View.GONE);
        updateControlVisibility(CaptureStatus.CAPTURE);
        useButton.setEnabled(false);
    }

    @Override
    public void clearCameraFiles() {
        super.clearCameraFiles();
        logCameraEvent("nb_camera_two_use_picture");
        // When NBCameraState reports isNotSuppressed, only an event is logged and nothing is
        // saved.
        if (NBCameraState.obtain().isNotSuppressed()) {
            NBCamera.onEvent("nb_camera_is_close_unsupported_continue_operate");
            return;
        }
        showProcessingLoading();
        // Flash goes off before the save starts, and saveStarted is set before the task is queued
        // so onDestroy cannot recycle the bitmap under it.
        cameraService.requestFlashOff();
        saveStarted = true;
        ThreadUtils.bgThreadExecutor.execute(this::saveInBackground);
    }

    public final void cancelCapture(final View view) {
        NBCamera.onEvent("nb_camera_cancel");
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        logCameraEvent("nb_camera_two_onresume");
        cameraService.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        logCameraEvent("nb_camera_two_onpause");
        cameraService.pause();
    }

    @Override
    public void onDestroy() {
        try {
            logCameraEvent("nb_camera_two_ondestroy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cameraService != null) {
            cameraService.destroy();
            cameraService = null;
        }
        // The bitmap is recycled only if no save was started; once saving began, the background
        // task owns it.
        if (!saveStarted && capturedBitmap != null && !capturedBitmap.isRecycled()) {
            capturedBitmap.recycle();
            capturedBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull final SurfaceTexture surface, final int width,
                                          final int height) {
        // Hands the surface to CameraService through its future, so preview setup can wait until
        // the TextureView is ready.
        cameraService.previewSurfaceTextureFuture.set(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull final SurfaceTexture surface,
                                            final int width, final int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull final SurfaceTexture surface) {
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull final SurfaceTexture surface) {

    }

    @MainThread
    @Override
    public void onJpegCaptured(final byte[] data) {
        // The JPEG bytes are not used here; this callback only switches the controls to review
        // mode, and the bitmap follows in onBitmapCaptured.
        updateControlVisibility(CaptureStatus.CAPTURE_DONE);
    }

    @Override
    public void onBackPressed() {
        logCameraEvent("nb_camera_two_onback_pressed");
        // A visible use button means a photo is under review, so back returns to the live preview
        // instead of leaving the screen.
        if (useButton.getVisibility() == View.VISIBLE) {
            retakePhoto();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBitmapCaptured(final Bitmap bitmap) {
        capturedBitmap = bitmap;
        previewImage.setVisibility(View.VISIBLE);
        previewImage.setImageBitmap(bitmap);
        setControlsEnabled(true);
    }

    public final void setControlsEnabled(final boolean enabled) {
        flashButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
        takePhotoButton.setEnabled(enabled);
        switchCameraButton.setEnabled(enabled);
        retakeLabel.setEnabled(enabled);
        useButton.setEnabled(enabled);
    }

    /**
     * Runs on the background executor; a missing bitmap is reported and thrown so saveInBackground
     * routes it to handleSaveError.
     */
    private void processAndSavePicture() throws Exception {
        if (capturedBitmap == null) {
            NBCamera.reportError("nb_camera_bitmap_parser_failed", "");
            throw new Exception("图片解析失败");
        }
        NBCamera.reportEvent(TrackEvents.NB_CAMERA_BITMAP_SIZE, "bitmap大小：" + capturedBitmap.getByteCount() / 1024 + "KB");
        if (cameraBuilder.getCameraMode() == CameraMode.NORMAL) {
            // In NORMAL mode the raw bitmap is written straight to imagePath.
            CameraUtils.saveBitmapAsJpeg(this.imagePath, capturedBitmap);
            // compressAndUpload must run on the main thread, hence the post.
            ThreadUtils.mainHandler.post(() -> runShowCaptureResult(this));
        }

        if (cameraBuilder.getCameraMode() == CameraMode.WATER_MARK) {
            // In WATER_MARK mode the composition and water-mark views are saved together with the
            // bitmap, and the callback posts compressAndUpload to the main thread.
            saveWatermarkImage(compositionView, waterMarkContainer, capturedBitmap, () -> notifyWaterMarkDone());
        }
    }

    public static void runShowCaptureResult(CameraTwoActivity activity) {
        activity.compressAndUpload();
    }

    public final void notifyWaterMarkDone() {
        ThreadUtils.mainHandler.post(() -> runWaterMarkReady(this));
    }

    public static void runWaterMarkReady(CameraTwoActivity activity) {
        activity.compressAndUpload();
    }

    private void saveInBackground() {
        SafeUtils.runCatching(() -> {
            processAndSavePicture();
        }, (e) -> {
            handleSaveError(e);
        });
    }

    private void handleSaveError(Throwable throwable) {
        // A SaveFileException offers a dialog whose two actions either finish the screen or rerun
        // clearCameraFiles to retry; any other error goes to onCameraException.
        if (throwable instanceof SaveFileException) {
            postSaveFailedDialog(this::finish, this::clearCameraFiles);
        } else {
            onCameraException(throwable);
        }
    }
}
