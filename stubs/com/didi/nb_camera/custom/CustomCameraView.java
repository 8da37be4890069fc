/* Stand-in for the camera SDK's com.didi.nb_camera.custom.CustomCameraView: a viewfinder over the
 * device's back camera (android.hardware.Camera). A device: where no camera opens, preview and
 * capture do nothing. */
package com.didi.nb_camera.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.didi.nb_camera.camera1.utils.ICamera;

import java.io.IOException;

public class CustomCameraView extends FrameLayout implements CameraApi, SurfaceHolder.Callback {

    public interface OnPhotoCapturedListener {
        void onPhotoCaptured(Bitmap bitmap);
    }

    private final ICamera camera = new ICamera();
    private final SurfaceView surfaceView;
    private OnPhotoCapturedListener listener;
    private boolean surfaceReady;

    public CustomCameraView(Context context) {
        this(context, null);
    }

    public CustomCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void setOnPhotoCapturedListener(OnPhotoCapturedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startPreview() {
        Camera c = camera.getCamera();
        if (c == null) {
            c = camera.openCamera(getContext(), Camera.CameraInfo.CAMERA_FACING_BACK);
        }
        if (c == null || !surfaceReady) {
            return;
        }
        try {
            c.setPreviewDisplay(surfaceView.getHolder());
            c.startPreview();
        } catch (IOException | RuntimeException ignored) {
        }
    }

    @Override
    public void takePicture() {
        Camera c = camera.getCamera();
        if (c == null) {
            return;
        }
        c.takePicture(null, null, (data, cam) -> {
            Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
            if (listener != null && bitmap != null) {
                listener.onPhotoCaptured(bitmap);
            }
        });
    }

    @Override
    public void setFlashEnabled(boolean enabled) {
        if (camera.getCamera() == null) {
            return;
        }
        if (enabled) {
            camera.openFlashLamp();
        } else {
            camera.closeFlashLamp();
        }
    }

    public void release() {
        camera.release();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        camera.release();
    }
}
