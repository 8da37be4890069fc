/* Stand-in for the camera SDK's com.didi.nb_camera.custom.CustomCameraActivity: a screen that
 * shows the subclass's layout, finds its CustomCameraView (id custom_camera_view) and hands each
 * captured photo to onPhotoCaptured. */
package com.didi.nb_camera.custom;

import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.didi.nb_camera.R;

public abstract class CustomCameraActivity extends AppCompatActivity {

    private CustomCameraView cameraView;

    /** The camera's settings; a subclass may set it before onCreate. */
    protected com.didi.nb_camera.base.CameraBuilder<?> cameraBuilder;

    /** The path of the last photo the screen saved. */
    protected String imagePath;

    public abstract int getLayoutId();

    public abstract void onPhotoCaptured(Bitmap bitmap);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        cameraView = findViewById(R.id.custom_camera_view);
        if (cameraView != null) {
            cameraView.setOnPhotoCapturedListener(this::onPhotoCaptured);
        }
    }

    /**
     * Null when the layout has no camera view.
     */
    public CameraApi getCameraApi() {
        return cameraView;
    }

    /** A capture or save failed: the builder's error listener is told. */
    public void onCameraException(Throwable error) {
        if (cameraBuilder != null && cameraBuilder.errorListener != null) {
            cameraBuilder.errorListener.onError("camera_exception", String.valueOf(error));
        }
    }

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.release();
        }
        super.onDestroy();
    }
}
