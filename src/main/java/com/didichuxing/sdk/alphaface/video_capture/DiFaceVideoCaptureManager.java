/*
 * Records GL-rendered frames into an MP4 file in app-private storage. startRecording builds a
 * muxer and a video encoder sized from the constructor's dimensions; the encoder reaches this
 * class only through encoderListener, whose onPrepared hands it to attachEncoder on the GL thread
 * and whose onStopped clears it. Render-thread calls to encodeFrame, encodeFrameRotated and
 * endEncoding do nothing until an encoder is attached. Encoder and startup errors are forwarded to
 * errorListener.
 */
package com.didichuxing.sdk.alphaface.video_capture;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DiFaceVideoCaptureManager {
    
    /**
     * Static and overwritten by every constructor call, so the most recently created manager's
     * value applies to all instances.
     */
    public static int frameRate = 20;

    public static float scaleRatio = 0.25f;

    private static final String VIDEO_DIR_NAME = "bioassayVideo";

    private static final SimpleDateFormat DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.US);

    public IErrorListener errorListener;
    private GLSurfaceView glSurfaceView;
    private MediaVideoEncoder videoEncoder;
    /**
     * Set once in the constructor to a 270-degree rotation about the z axis and passed as the
     * second matrix by encodeFrameRotated.
     */
    private final float[] rotationMatrix = new float[16];
    /**
     * Output size of the encoded video, already swapped when the constructor's rotate flag is
     * true.
     */
    private int width, height;
    private MediaMuxerWrapper muxer;
    private final MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        
        @Override
        public void onPrepared(MediaEncoder encoder) {
            // Only video encoders are attached; any other encoder type is ignored here.
            if (encoder instanceof MediaVideoEncoder) {
                attachEncoder((MediaVideoEncoder) encoder);
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
            if (encoder instanceof MediaVideoEncoder) {
                attachEncoder(null);
            }
        }

        @Override
        public void onError(String msg) {
            if (errorListener != null) {
                errorListener.onError(msg);
            }
        }
    };
    private int textureId;

    private boolean isRecording = false;

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * textureId is stored first because attachEncoder reads it later on the GL thread when the
     * encoder is prepared.
     */
    public void startRecording(Context context, int textureId) {
        this.textureId = textureId;
        
        try {
            muxer = new MediaMuxerWrapper(context, ".mp4"); 
            new MediaVideoEncoder(muxer, encoderListener, width, height);
            muxer.prepare();
            muxer.startRecording();
            isRecording = true;
        } catch (Exception e) {
            if (encoderListener != null) {
                encoderListener.onError("startRecording failed , " + Log.getStackTraceString(e));
            }
        }
    }

    public void stopRecording() {
        if (muxer != null) {
            isRecording = false;
            muxer.stopRecording();
        }
    }

    /**
     * With rotate true the dimensions swap, so 640 by 480 becomes a 480 by 640 video.
     */
    public DiFaceVideoCaptureManager(int width, int height, boolean rotate, GLSurfaceView glSurfaceView,
                                     float scaleRatio, int frameRate) {
        if (!rotate) {
            this.width = width;
            this.height = height;
        } else {
            this.width = height;
            this.height = width;
        }
        this.glSurfaceView = glSurfaceView;
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, 270, 0, 0, 1);
        DiFaceVideoCaptureManager.scaleRatio = scaleRatio;
        DiFaceVideoCaptureManager.frameRate = frameRate;
    }

    private void attachEncoder(final MediaVideoEncoder encoder) {
        // Must run on the GL thread so eglGetCurrentContext returns the surface's context.
        // videoEncoder is published only after setEglContext, and null clears it.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Locks on glSurfaceView so the context setup and the videoEncoder assignment
                // happen as one step.
                synchronized (glSurfaceView) {
                    if (encoder != null) {
                        encoder.setEglContext(EGL14.eglGetCurrentContext(), textureId);
                    }
                    videoEncoder = encoder;
                }
            }
        });
    }

    public void encodeFrame(float[] mvpMatrix, float[] texMatrix) {
        // Reading the field once into a local keeps a concurrent attachEncoder(null) from clearing
        // it between the check and the call.
        MediaVideoEncoder encoder = videoEncoder;
        if (encoder != null) {
            encoder.onFrameAvailable(mvpMatrix, texMatrix);
        }
    }

    public void encodeFrameRotated(float[] cameraMatrix){
        MediaVideoEncoder encoder = videoEncoder;
        if (encoder != null) {
            encoder.onFrameAvailable(cameraMatrix,rotationMatrix);
        }
    }

    public void endEncoding(){
        MediaVideoEncoder encoder = videoEncoder;
        if (encoder != null) {
            encoder.finishEncoding();
        }
    }

    /**
     * Clears muxer, so the path is returned once, later calls return null, and stopRecording then
     * does nothing.
     */
    public String getVideoPath(){
        if(muxer != null) {
            String path = muxer.getOutputPath();
            muxer = null;
            return path;
        }
        return null;
    }

    /**
     * Returns null when context is null or the directory is not writable; the mkdirs result is
     * ignored and canWrite decides.
     */
    public static final File createOutputFile(Context context, String suffix) {
        final File dir;
        if (context == null) {
            return null;
        }
        dir = new File(context.getFilesDir(), VIDEO_DIR_NAME);

        dir.mkdirs();
        if (dir.canWrite()) {
            // The name is the formatted current time plus the suffix, such as ".mp4" from
            // startRecording.
            return new File(dir, formatTimestamp() + suffix);
        }
        return null;
    }

    private static final String formatTimestamp() {
        final GregorianCalendar now = new GregorianCalendar();
        return DATE_FORMAT.format(now.getTime());
    }


    public IErrorListener getErrorListener() {
        return errorListener;
    }

    public void setErrorListener(IErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
