/*
 * Records raw YUV 420 semi-planar frames into an MPEG-4 file through an H.264 MediaCodec encoder
 * and a MediaMuxer. start builds both objects via prepare and starts the encoder, and each
 * encodeFrame queues one frame and drains any ready output into the muxer. The muxer gets its
 * track and starts only once the encoder reports its output format, and stop shuts both down and
 * fires the callbacks.
 */
package com.didi.safety.onesdk.media;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.callback.CameraStateCallback;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaCodecHelper {

    /**
     * Dequeue timeout in microseconds, so each input or output poll waits at most 10 µs before
     * giving up.
     */
    public static final int TIMEOUT = 10;
    /**
     * Stays -1 until the encoder's output format arrives; -1 means the muxer has not started and
     * samples must not be written.
     */
    public int trackIndex = -1;
    public MediaMuxer muxer;
    public MediaCodec encoder;
    public MediaFormat format;
    public String outputPath;
    public CameraStateCallback stateCallback;
    public CameraConfig cameraConfig;
    public MediaCodecCallback codecCallback;
    public boolean isStart;
    public long startTimeNanos;
    public int videoWidth, videoHeight;

    public float bitsPerPixel = 0.14f;
    public int frameRate = 25;

    public VideoParameter parameter;

    public MediaCodecHelper(VideoParameter parameter, MediaCodecCallback codecCallback, CameraConfig cameraConfig, CameraStateCallback stateCallback) {
        this.stateCallback = stateCallback;
        this.codecCallback = codecCallback;
        this.cameraConfig = cameraConfig;
        // Scales the requested size and rounds down to an even number, which YUV 420 needs; e.g.
        // 721 at scale 1.0 gives 721 / 2 * 2 = 720.
        videoWidth = Math.round(parameter.width * cameraConfig.getVideoScale()) / 2 * 2;
        videoHeight = Math.round(parameter.height * cameraConfig.getVideoScale()) / 2 * 2;
    }

    public final int getBitrate() {
        // Bits per pixel times frames per second times pixels; for 720 by 1280 at 25 fps, 0.14 *
        // 25 * 921600 gives 3225600 bits per second.
        return (int) (bitsPerPixel * frameRate * videoWidth * videoHeight);
    }

    /**
     * 编码一帧数据并写入视频
     */
    public void encodeFrame(byte[] buffer) {
        if (encoder == null) {
            return;
        }
        try {
            int inputBufferId = encoder.dequeueInputBuffer(TIMEOUT);
            if (inputBufferId >= 0) {
                ByteBuffer inputBuffer;
                inputBuffer = encoder.getInputBuffer(inputBufferId);
                inputBuffer.clear();
                // The frame must fit the codec's input buffer; a larger one makes put throw, the
                // catch below prints it, and the frame is lost.
                inputBuffer.put(buffer);
                // Presentation time is in microseconds from start; e.g. a frame queued 40 ms after
                // start is stamped 40000.
                encoder.queueInputBuffer(inputBufferId, 0, buffer.length, (System.nanoTime() - startTimeNanos) / 1000, 0);
            }
            drainEncoder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drainEncoder() {
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT);
        if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            // The track is added from the encoder's real output format, which carries the codec
            // configuration, before the muxer can start.
            trackIndex = muxer.addTrack(encoder.getOutputFormat());
            if (trackIndex != -1) {
                muxer.start();
            }
        }
        ByteBuffer outputBuffer;
        // Negative statuses, such as try-again or the format change itself, end the loop; output
        // left behind is drained on the next frame.
        while (encoderStatus >= 0) {
            outputBuffer = encoder.getOutputBuffer(encoderStatus);
            if (trackIndex != -1) {
                //写入视频文件
                muxer.writeSampleData(trackIndex, outputBuffer, bufferInfo);
            }
            encoder.releaseOutputBuffer(encoderStatus, false);
            encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, TIMEOUT);

            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    public final void prepare() {
        configureEncoder(parameter);
        createMuxer(outputPath);
    }

    //创建视频混合器
    public final void createMuxer(String outputPath) {
        this.outputPath = outputPath;
        try {
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // With a configurable orientation, value 1 records with no rotation and any other
            // value with 90 degrees; otherwise 90 degrees is the default.
            if (cameraConfig.isOrientationConfigurable()) {
                //竖屏或者横屏视频
                if (cameraConfig.getOrientation() == 1) {
                    //横屏
                    muxer.setOrientationHint(0);
                } else {
                    muxer.setOrientationHint(90);
                }
            } else {
                //默认竖屏视频
                muxer.setOrientationHint(90);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //配置编码器参数
    public final void configureEncoder(VideoParameter parameter) {
        this.parameter = parameter;
        // The width argument is videoHeight and the height is videoWidth, so each queued frame
        // must have that swapped layout.
        format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, videoHeight, videoWidth);
        //设置yuv格式，420sp
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        //帧率
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        //比特率
        format.setInteger(MediaFormat.KEY_BIT_RATE, getBitrate());
        //关键帧间隔,单位秒
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);
        try {
            encoder = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void start() {
        if (isStart) {
            return;
        }
        isStart = true;
        encoder = null;
        muxer = null;
        prepare();
        // If either object is missing, the encoder is released, the flag is reset and no start
        // event is sent, so a later start can try again.
        if (encoder == null || muxer == null) {
            if (encoder != null) {
                encoder.release();
                encoder = null;
            }
            if (muxer != null) {
                muxer.release();
            }
            isStart = false;
            return;
        }
        trackIndex = -1;
        startTimeNanos = System.nanoTime();
        encoder.start();
        stateCallback.onCameraEvent("Camera2", "0");
    }

    public void stop() {
        if (!isStart) {
            return;
        }
        try {
            if (null != encoder) {
                encoder.stop();
                encoder.release();
            }

            if (null != muxer) {
                // MediaMuxer.stop throws if the muxer never started, which is the case while no
                // track has been added.
                if (trackIndex != -1) {
                    muxer.stop();
                }
                muxer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when teardown threw, since the catch above only prints, so listeners always
        // learn that recording ended.
        stateCallback.onCameraEvent("Camera2", "1");
        codecCallback.onRecordingStopped();
        isStart = false;
    }

    public interface MediaCodecCallback {
        void onRecordingStopped();
    }

    public static class VideoParameter {
        public VideoParameter(int height, int width) {
            this.height = height;
            this.width = width;
        }

        public int width, height;
    }

}
