/*
 * Runs one MediaCodec on a private worker thread and passes its output to a MediaMuxerWrapper that
 * is held only weakly. Producers and the worker share the sync monitor: frameAvailableSoon adds a
 * pending drain, stopRecording sets requestStop, and the worker consumes both, waiting on sync
 * while idle. Calls go in order: the constructor, which blocks until the thread runs, then the
 * subclass's prepare, startRecording, frames, and finally stopRecording. On stop the worker
 * drains, has the subclass end the input, drains to the end of stream and releases everything,
 * reporting failures to the listener instead of throwing.
 */
package com.didichuxing.sdk.alphaface.video_capture;

import android.media.MediaCodec;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder feeding the muxer. Its own thread drains the codec's output each time a
 * frame is announced (frameAvailableSoon) and, on stop, ends the stream, drains it to the end and
 * releases codec and muxer.
 */
public abstract class MediaEncoder implements Runnable {

    /**
     * onStopped is called at the start of release on the worker thread; onError receives every
     * failure caught in release and drain.
     */
    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onError(String msg);
    }

    /**
     * Each output poll waits up to 10,000 microseconds, which is 10 ms.
     */
    protected static final int TIMEOUT_USEC = 10000;

    protected final Object sync = new Object();
    protected final MediaEncoderListener listener;
    /**
     * A weak reference, so the encoder does not keep the muxer alive; drain and release skip the
     * muxer once it has been collected.
     */
    protected final WeakReference<MediaMuxerWrapper> weakMuxer;
    protected MediaCodec mediaCodec;
    protected volatile boolean isCapturing;
    protected volatile boolean requestStop;
    /**
     * Once true, drain no longer gives up after a few empty polls and keeps waiting for the
     * end-of-stream buffer.
     */
    protected boolean isEOS;
    protected boolean muxerStarted;
    /**
     * Stays -1 until the codec reports its output format and addTrack assigns the track.
     */
    protected int trackIndex = -1;
    /**
     * Pending drains: each announced frame adds one and each worker pass takes one, so frames
     * announced in a burst are not lost.
     */
    private int requestDrain;
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        this.weakMuxer = new WeakReference<>(muxer);
        this.listener = listener;
        // Registers with the muxer before the thread starts, so the wrapper's prepare and
        // startRecording reach this encoder.
        muxer.addEncoder(this);
        // The thread starts while sync is held, so run cannot enter its first synchronized block
        // until wait releases the monitor. Its notifyAll then wakes this wait, and the constructor
        // returns only once the worker is running.
        synchronized (sync) {
            new Thread(this, getClass().getSimpleName()).start();
            try {
                sync.wait();
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Announces a frame: the encoder thread drains once more. False when not capturing. */
    public boolean frameAvailableSoon() {
        synchronized (sync) {
            if (!isCapturing || requestStop) {
                return false;
            }
            requestDrain++;
            sync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (sync) {
            requestStop = false;
            requestDrain = 0;
            sync.notifyAll();
        }
        // Each pass reads the stop flag and takes one pending drain under the lock, then does the
        // codec work outside it so that producers are not blocked.
        while (true) {
            boolean stop;
            boolean drain;
            synchronized (sync) {
                stop = requestStop;
                drain = requestDrain > 0;
                if (drain) {
                    requestDrain--;
                }
            }
            // Stop takes priority over pending drains: ready output is flushed, input is ended,
            // and the second drain runs until the end-of-stream flag clears isCapturing.
            if (stop) {
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (drain) {
                drain();
            } else {
                synchronized (sync) {
                    try {
                        sync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        // Leaves the encoder marked as stopped, so later frameAvailableSoon and stopRecording
        // calls return at once.
        synchronized (sync) {
            requestStop = true;
            isCapturing = false;
        }
    }

    abstract void prepare() throws IOException;

    /**
     * Must follow prepare: drain loops only while isCapturing is true.
     */
    void startRecording() {
        synchronized (sync) {
            isCapturing = true;
            requestStop = false;
            sync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (sync) {
            // Repeated or early calls do nothing, so the stop sequence runs once.
            if (!isCapturing || requestStop) {
                return;
            }
            requestStop = true;
            sync.notifyAll();
        }
    }

    protected abstract void signalEndOfInputStream();

    /**
     * Each step is wrapped separately, so a failing listener or codec still lets the muxer be
     * stopped.
     */
    protected void release() {
        try {
            listener.onStopped(this);
        } catch (Exception e) {
            listener.onError("onStopped failed, " + e);
        }
        isCapturing = false;
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
                mediaCodec.release();
            } catch (Exception e) {
                listener.onError("release codec failed, " + e);
            }
            mediaCodec = null;
        }
        MediaMuxerWrapper muxer = weakMuxer.get();
        if (muxer != null) {
            try {
                muxer.stop();
            } catch (Exception e) {
                listener.onError("stop muxer failed, " + e);
            }
        }
        bufferInfo = null;
    }

    /** Moves the codec's finished output into the muxer until it has none ready (or the stream ends). */
    protected void drain() {
        MediaMuxerWrapper muxer = weakMuxer.get();
        if (mediaCodec == null || muxer == null) {
            return;
        }
        // Counts empty polls and resets only when a sample is written. Before end of stream the
        // sixth empty poll (about 60 ms of waiting) ends the drain.
        int tries = 0;
        while (isCapturing) {
            int index = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!isEOS && ++tries > 5) {
                    break;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (muxerStarted) {
                    listener.onError("output format changed twice");
                    return;
                }
                trackIndex = muxer.addTrack(mediaCodec.getOutputFormat());
                muxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = mediaCodec.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config went into the track's format already.
                    bufferInfo.size = 0;
                }
                // Samples from before the muxer started are dropped, and zeroed config buffers are
                // skipped.
                if (bufferInfo.size != 0 && data != null && muxerStarted) {
                    tries = 0;
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // The buffer goes back to the codec whether or not it was written.
                mediaCodec.releaseOutputBuffer(index, false);
                // The end-of-stream flag clears isCapturing, which ends the worker's final drain.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    isCapturing = false;
                    break;
                }
            }
        }
    }
}
