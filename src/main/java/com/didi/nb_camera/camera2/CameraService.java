/*
 * Runs an Android camera2 camera on its own handler thread. Main-thread request methods post
 * message codes, and handleMessage runs each one in posting order through handleHandlerMessage,
 * reporting any throw to the exception listener. Device, session and capture callbacks arrive on
 * the main handler and fill SettableFutures that the camera-thread steps wait on, so each step
 * picks up what an earlier step produced. A resume or switch posts these steps in order: open,
 * request builders, preview surface, image reader, session, repeating preview. A still capture
 * pairs each JPEG from the image reader with a queued capture result, then decodes, rotates or
 * mirrors it and hands bytes and bitmap to the capture listener on the main thread before the
 * preview restarts.
 */
package com.didi.nb_camera.camera2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Size;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.didi.nb_camera.NBCamera;
import com.didi.nb_camera.base.SettableFuture;
import com.didi.nb_camera.base.callback.CameraExceptionListener;
import com.didi.nb_camera.base.model.DesireSize;
import com.didi.nb_camera.utils.CameraCompatUtils;
import com.didi.nb_camera.utils.CameraUtils;
import com.didi.nb_camera.utils.MapUtils;
import com.didi.nb_camera.utils.OmegaUtils;
import com.didi.nb_camera.utils.SafeUtils;
import com.didi.nb_camera.utils.TrackEvents;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Acts as the Handler.Callback of its own camera thread, so every message sent to cameraHandler
 * lands in handleMessage on that thread. Most public fields are shared between that thread and the
 * main thread without locks; only cameraDeviceFuture is volatile.
 */
public class CameraService implements Handler.Callback {

    /**
     * Message codes dispatched by handleHandlerMessage; a code with no case there is ignored.
     */
    public final static int MSG_OPEN_CAMERA = 0x01;
    public final static int MSG_CLOSE_CAMERA = 0x02;
    public final static int MSG_CREATE_SESSION = 0x03;
    public final static int MSG_CLOSE_SESSION = 0x04;
    public final static int MSG_SET_PREVIEW_SURFACE = 0x05;
    public final static int MSG_START_PREVIEW = 0x06;
    public final static int MSG_STOP_PREVIEW = 0x07;
    public final static int MSG_SET_IMAGE_READER = 0x08;
    public final static int MSG_CAPTURE = 0x09;
    public final static int MSG_CREATE_REQUEST = 0x0C;
    public final static int MSG_FLASH_TORCH = 0x0D;
    public final static int MSG_FLASH_OFF = 0x0E;
    public final static int MSG_FOCUS = 0x0F;

