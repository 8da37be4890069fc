/*
 * Runs one shared capture session and fans its PCM out to every registered consumer. startRecord
 * opens either a microphone stream or an outside-fed stream, then submits this object to a
 * single-thread executor whose loop reads buffer-sized chunks and passes the same array to each
 * consumer. The consumers set is also the lock for starting, stopping and the per-chunk fan-out.
 * The session ends when the last consumer is removed, on stopRecording, or when a read throws. In
 * outside mode feedPcm pushes data into the stream the loop reads from, and the loop exits as soon
 * as it finds no consumers.
 */
package com.weltetor.didispeech.framework.model;

import android.os.SystemClock;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.record.MicrophoneInputStream;
import com.weltetor.didispeech.framework.record.OutsideRecordInput;
import com.weltetor.didispeech.framework.record.RecordInputStream;
import com.weltetor.didispeech.SpeechLogger;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared recorder that reads PCM from a record input stream and feeds it to
 * the registered consumers
 */
public class AudioRecordMode implements Runnable, Supporter.PcmProvider {
    /**
     * Holder class: the instance is built when InnerHolder is first touched, which is the first
     * getInstance call, and JVM class initialization runs that only once.
     */
    public static final class InnerHolder {
        public static AudioRecordMode instance = new AudioRecordMode();
    }

    public static AudioRecordMode getInstance() {
        return InnerHolder.instance;
    }

    public final String logTag = "AudioRecordMode--->";

    public final Set<Supporter.PcmConsumer> consumers = new HashSet<>();
    /**
     * Every consumer receives this same array, and the next read overwrites it, so data kept past
     * onPcmFeed must be copied.
     */
    public final byte[] buffer = new byte[Supporter.mDataSize];
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile boolean running = false;
    public volatile boolean isRecordMode = false;
    public RecordInputStream inputStream;
    /**
     * When above zero, every stop path also stops RefBufferModel; it is only set through
     * setRefCount.
     */
    public volatile int refCount = 0;
    public int audioSessionId = 0;

    private AudioRecordMode() {
    }

    public int getSessionId() {
        return audioSessionId;
    }

    public void setRefCount(int ref) {
        this.refCount = ref;
    }

    public void rewind(int position) {
        inputStream.rewind(position);
    }

    /**
     * 写入参考数据
     */
    public void writeRefBuffer(byte[] data, int length) {
        // Reference data is dropped unless a session is running, and a write IOException is
        // ignored.
        if (running) {
            try {
                RefBufferModel.getInstance().write(data, 0, length);
            } catch (IOException e) {

            }
        }
    }

    /**
     * 开启录音
     */
    public void startRecord(boolean isRecord) throws IOException {
        SpeechLogger.info(logTag + "startRecord called, isRecord: " + isRecord + ", isRunning: " + running);
        // Asking for the other mode while running stops the current stream first, so the block
        // below opens the requested stream type; consumers are kept.
        if (isRecordMode != isRecord && running) {
            SpeechLogger.info(logTag + "force change record status");
            stopRecording();
        }

        if (!running) {
            synchronized (consumers) {
                if (!running) {//must recheck againt avoid race condition
                    isRecordMode = isRecord;
                    SpeechLogger.info(logTag + "Creating input stream, isRecord: " + isRecord);
                    if (isRecord) {
                        inputStream = new MicrophoneInputStream();
                    } else {
                        inputStream = new OutsideRecordInput();
                    }
                    SpeechLogger.info(logTag + "Starting input stream...");
                    // The stream's audio session id is kept for getSessionId; if start throws,
                    // running stays false and no loop is submitted.
                    audioSessionId = inputStream.start();
                    SpeechLogger.info(logTag + "Input stream started, audioSessionId: " + audioSessionId);
                    running = true;
                    // The executor has one thread, so this run waits until any earlier loop has
                    // returned.
                    executor.submit(this);
                    SpeechLogger.info(logTag + "Audio record thread submitted");
                }
            }
        }
    }

    /**
     * @param consumer
     * @param forceStop 是否移除所有消费者
     */
    public void detachConsumer(Supporter.PcmConsumer consumer, boolean forceStop) {
        synchronized (consumers) {
            if (forceStop) {
                consumers.clear();
            } else {
                consumers.remove(consumer);
            }
            // A stream is stopped only once: it is set to null here, so a later removal on an
            // empty set does nothing more.
            if (consumers.isEmpty() && inputStream != null) {
                inputStream.stop();
                if (refCount > 0) {
                    RefBufferModel.getInstance().stop();
                }
                running = false;
                inputStream = null;
            }
        }
    }

    @Override
    public void removeConsumer(Supporter.PcmConsumer consumer) {
        synchronized (consumers) {
            consumers.remove(consumer);
            if (consumers.isEmpty() && inputStream != null) {
                inputStream.stop();
                if (refCount > 0) {
                    RefBufferModel.getInstance().stop();
                }
                running = false;
                inputStream = null;
            }
        }
    }

    @Override
    public void addConsumer(Supporter.PcmConsumer consumer) {
        synchronized (consumers) {
            consumers.add(consumer);
        }
    }

    /**
     * 停止录音，但是保持消费者不变
     */
    public final void stopRecording() {
        // Unlike detachConsumer and removeConsumer, the consumer set is left as is, so a following
        // startRecord feeds the same consumers.
        synchronized (consumers) {
            if (inputStream !=null) {
                inputStream.stop();
                if (refCount > 0) {
                    RefBufferModel.getInstance().stop();
                }
                running = false;
                inputStream = null;
            }
        }
    }

    @Override
    public void feedPcm(byte[] data, int size) {
        // With a MicrophoneInputStream the write below throws; that exception is swallowed, so the
        // fed data is dropped.
        if (!running) {
            return;
        }
        try {
            if (inputStream != null) {
                inputStream.write(data, 0, size);
            }
        } catch (Exception e) {
            
        }
    }

    @Override
    public void run() {
        while (running && !consumers.isEmpty()) {// run while there are consumers to feed to
            try {
                int bytesRead;
                // After a stop, running is already false, so this continue leads straight to the
                // loop exit.
                if (inputStream == null) {
                    continue;
                }
                // A return of 0 (not enough buffered) or -1 (mic not recording) leads to a 5 ms
                // sleep before retrying.
                if ((bytesRead = inputStream.read(buffer)) > 0) {
                    synchronized (consumers) {
                        for (Supporter.PcmConsumer consumer : consumers) {
                            if (running) {
                                consumer.onPcmFeed(buffer, bytesRead);
                            }
                        }
                    }
                } else {
                    SystemClock.sleep(5);
                }
            } catch (Throwable e) {
                // Any failure, such as a recorder error rethrown by read, ends the session; the
                // stream is stopped and cleared but the consumers stay registered.
                running = false;
                if (inputStream != null) {
                    inputStream.stop();
                    inputStream = null;
                }
                e.printStackTrace();
                SpeechLogger.error(logTag + e.toString());
            }
        }
    }
}
