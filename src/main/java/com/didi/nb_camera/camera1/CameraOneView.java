/*
 * A GLSurfaceView subclass that adds only the two standard constructors; the one-argument form
 * passes null attributes.
 */
package com.didi.nb_camera.camera1;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * 基于 GLSurfaceView 的旧版相机预览控件。
 */
public class CameraOneView extends GLSurfaceView {


    public CameraOneView(Context context) {
        this(context, null);
    }

    public CameraOneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
