/*
 * Draws the camera preview with OpenGL ES 2 and grabs still frames for the activity.
 * onSurfaceCreated builds a texture wrapped in a SurfaceTexture and asks the CameraViewOperate to
 * attach the camera to it. Each new camera frame triggers requestRender, and onDrawFrame latches
 * the frame and draws it through CameraMatrix. As the camera's preview callback, it also watches
 * the capture flag and turns the next raw frame into a rotated Bitmap, handed back through
 * showCapturedBitmap.
 */
package com.didi.nb_camera.camera1;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.didi.nb_camera.camera1.utils.CameraMatrix;
import com.didi.nb_camera.camera1.utils.CameraOneUtils;
import com.didi.nb_camera.camera1.utils.LogUtils;
import com.didi.nb_camera.camera1.utils.OpenGLUtil;

import java.io.ByteArrayOutputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 基于 GLES 的摄像机渲染器，负责管理摄像机预览
 */
public class CameraRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback {

    /**
     * 摄像机预览纹理
     */
    public SurfaceTexture surfaceTexture;
    /**
     * 声明矩阵
     */
    public final float[] mProjM = new float[16];
    /**
     * Projection, view and their product, each a 4x4 column-major matrix as android.opengl.Matrix
     * expects.
     */
    public final float[] mVM = new float[16];
    public final float[] mMVPM = new float[16];
    /**
     * Stays 0 until setupTexture creates the GL texture on the GL thread.
     */
    public int textureId = 0;
    public CameraMatrix cameraMatrix;
    public String savePath;

    public GLSurfaceView surfaceView;
    public CameraViewOperate viewOperate;

    public CameraRender(GLSurfaceView surfaceView, String savePath, CameraViewOperate cameraViewOperate) {
        this.surfaceView = surfaceView;
        this.viewOperate = cameraViewOperate;
        this.savePath = savePath;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public final void setupTexture() {
        // A recreated surface gets a new texture, so the previous SurfaceTexture is released
        // first.
        if (surfaceTexture != null) surfaceTexture.release();
        textureId = OpenGLUtil.createTextureId();
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(this);
        cameraMatrix = new CameraMatrix(textureId);
        // Runs on the GL thread; this is the point where the camera first gets a non-null preview
        // texture.
        viewOperate.startPreview();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The view matrix puts the eye at z=-3 looking at the origin with +y up; errors are caught
        // so one bad frame does not stop the render thread.
        try {
            //刷新背景色
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            //观察点矩阵
            Matrix.setLookAtM(mVM, 0, 0, 0, -3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
            //计算变换矩阵
            Matrix.multiplyMM(mMVPM, 0, mProjM, 0, mVM, 0);
            //为了能够调用纹理显示图片你必须要这样调用
            surfaceTexture.updateTexImage();
            //绘制摄像机
            float[] matrix = new float[16];
            surfaceTexture.getTransformMatrix(matrix);
            // updateTexImage must run on the GL thread owning the texture and latches the newest
            // frame; its transform matrix carries the frame's orientation into CameraMatrix.draw.
            cameraMatrix.draw(matrix);

        } catch (Throwable e) {
            LogUtils.error(e);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Needed because the view renders only when dirty.
        surfaceView.requestRender();
    }


    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Empty frames are dropped before the capture flag is checked.
        if (data == null || data.length == 0) return;
        if (viewOperate.isCaptureRequested()) {
            // The flag is cleared first so only one frame becomes a capture.
            viewOperate.setCaptureRequested(false);
            Camera.Parameters parameters = camera.getParameters();
            int format = parameters.getPreviewFormat();
            int w = parameters.getPreviewSize().width;
            int h = parameters.getPreviewSize().height;
            // The whole frame, for example 0,0,1280,720 on a 1280x720 preview, is encoded from YUV
            // to JPEG at quality 100 and decoded back into a Bitmap.
            Rect rect = new Rect(0, 0, w, h);
            YuvImage yuvImage = new YuvImage(data, format, w, h, null);
            try {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                yuvImage.compressToJpeg(rect, 100, outputStream);
                Bitmap bmp = BitmapFactory.decodeByteArray(outputStream.toByteArray(), 0, outputStream.size());
                // Rotates by 90 degrees unless shouldSkipRotation is true, passing the facing on
                // to CameraOneUtils.
                Bitmap rotatedAndThumbnail =
                        viewOperate.shouldSkipRotation() ?
                                CameraOneUtils.rotateBitmap(bmp, 0.0F, viewOperate.isFrontCamera()) :
                                CameraOneUtils.rotateBitmap(bmp, 90.0F, viewOperate.isFrontCamera());
                viewOperate.showCapturedBitmap(rotatedAndThumbnail);
            } catch (Exception exception) {
                // A failed conversion is only logged; since the flag is already cleared, the user
                // must press the shutter again.
                LogUtils.error(exception);
            }
        } else {
            // Frames arriving while no capture is pending are discarded.
            LogUtils.debug("ignore invalid preview callback data...");
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // The viewport covers the whole surface; the frustum spans -1..1 in x and y with near 3
        // and far 7, matching the eye distance of 3.
        System.out.println("onSurfaceChanged===");
        //设置视图窗口
        GLES20.glViewport(0, 0, width, height);
        //设置视椎体
        Matrix.frustumM(mProjM, 0, -1, 1, -1, 1, 3, 7);
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        System.out.println("onSurfaceCreated===");
        //设置背景颜色
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1f);
        // Texture setup happens here because the GL context is available on this thread once the
        // surface exists.
        setupTexture();
    }

}