    /**
     * Like every request method, this does nothing once releaseCameraThread has cleared
     * cameraHandler; the work itself runs later in applyFlashOff.
     */
    @MainThread
    public void requestFlashOff() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_FLASH_OFF);
        }
    }

    /**
     * Queues applyFlashTorch. Torch mode stays on the builders until flash is turned off or
     * createCaptureRequests makes fresh template builders.
     */
    @MainThread
    public void requestFlashTorch() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_FLASH_TORCH);
        }
    }

    // 主线程 HANDLER
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Activity activity;
    // 相机线程 HANDLER
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    // 相机管理类
    public final CameraManager cameraManager;
    /**
     * Volatile because the main thread (the device callbacks) reads it as well as the camera thread.
     * Null means closed, and rejectIfCameraClosed checks exactly that.
     */
    public volatile SettableFuture<CameraDevice> cameraDeviceFuture;
    /**
     * Replaced on each open together with cameraDeviceFuture and set to null on close. Its value
     * is null when the opened id is neither the stored front id nor the back id, which makes the
     * characteristics-dependent steps skip.
     */
    public SettableFuture<CameraCharacteristics> characteristicsFuture;

    /**
     * Filled on the main thread by CaptureStateListener and drained on the camera thread by
     * OnJpegListener, one result per JPEG, so results and images are paired in arrival order. It
     * has no set capacity.
     */
    public final BlockingQueue<CaptureResult> captureResultQueue = new LinkedBlockingDeque<>();

    /**
     * createCaptureRequests makes both builders, and later steps keep them. startPreview, the
     * flash steps and focus change them in place, so a setting made once carries into later
     * requests until new builders replace them.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    public CaptureRequest.Builder captureRequestBuilder;
    public final Executor executor = Executors.newSingleThreadExecutor();
    public CameraExceptionListener exceptionListener;
    // 分别对应前后摄像头的id和特性
    public String backCameraId;
    public String frontCameraId;
    public CameraCharacteristics backCharacteristics;
    public CameraCharacteristics frontCharacteristics;
    /**
     * Replaced by createCaptureSession and set to null by closeCaptureSession;
     * CameraCaptureStateCallBack completes it on the main thread.
     */
    public SettableFuture<CameraCaptureSession> captureSessionFuture;
    public Surface previewSurface;
    /**
     * Never reassigned, so once it holds a texture, every setupPreviewSurface call wraps that same
     * texture in a new Surface.
     */
    public final SettableFuture<SurfaceTexture> previewSurfaceTextureFuture;
    /**
     * Recreated by setupImageReader, which closes the old reader first. imageSurface is this
     * reader's surface and must exist before createCaptureSession to be part of the session.
     */
    public ImageReader imageReader;
    public Surface imageSurface;
    public OnCaptureListener captureListener;


    /**
     * Read from the configuration once, in the constructor. It selects the size helpers and makes
     * decodeAndRotate skip rotation.
     */
    public Boolean isLandscape = Boolean.FALSE;
    public Boolean frontFacing = Boolean.FALSE;
    /**
     * Consulted only by getPreferredCameraId, so a change takes effect on the next resume.
     */
    public boolean preferFrontCamera = false;


    /**
     * Fresh futures are installed before openCamera, so steps queued after the open wait for this
     * open's callback. If openCamera throws, both futures are completed with null so those steps
     * don't wait forever and instead skip, and the exception goes on to the handler's error
     * report.
     */
    @SuppressLint("MissingPermission")
    public final void handleOpenCamera(Message msg) throws CameraAccessException {
        NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_OPEN_START);
        String cameraId = (String) msg.obj;
        logActionWithDetail("open_camera_execute", "cameraId=" + cameraId);
        cameraDeviceFuture = new SettableFuture<>();
        characteristicsFuture = new SettableFuture<>();
        try {
            cameraManager.openCamera(cameraId, new CameraStateCallBack(), mainHandler);
        } catch (CameraAccessException | RuntimeException e) {
            cameraDeviceFuture.set(null);
            characteristicsFuture.set(null);
            throw e;
        }
    }

    /**
     * Waits for a pending open to finish before closing, so a close queued right after an open
     * closes that device. Clearing both futures afterwards makes rejectIfCameraClosed refuse later
     * steps until the next open; a second close only records the already-closed event.
     */
    public final void closeCamera() throws ExecutionException, InterruptedException {
        if (cameraDeviceFuture == null) {
            NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_IS_ALREADY_CLOSED);
            return;
        }
        NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_CLOSE_START);
        CameraDevice cameraDevice = cameraDeviceFuture.get();
        if (cameraDevice != null) {
            NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_REAL_CLOSE_START);
            logActionWithDetail("close_camera_execute", "cameraId=" + cameraDevice.getId());
            cameraDevice.close();
            NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_CLOSE_END);
            logActionWithDetail("close_camera_complete", "cameraId=" + cameraDevice.getId());
        }
        cameraDeviceFuture = null;
        characteristicsFuture = null;
    }


    /**
     * The surface list is fixed when the session is made, so the preview surface and image reader
     * must be set up first; a surface that is still null is left out of the session. The new
     * future is completed by CameraCaptureStateCallBack, and startPreview and capture wait on it.
     */
    public final void createCaptureSession() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraDevice device = cameraDeviceFuture.get();
        if (device != null) {
            List<Surface> surfaces = new ArrayList<>();
            if (previewSurface != null) {
                surfaces.add(previewSurface);
            }
            if (imageSurface != null) {
                surfaces.add(imageSurface);
            }
            captureSessionFuture = new SettableFuture<>();
            device.createCaptureSession(surfaces, new CameraCaptureStateCallBack(), mainHandler);
        }
    }

    /**
     * Each call replaces both builders with fresh template builders, dropping any targets, flash
     * or focus settings added before.
     */
    public final void createCaptureRequests() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraDevice device = cameraDeviceFuture.get();
        if (device != null) {
            previewRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
        }
    }

    /**
     * Uses msg.arg1 and msg.arg2 as the wanted width and height. It waits on characteristicsFuture
     * and then on the texture future. The texture buffer is sized to the chosen output size before
     * the Surface is made, so the camera writes frames at that size.
     */
    public final void setupPreviewSurface(Message msg) throws ExecutionException, InterruptedException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraCharacteristics characteristics = characteristicsFuture.get();
        if (characteristics != null) {
            Size size = chooseOptimalSize(characteristics, SurfaceTexture.class, msg.arg1, msg.arg2);
            SurfaceTexture previewSurfaceTexture = previewSurfaceTextureFuture.get();
            if (previewSurfaceTexture != null) {
                previewSurfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
                previewSurface = new Surface(previewSurfaceTexture);
            }
        }
    }

    /**
     * Needs captureRequestBuilder, so MSG_CREATE_REQUEST has to be handled first; otherwise no
     * reader is built.
     */
    public final void setupImageReader(Message msg) throws ExecutionException, InterruptedException {
        CameraCharacteristics characteristics = characteristicsFuture.get();
        CaptureRequest.Builder builder = captureRequestBuilder;
        if (characteristics != null && builder != null) {
            Size imageSize = chooseOptimalSize(characteristics, ImageReader.class, msg.arg1, msg.arg2);
            new StringBuilder().append("victor imageSize.width=").append(imageSize.getWidth()).append(" imageSize.height=")
                    .append(imageSize.getHeight());
            if (imageReader != null) {
                imageReader.close();
            }
            // Up to five JPEG images can be held before they must be closed; OnJpegListener closes
            // each one after reading it.
            imageReader = ImageReader.newInstance(imageSize.getWidth(), imageSize.getHeight(), ImageFormat.JPEG, 5);
            // The listener is given cameraHandler, so onImageAvailable runs on the camera thread.
            // There its blocking take on the result queue doesn't hold up the main thread, which
            // delivers the results.
            imageReader.setOnImageAvailableListener(new OnJpegListener(), cameraHandler);
            imageSurface = imageReader.getSurface();
        }
    }

    /**
     * Adds the preview surface to the still builder as well, so a still capture also feeds the
     * preview. Returns silently if the device, session, either builder or the preview surface is
     * missing. It runs again after each still capture and adds the same target again.
     */
    public final void startPreview() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraDevice device = cameraDeviceFuture.get();
        CameraCaptureSession session = captureSessionFuture.get();
        if (device != null && session != null && previewRequestBuilder != null && captureRequestBuilder != null && previewSurface != null) {
            previewRequestBuilder.addTarget(previewSurface);
            captureRequestBuilder.addTarget(previewSurface);
            session.setRepeatingRequest(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
            }, mainHandler);
            logAction("start_preview_execute");
        }
    }

    /**
     * Only stops the repeating request; the session stays open.
     */
    public final void stopPreview() throws ExecutionException, InterruptedException, CameraAccessException {
        CameraCaptureSession session = captureSessionFuture.get();
        if (session != null) {
            session.stopRepeating();
        }
    }

    /**
     * Closes the session and clears the future; a later createCaptureSession makes a new one.
     */
    public final void closeCaptureSession() throws ExecutionException, InterruptedException {
        CameraCaptureSession session = captureSessionFuture.get();
        if (session != null) {
            session.close();
        }
        captureSessionFuture = null;
    }

    /**
     * Pauses the repeating preview so the still request runs alone; notifyBitmapCaptured restarts
     * the preview after the image is decoded. JPEG orientation comes from the activity and the
     * sensor, and quality is set to 100. CaptureStateListener queues the result that
     * OnJpegListener pairs with the JPEG.
     */
    public final void captureStillImage() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraCharacteristics characteristics = characteristicsFuture.get();
        CameraCaptureSession session = captureSessionFuture.get();
        CaptureRequest.Builder builder = captureRequestBuilder;
        Surface imageSurface = this.imageSurface;
        if (session != null && builder != null && imageSurface != null && characteristics != null) {
            session.stopRepeating();
            int rotation = CameraUtils.getCameraDisplayOrientation(activity, characteristics);
            new StringBuilder().append("通过设备方向和相机方向计算 jpegOrientation=").append(rotation);
            builder.set(CaptureRequest.JPEG_ORIENTATION, rotation);
            builder.set(CaptureRequest.JPEG_QUALITY, (byte) 100);
            builder.addTarget(imageSurface);
            session.capture(builder.build(), new CaptureStateListener(), mainHandler);
        }
    }

    /**
     * Checks only that an open has been started and not closed. After a failed open the device
     * inside the future can still be null, and each caller checks that separately.
     */
    public final boolean rejectIfCameraClosed() {
        if (cameraDeviceFuture == null) {
            NBCamera.reportUnknownError("you may execute operate by camera close status");
            return true;
        }
        return false;
    }

    /**
     * Sets the mode on both builders, then reissues the repeating preview so the change shows at
     * once; the still builder keeps the mode for the next capture.
     */
    public final void applyFlashOff() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraDevice device = cameraDeviceFuture.get();
        CameraCaptureSession session = captureSessionFuture.get();
        CaptureRequest.Builder previewRequestBuilder = this.previewRequestBuilder;
        CaptureRequest.Builder captureRequestBuilder = this.captureRequestBuilder;
        if (previewRequestBuilder != null && captureRequestBuilder != null && device != null && session != null) {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
            session.setRepeatingRequest(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
            }, mainHandler);
        }
    }

    /**
     * Follows the same path as applyFlashOff but with torch mode, which keeps the flash lit
     * through preview and capture.
     */
    public final void applyFlashTorch() throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }
        CameraDevice device = cameraDeviceFuture.get();
        CameraCaptureSession session = captureSessionFuture.get();

        CaptureRequest.Builder previewRequestBuilder = this.previewRequestBuilder;
        CaptureRequest.Builder captureRequestBuilder = this.captureRequestBuilder;
        if (previewRequestBuilder != null && captureRequestBuilder != null && device != null && session != null) {
            previewRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
            session.setRepeatingRequest(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {
            }, mainHandler);
        }
    }

    /**
     * Reads the tap from the map built by requestFocus; a missing key gives 0. The START trigger
     * is sent once as a single capture. The preview builder is then reset to IDLE before the
     * repeating request is reissued, so the trigger doesn't fire again on every frame. The still
     * builder keeps START and the focus region.
     */
    public final void applyAutoFocus(Message msg) throws ExecutionException, InterruptedException, CameraAccessException {
        if (rejectIfCameraClosed()) {
            return;
        }

        CameraDevice device = cameraDeviceFuture.get();
        CameraCaptureSession session = captureSessionFuture.get();
        CameraCharacteristics characteristics = characteristicsFuture.get();

        CaptureRequest.Builder previewRequestBuilder = this.previewRequestBuilder;
        CaptureRequest.Builder captureRequestBuilder = this.captureRequestBuilder;
        @SuppressWarnings("unchecked") Map<String, Object> params = (Map<String, Object>) msg.obj;
        float x = MapUtils.getFloatOrDefault(params, "x", 0.0F);
        float y = MapUtils.getFloatOrDefault(params, "y", 0.0F);
        int viewWidth = MapUtils.getIntOrDefault(params, "viewWidth", 0);
        int viewHeight = MapUtils.getIntOrDefault(params, "viewHeight", 0);

        if (previewRequestBuilder != null && captureRequestBuilder != null && device != null && session != null) {
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
            MeteringRectangle rect = buildMeteringRectangle(characteristics, x, y, viewWidth, viewHeight);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{rect});
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, new MeteringRectangle[]{rect});
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
            // Sent with no callback, so the result of this one-off trigger request is not
            // observed.
            session.capture(previewRequestBuilder.build(), null, mainHandler);
            previewRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
            session.setRepeatingRequest(previewRequestBuilder.build(), new CameraCaptureSession.CaptureCallback() {

            }, mainHandler);
        }
    }

    /**
     * Min wins when min exceeds max. For example, clamp(-40, 0, 3800) is 0 and clamp(3950, 0,
     * 3800) is 3800.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Maps a tap in view pixels to a 200×200 area in sensor active-array pixels. For example, with
     * an array of 4000×3000 and a view of 1080×1440, a tap at (540, 720) gives centre (2000,
     * 1500). At sensor orientation 90 or 270 the view axes are swapped before scaling, so a centre
     * tap still gives (2000, 1500), with left = 1900 and top = 1400.
     */
    public final MeteringRectangle buildMeteringRectangle(CameraCharacteristics characteristics, float x, float y, int viewWidth, int viewHeight) {
        Rect rect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);

        // If viewWidth or viewHeight is 0, the float division gives an infinite value or NaN. The
        // int cast and clamp then pin the area to an edge of the array: NaN casts to 0 and
        // infinity to Integer.MAX_VALUE.
        float fx = x / viewWidth;
        float fy = y / viewHeight;

        if (sensorOrientation == 90 || sensorOrientation == 270) {
            float x1 = fx;
            fx = fy;
            fy = x1;
        }
        // The centre is scaled from the array size without adding rect.left or rect.top, so it is
        // measured from 0 rather than from the array's own origin.
        int centerX = (int) (fx * rect.width());
        int centerY = (int) (fy * rect.height());

        int meteringRegionSize = 200;
        // The upper bound of right - 200 keeps the whole square inside the array. A tap at the far
        // corner of a 1080×1440 view on a 4000×3000 array gives centre (4000, 3000), then left
        // 3800 and top 2800.
        int left = clamp(centerX - meteringRegionSize / 2, rect.left, rect.right - meteringRegionSize);
        int top = clamp(centerY - meteringRegionSize / 2, rect.top, rect.bottom - meteringRegionSize);

        return new MeteringRectangle(left, top, meteringRegionSize, meteringRegionSize, MeteringRectangle.METERING_WEIGHT_MAX - 1);
    }

    /**
     * Landscape uses the height-based size helper and portrait the plain one; both also take
     * frontFacing.
     */
    public final @NonNull
    DesireSize getDesiredSize() {
        return isLandscape ? CameraCompatUtils.getDesireSizeFromHeight(frontFacing) : CameraCompatUtils.getDesireSize(frontFacing);
    }

    /**
     * The id travels as msg.obj and is posted as given, even when null.
     */
    @MainThread
    public final void requestOpenCamera(String code) {
        if (cameraHandler != null) {
            logActionWithDetail("request_open_camera", "cameraId=" + code);
            cameraHandler.obtainMessage(MSG_OPEN_CAMERA, code).sendToTarget();
        }
    }

    @MainThread
    public void requestCloseCamera() {
        if (cameraHandler != null) {
            logAction("request_close_camera");
            cameraHandler.sendEmptyMessage(MSG_CLOSE_CAMERA);
        }
    }

    @MainThread
    public final void requestCloseSession() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_CLOSE_SESSION);
        }
    }

    @MainThread
    public void requestCapture() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_CAPTURE);
        }
    }

    /**
     * Width and height go in arg1 and arg2, which setupPreviewSurface reads as the target size.
     */
    @MainThread
    public final void requestPreviewSurface(int width, int height) {
        if (cameraHandler != null) {
            cameraHandler.obtainMessage(MSG_SET_PREVIEW_SURFACE, width, height).sendToTarget();
        }
    }

    @MainThread
    public final void requestCreateSession() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_CREATE_SESSION);
        }

    }

    @MainThread
    public void requestStartPreview() {
        if (cameraHandler != null) {
            logAction("request_start_preview");
            cameraHandler.sendEmptyMessage(MSG_START_PREVIEW);
        }
    }

    @MainThread
    public void requestStopPreview() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_STOP_PREVIEW);
        }
    }

    /**
     * Width and height go in arg1 and arg2, which setupImageReader reads as the target JPEG size.
     */
    @MainThread
    public final void requestImageReader(int width, int height) {
        if (cameraHandler != null) {
            cameraHandler.obtainMessage(MSG_SET_IMAGE_READER, width, height).sendToTarget();
        }
    }

    /**
     * Packs the tap and the view size into a map under the keys applyAutoFocus reads; x and y are
     * in view pixels.
     */
    @MainThread
    public void requestFocus(float x, float y, int viewWidth, int viewHeight) {
        new StringBuilder().append("x=").append(x).append(" y=").append(y).append(" v.w=").append(viewWidth).append("v.h=")
                .append(viewHeight);
        if (cameraHandler != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("x", x);
            map.put("y", y);
            map.put("viewWidth", viewWidth);
            map.put("viewHeight", viewHeight);
            cameraHandler.obtainMessage(MSG_FOCUS, map).sendToTarget();
        }
    }

    /**
     * Must be queued before requestImageReader, which needs the still builder.
     */
    @MainThread
    public final void requestCaptureRequests() {
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(MSG_CREATE_REQUEST);
        }
    }

    /**
     * Starts the camera thread and enumerates cameras right away; enumeration errors go to the
     * listener and leave the ids null. Orientation is read only here, so a later configuration
     * change doesn't update isLandscape.
     */
    public CameraService(Activity activity, CameraExceptionListener exceptionListener) {
        this.activity = activity;
        Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.isLandscape = Boolean.TRUE;
        }
        this.exceptionListener = exceptionListener;
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        cameraThread = new HandlerThread("CameraThread");
        cameraThread.start();
        cameraHandler = new Handler(cameraThread.getLooper(), this);
        SafeUtils.runSafely(this::enumerateCameras, exceptionListener::onCameraException);
        previewSurfaceTextureFuture = new SettableFuture<>();
    }

    /**
     * Keeps the first front id and the first back id in list order; any other lens facing is
     * skipped.
     */
    public final void enumerateCameras() throws Exception {
        for (String code : cameraManager.getCameraIdList()) {
            CameraCharacteristics cc = cameraManager.getCameraCharacteristics(code);
            if (cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT) {
                if (frontCameraId == null) {
                    frontCameraId = code;
                    frontCharacteristics = cc;
                }
            } else if (cc.get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_BACK) {
                if (backCameraId == null) {
                    backCameraId = code;
                    backCharacteristics = cc;
                }
            }
        }
    }

    /**
     * Waits on the device future. Because the open callback is delivered on the main thread,
     * calling this from the main thread while an open is pending would wait on itself.
     */
    @WorkerThread
    public boolean isFrontCameraOpened() throws ExecutionException, InterruptedException {
        CameraDevice cameraDevice = cameraDeviceFuture.get();
        if (cameraDevice != null) {
            return cameraDevice.getId().equals(frontCameraId);
        }
        return false;
    }

    /**
     * The steps throw checked exceptions, which handleMessage catches and reports.
     */
    public final void handleHandlerMessage(Message msg) throws Exception {
        new StringBuilder().append("handleMessage Thread-name=").append(Thread.currentThread().getName());
        switch (msg.what) {
            case MSG_OPEN_CAMERA:
                handleOpenCamera(msg);
                break;
            case MSG_CLOSE_CAMERA:
                closeCamera();
                break;
            case MSG_CREATE_SESSION:
                createCaptureSession();
                break;
            case MSG_CLOSE_SESSION:
                closeCaptureSession();
                break;
            case MSG_SET_PREVIEW_SURFACE:
                setupPreviewSurface(msg);
                break;
            case MSG_START_PREVIEW:
                startPreview();
                break;
            case MSG_STOP_PREVIEW:
                stopPreview();
                break;
            case MSG_CAPTURE:
                captureStillImage();
                break;
            case MSG_SET_IMAGE_READER:
                setupImageReader(msg);
                break;
            case MSG_CREATE_REQUEST:
                createCaptureRequests();
                break;
            case MSG_FLASH_TORCH:
                applyFlashTorch();
                break;
            case MSG_FLASH_OFF:
                applyFlashOff();
                break;
            case MSG_FOCUS:
                applyAutoFocus(msg);
                break;
            default:
                break;
        }
    }

    /**
     * Returning false lets the Handler's own handleMessage run too, and for a plain Handler that
     * does nothing.
     */
    @Override
    public boolean handleMessage(Message msg) {
        SafeUtils.runSafely(() -> handleHandlerMessage(msg), this::reportHandleError);
        return false;
    }

    public final void reportHandleError(Throwable t) {
        exceptionListener.onCameraException(t);
    }


    /**
     * Looks up the characteristics cached by enumerateCameras, so no CameraManager call is made;
     * any other id yields null.
     */
    public CameraCharacteristics getCharacteristics(String code) {
        if (code.equals(frontCameraId)) {
            return frontCharacteristics;
        } else if (code.equals(backCameraId)) {
            return backCharacteristics;
        }
        return null;
    }


    /**
     * One instance is made per open, after handleOpenCamera installs the new futures, so the field
     * initialisers capture that open's futures. Its callbacks arrive on the main thread.
     */
    public class CameraStateCallBack extends CameraDevice.StateCallback {
        // The futures of the open that created this callback.
        private final SettableFuture<CameraDevice> deviceFuture = cameraDeviceFuture;
        private final SettableFuture<CameraCharacteristics> openCharacteristicsFuture = characteristicsFuture;
        /**
         * Set by onOpened or by the first failure callback, so this class closes a device and
         * completes its futures at most once.
         */
        private boolean opened;

        /**
         * On a disconnect or error before onOpened, this closes the device and completes this
         * open's futures with null, releasing camera-thread steps waiting on them. After onOpened
         * it does nothing and leaves the queued close to close the device.
         */
        private void closeIfNotOpened(CameraDevice cameraDevice) {
            if (!opened) {
                opened = true;
                cameraDevice.close();
                deviceFuture.set(null);
                openCharacteristicsFuture.set(null);
            }
        }

        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            opened = true;
            cameraDeviceFuture.set(camera);
            characteristicsFuture.set(getCharacteristics(camera.getId()));
            OmegaUtils.trackOpenCameraStatus("camera2", 1, "打开相机成功");
            NBCamera.onEvent(TrackEvents.NB_CAMERA_TWO_OPEN_END);
            logActionWithDetail("camera_opened_callback", "cameraId=" + camera.getId());
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice cameraDevice) {
            NBCamera.reportUnknownError(TrackEvents.NB_CAMERA_TWO_ON_DISCONNECTED);
            logActionWithDetail("camera_disconnected_callback", "cameraId=" + cameraDevice.getId());
            closeIfNotOpened(cameraDevice);
            // Queues closeCamera on the camera thread, which waits on the now-completed future and
            // clears the fields.
            requestCloseCamera();
        }

        @Override
        public void onError(@NonNull CameraDevice cameraDevice, int error) {
            NBCamera.reportUnknownError(TrackEvents.NB_CAMERA_TWO_ON_ERROR);
            logActionWithDetail("camera_error_callback", "cameraId=" + cameraDevice.getId() + " errorCode=" + error);
            closeIfNotOpened(cameraDevice);
            requestCloseCamera();
            OmegaUtils.trackOpenCameraStatus("camera2", 0, "i=" + error);
        }
    }

    /**
     * Only ends the camera thread; it does not itself close the device or the reader.
     */
    public void destroy() {
        logAction("activity_on_destroy");
        releaseCameraThread();
    }

    public void pause() {
        SafeUtils.runSafely(this::pauseCamera, this::reportPauseError);
    }

    /**
     * The reader close is queued on the camera thread after the camera close. Steps already in
     * the queue can still run before both.
     */
    public final void pauseCamera() throws Exception {
        logAction("activity_on_pause");
        requestCloseCamera();
        if (cameraHandler != null) {
            cameraHandler.post(() -> {
                if (imageReader != null) {
                    imageReader.close();
                }
            });
        }
    }

    public final void reportPauseError(Throwable t) {
        exceptionListener.onCameraException(t);
    }

    public void resume() {
        SafeUtils.runSafely(this::resumeCamera, this::reportResumeError);
    }

    /**
     * Queues the full start sequence on the camera thread. Each step waits on what an earlier one
     * produced, so this order has to be kept. The image reader gets the same size as the preview.
     */
    public final void resumeCamera() throws Exception {
        new StringBuilder().append("onResume backCameraId=").append(backCameraId).append(" frontCameraId=").append(frontCameraId);
        String initCameraId = getPreferredCameraId();
        logActionWithDetail("activity_on_resume", "initCameraId=" + initCameraId + " frontCameraId=" + frontCameraId + " backCameraId=" + backCameraId);
        requestOpenCamera(initCameraId);
        requestCaptureRequests();
        DesireSize size = getDesiredSize();
        requestPreviewSurface(size.getWidth(), size.getHeight());
        requestImageReader(size.getWidth(), size.getHeight());
        requestCreateSession();
        requestStartPreview();
    }

    public final void reportResumeError(Throwable t) {
        exceptionListener.onCameraException(t);
    }

    /**
     * Both outcomes complete captureSessionFuture with the session, so waiters resume in either
     * case; a failed configuration shows only in the log.
     */
    public class CameraCaptureStateCallBack extends CameraCaptureSession.StateCallback {
        @Override
        public void onConfigured(@NonNull CameraCaptureSession session) {
            captureSessionFuture.set(session);
        }

        @Override
        public void onConfigureFailed(@NonNull CameraCaptureSession session) {
            captureSessionFuture.set(session);
            logAction("session_configure_failed");
        }
    }

    /**
     * Copies the first plane, which for a JPEG image holds the whole compressed file, into a new
     * array before the caller closes the Image. Listeners get that copy on the main thread.
     */
    @NonNull
    public final byte[] readImage(Image image) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] bitmapData = new byte[buffer.remaining()];
        buffer.get(bitmapData);
        mainHandler.post(() -> notifyJpegCaptured(bitmapData));
        return bitmapData;
    }

    public final void notifyJpegCaptured(byte[] data) {
        if (captureListener != null) {
            captureListener.onJpegCaptured(data);
        }
    }

    /**
     * Runs on the camera thread. The decoded bitmap is posted to the main thread and can be null
     * if decoding failed.
     */
    public void processImage(byte[] data) {
        new StringBuilder().append("processImage start=").append(System.currentTimeMillis());
        Bitmap originBitmap = decodeJpeg(data);
        mainHandler.post(() -> notifyBitmapCaptured(originBitmap));
        new StringBuilder().append("processImage end=").append(System.currentTimeMillis());

    }

    /**
     * Restarts the preview that captureStillImage stopped, even when the bitmap is null.
     */
    public final void notifyBitmapCaptured(Bitmap bitmap) {
        if (captureListener != null) {
            captureListener.onBitmapCaptured(bitmap);
        }
        requestStartPreview();
    }

    /**
     * quitSafely lets messages that are already due run and drops later ones. Clearing
     * cameraHandler turns every request method into a no-op, and a second call does nothing.
     */
    public void releaseCameraThread() {
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
            cameraHandler = null;
        }
    }

    /**
     * Delivered on the main thread; each completed still capture adds one result for
     * OnJpegListener to take.
     */
    public class CaptureStateListener extends CameraCaptureSession.CaptureCallback {

        @Override
        public void onCaptureCompleted(@NonNull CameraCaptureSession session, @NonNull CaptureRequest request, @NonNull TotalCaptureResult result) {
            super.onCaptureCompleted(session, request, result);
            // put can throw InterruptedException, which runSafely routes to the listener.
            SafeUtils.runSafely(() -> captureResultQueue.put(result), this::reportCaptureError);
        }

        public final void reportCaptureError(Throwable t) {
            exceptionListener.onCameraException(t);
        }
    }

    /**
     * Runs on the camera thread for each JPEG. take blocks until the matching capture result has
     * been queued, and try-with-resources closes the image after its bytes are copied. Errors are
     * reported both to NBCamera and to the listener.
     */
    public class OnJpegListener implements ImageReader.OnImageAvailableListener {


        @Override
        public void onImageAvailable(ImageReader reader) {
            new StringBuilder().append("onImageAvailable Thread-name=").append(Thread.currentThread().getName());
            // When the camera is closed, the new image is left unacquired in the reader.
            if (rejectIfCameraClosed()) {
                return;
            }
            try (Image image = reader.acquireNextImage()) {
                CaptureResult result = captureResultQueue.take();
                if (image != null && result != null) {
                    byte[] imageBuffer = readImage(image);
                    processImage(imageBuffer);
                }
            } catch (Exception e) {
                NBCamera.reportUnknownError(e.getMessage());
                exceptionListener.onCameraException(e);
            }
        }
    }

    /**
     * Gets the output sizes the camera lists for the given surface class and lets the
     * orientation-specific helper pick one; with no stream map, null is passed to the helper.
     */
    @WorkerThread
    public final Size chooseOptimalSize(CameraCharacteristics characteristics, Class<?> surfaceClass, int targetWidth, int targetHeight) {
        new StringBuilder().append("getOptimalSize=").append(Thread.currentThread().getName());
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map != null ? map.getOutputSizes(surfaceClass) : null;
        return isLandscape ? CameraCompatUtils.choosePreviewSize(sizes, targetWidth, targetHeight, frontFacing) : CameraCompatUtils.choosePortraitPreviewSize(sizes, targetWidth, targetHeight, frontFacing);
    }

    public void setExceptionListener(CameraExceptionListener exceptionListener) {
        this.exceptionListener = exceptionListener;
    }

    /**
     * A one-element array lets the lambda return the bitmap. It stays null if decoding fails or
     * throws, and a throw goes to the listener.
     */
    public Bitmap decodeJpeg(byte[] jpegByteArray) {
        final Bitmap[] originBitmap = {null};
        SafeUtils.runSafely(() -> decodeAndRotate(jpegByteArray, originBitmap), this::reportDecodeError);
        return originBitmap[0];
    }

    public final void reportDecodeError(Throwable t) {
        exceptionListener.onCameraException(t);
    }


    /**
     * In landscape the image is only mirrored. In portrait it is rotated by the orientation read
     * from the JPEG when that is non-zero. Otherwise an image wider than tall, say 4000×3000, is
     * rotated 90 degrees to 3000×4000, and anything else is only mirrored. Every branch mirrors
     * when the front camera is open, which it learns by waiting on the device future.
     */
    public final void decodeAndRotate(byte[] jpegByteArray, Bitmap[] originBitmapHolder) throws Exception {
        int jpegOrientation = CameraUtils.getJpegRotation(activity, jpegByteArray);
        Bitmap originBitmap = BitmapFactory.decodeByteArray(jpegByteArray, 0, jpegByteArray.length);
        // A failed decode leaves the holder null.
        if (originBitmap == null) {
            NBCamera.reportUnknownError("jpegByteArray 解析失败");
            return;
        }
        new StringBuilder().append("originBitmap.width=").append(originBitmap.getWidth()).append("--originBitmap.height")
                .append(originBitmap.getHeight());
        if (isLandscape) {
            originBitmapHolder[0] = mirrorBitmap(isFrontCameraOpened(), originBitmap);
        } else if (jpegOrientation != 0) {
            originBitmapHolder[0] = rotateBitmap(isFrontCameraOpened(), jpegOrientation, originBitmap);
        } else if (originBitmap.getWidth() > originBitmap.getHeight()) {
            originBitmapHolder[0] = rotateBitmap(isFrontCameraOpened(), 90, originBitmap);
        } else {
            originBitmapHolder[0] = mirrorBitmap(isFrontCameraOpened(), originBitmap);
        }
    }


    /**
     * Flips horizontally with a -1 x scale. When a new bitmap is made the input is recycled, so
     * callers must use only the returned one; with shouldMirror false the input comes back
     * unchanged.
     */
    public final Bitmap mirrorBitmap(boolean shouldMirror, Bitmap bitmap) {
        Bitmap finalBitmap;
        if (shouldMirror) {
            Matrix matrix = new Matrix();
            matrix.postScale(-1, 1);
            finalBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (finalBitmap != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } else {
            finalBitmap = bitmap;
        }
        return finalBitmap;
    }

    /**
     * The flip is post-concatenated after the rotation, so it mirrors the already rotated image
     * left to right. createBitmap fits the rotated bounds, so 90 degrees turns 4000×3000 into
     * 3000×4000. The input is recycled when a new bitmap results.
     */
    public final Bitmap rotateBitmap(boolean shouldMirror, int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        if (shouldMirror) {
            matrix.postScale(-1, 1);
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * Falls back to the other facing when the preferred one wasn't found, and gives null if
     * neither was.
     */
    public final String getPreferredCameraId() {
        if (preferFrontCamera) {
            return frontCameraId == null ? backCameraId : frontCameraId;
        } else {
            return backCameraId == null ? frontCameraId : backCameraId;
        }
    }

    /**
     * Posts a Runnable rather than a message code, so it runs in order with the queued steps but
     * outside handleHandlerMessage.
     */
    @MainThread
    public void requestSwitchCamera() {
        if (cameraHandler != null) {
            cameraHandler.post(() -> SafeUtils.runSafely(this::doSwitchCamera, this::reportSwitchError));
        }
    }

    /**
     * Runs on the camera thread and blocks in get() until any pending open completes. It switches to
     * back when the front camera is open, otherwise to front. It does nothing if the target id is
     * null.
     */
    public final void doSwitchCamera() throws Exception {
        CameraDevice device = cameraDeviceFuture.get();
        // When no device is open, the current id counts as null, so the target is the front id, or
        // the back id when there is no front id.
        String targetCameraId = Objects.equals(device != null ? device.getId() : null, frontCameraId) ? backCameraId : frontCameraId;
        if (targetCameraId != null) {
            // These posts queue behind the running task, so the close runs after this switch
            // returns and before the reopen.
            requestCloseCamera();
            requestOpenCamera(targetCameraId);
            requestCaptureRequests();
            DesireSize size = getDesiredSize();
            requestPreviewSurface(size.getWidth(), size.getHeight());
            requestImageReader(size.getWidth(), size.getHeight());
            requestCreateSession();
            requestStartPreview();
        }
    }


    public final void reportSwitchError(Throwable t) {
        exceptionListener.onCameraException(t);
    }

    public final void logAction(String action) {
        logActionWithDetail(action, "");
    }

    /**
     * Builds "camera2 action=" plus the action, then a space and the detail when the detail is
     * non-empty, and reports it under the process-log event.
     */
    public final void logActionWithDetail(String action, String detail) {
        StringBuilder builder = new StringBuilder("camera2 action=").append(action);
        if (detail != null && !detail.isEmpty()) {
            builder.append(' ').append(detail);
        }
        NBCamera.reportEvent(TrackEvents.NB_CAMERA_PROCESS_LOG, builder.toString());
    }

    public void setPreferFrontCamera(boolean preferFrontCamera) {
        this.preferFrontCamera = preferFrontCamera;
    }

    /**
     * Affects size selection only; the camera that opens is chosen by the ids, and mirroring by
     * isFrontCameraOpened.
     */
    public void setFrontFacing(Boolean frontFacing) {
        this.frontFacing = frontFacing;
    }

    /**
     * Maps a w×h view onto a centred h×w rectangle, swapping the axes, then turns it about the
     * view centre by (rotation - 2) × 90 degrees. Here rotation is the display's Surface rotation
     * from 0 to 3: ROTATION_0 gives -180, ROTATION_90 gives -90, ROTATION_180 gives 0 and
     * ROTATION_270 gives 90.
     */
    public Matrix computeTransformMatrix(int w, int h) throws CameraAccessException {
        WindowManager windowManager = activity.getWindowManager();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        final Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, w, h);
        RectF bufRect = new RectF(0, 0, h, w);
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // For a 1080×1920 view the swapped rectangle is 1920×1080, moved to centre (540, 960), so
        // it spans x from -420 to 1500 and y from 420 to 1500.
        bufRect.offset(centerX - bufRect.centerX(), centerY - bufRect.centerY());
        // FILL scales each axis on its own; in that example x is scaled by 1920/1080 and y by
        // 1080/1920.
        matrix.setRectToRect(viewRect, bufRect, Matrix.ScaleToFit.FILL);
        matrix.postRotate((rotation - 2) * 90, centerX, centerY);
        return matrix;
    }

    /**
     * The field is read on the main thread at each delivery, so a listener set later gets the
     * later captures.
     */
    public void setCaptureListener(OnCaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /**
     * onJpegCaptured gets the raw bytes first and onBitmapCaptured the processed bitmap
     * afterwards, both on the main thread; the bitmap can be null.
     */
    public interface OnCaptureListener {

        void onJpegCaptured(byte[] data);

        void onBitmapCaptured(Bitmap bitmap);
    }
}
