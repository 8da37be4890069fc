package com.weltetor.didispeech;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.utils.AudioInputOutputBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the voice-activity models of a recognition session: the recorder feeds PCM in
 * (onPcmFeed), the model reads it from audioStream in frames of buffer's size and tells its
 * consumer where speech begins and ends. A model is closed until start and after stop.
 */
public abstract class VadModel implements Supporter.PcmConsumer {

    /**
     * Where a session's audio stands: READY before speech, BEGIN at its start, END at its end, ERR
     * on failure; NO_VAD_START/NO_VAD_END while audio is passed on without detection.
     */
    public enum SpeechStatus {
        DEFAULT, READY, BEGIN, END, ERR, NO_VAD_START, NO_VAD_END
    }

    /**
     * Audio is kept for up to ten seconds (16 kHz, 16 bit) while the model catches up.
     */
    private static final int PIPE_CAPACITY = 16000 * 2 * 10;

    public final int sampleRate;

    public volatile boolean isClosed = true;

    public volatile boolean pendingInit = true;

    public boolean useWs;

    public final byte[] buffer = new byte[Supporter.mDataSize];

    public volatile SpeechStatus status = SpeechStatus.DEFAULT;

    public String modelFile;

    public VadSupporter.VADConsumer consumer;

    public Supporter.OnErrorListener errorListener;

    private final AudioInputOutputBuffer pipe = new AudioInputOutputBuffer(PIPE_CAPACITY);

    public InputStream audioStream;

    private OutputStream pipeInput;

    public VadModel(int sampleRate) {
        this.sampleRate = sampleRate;
        openPipe();
    }

    private void openPipe() {
        pipe.init();
        pipeInput = pipe.getOutputStream();
        audioStream = pipe.getInputStream();
    }

    public void setVadConsumer(VadSupporter.VADConsumer consumer) {
        this.consumer = consumer;
    }

    public void setOnErrorListener(Supporter.OnErrorListener listener) {
        this.errorListener = listener;
    }

    /**
     * Opens the session with the model's config; init then loads the model.
     */
    public void start(String config) {
        if (!isClosed) {
            return;
        }
        openPipe();
        isClosed = false;
        init(config);
    }

    /**
     * Loads the detection model; models without one need nothing.
     */
    public void init(String config) {
    }

    @Override
    public void onPcmFeed(byte[] data, int size) {
        if (isClosed) {
            return;
        }
        try {
            pipeInput.write(data, 0, size);
        } catch (IOException e) {
            SpeechLogger.error("VadModel--->feed failed: " + e.getMessage());
        }
    }

    /**
     * The session was closed from the other side; what is buffered is still read.
     */
    public void closed() {
        isClosed = true;
        closePipe();
    }

    public void stop() {
        isClosed = true;
        pendingInit = true;
        closePipe();
    }

    public void release() {
        stop();
        consumer = null;
        errorListener = null;
    }

    private void closePipe() {
        try {
            pipeInput.close();
        } catch (IOException ignored) {
            // the pipe holds no resources
        }
    }
}
