package com.didichuxing.sdk.alphaface.video_capture;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoded video track into an MP4 file in the app's video dir
 * (DiFaceVideoCaptureManager.createOutputFile). It holds one encoder; the muxer starts once that
 * encoder has its output format.
 */
public class MediaMuxerWrapper {

    private final String outputPath;
    private final MediaMuxer muxer;
    private MediaEncoder encoder;
    private boolean started;

    public MediaMuxerWrapper(Context context, String ext) throws IOException {
        File file = DiFaceVideoCaptureManager.createOutputFile(context, ext);
        if (file == null) {
            throw new IOException("video dir not writable");
        }
        outputPath = file.toString();
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void prepare() throws IOException {
        if (encoder != null) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        if (encoder != null) {
            encoder.startRecording();
        }
    }

    public void stopRecording() {
        if (encoder != null) {
            encoder.stopRecording();
        }
        encoder = null;
    }

    synchronized void addEncoder(MediaEncoder encoder) {
        this.encoder = encoder;
    }

    /** Adds the encoder's track and starts the muxer; returns the track index. */
    synchronized int addTrack(MediaFormat format) {
        int trackIndex = muxer.addTrack(format);
        muxer.start();
        started = true;
        return trackIndex;
    }

    synchronized void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(trackIndex, data, info);
        }
    }

    synchronized void stop() {
        if (started) {
            muxer.stop();
            started = false;
        }
        muxer.release();
    }
}
