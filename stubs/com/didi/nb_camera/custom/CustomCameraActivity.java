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

    @Override
    public void onDestroy() {
        if (cameraView != null) {
            cameraView.release();
        }
        super.onDestroy();
    }
}
