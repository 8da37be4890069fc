package com.didichuxing.sdk.alphaface.video_capture;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.view.Surface;

import com.didichuxing.diface.biz.bioassay.video_capture.RenderHandler;

import java.io.IOException;

/**
 * H.264 encoder fed through its input surface: the GL thread hands its context and camera texture
 * over (setEglContext) and each frame is drawn onto the surface by a RenderHandler. Bit rate and
 * frame rate follow DiFaceVideoCaptureManager's scaleRatio (bits per pixel) and frameRate.
 */
public class MediaVideoEncoder extends MediaEncoder {

    private static final String MIME_TYPE = "video/avc";
    private static final int I_FRAME_INTERVAL_SECONDS = 1;

    private final int width;
    private final int height;
    private final RenderHandler renderHandler;
    private Surface surface;

    public MediaVideoEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener, int width, int height) {
        super(muxer, listener);
        this.width = width;
        this.height = height;
        renderHandler = RenderHandler.create(getClass().getSimpleName());
    }

    /** Draws the current camera texture onto the encoder's surface and lets the encoder drain. */
    public boolean onFrameAvailable(float[] mvpMatrix, float[] texMatrix) {
        boolean result = frameAvailableSoon();
        if (result) {
            renderHandler.drawWithMatrices(mvpMatrix, texMatrix);
        }
        return result;
    }

    /** To be called on the GL thread: shares its context and texture with the encoder's surface. */
    public void setEglContext(EGLContext sharedContext, int textureId) {
        renderHandler.setupSurface(sharedContext, textureId, surface, true);
    }

    /** Stops drawing onto the encoder's surface (the GL side of the recording ends). */
    public void finishEncoding() {
        renderHandler.release();
    }

    @Override
    void prepare() throws IOException {
        trackIndex = -1;
        muxerStarted = false;
        isEOS = false;
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (DiFaceVideoCaptureManager.scaleRatio
                * DiFaceVideoCaptureManager.frameRate * width * height));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, DiFaceVideoCaptureManager.frameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS);
        mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        surface = mediaCodec.createInputSurface();
        mediaCodec.start();
        listener.onPrepared(this);
    }

    @Override
    protected void signalEndOfInputStream() {
        if (mediaCodec != null) {
            mediaCodec.signalEndOfInputStream();
        }
        isEOS = true;
    }

    @Override
    protected void release() {
        renderHandler.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        super.release();
    }
}
