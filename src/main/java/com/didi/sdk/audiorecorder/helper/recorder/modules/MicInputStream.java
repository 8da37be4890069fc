/*
 * Captures microphone audio as 8 kHz mono 16-bit PCM through an AudioRecord and exposes it as an
 * InputStream. createStream stores the consumer sets and the error listener. start then builds a
 * new recorder, retries once after a one-second pause if it fails to initialize or to enter the
 * recording state, and proves capture with one test read. Callers then pull frames with
 * read8kFrame or read(byte[], int, int), which read straight from the recorder, and call close to
 * stop and release it. start, createAudioRecord and close synchronize on the stream while reads do
 * not, and failures reach the listener as numeric codes.
 */
package com.didi.sdk.audiorecorder.helper.recorder.modules;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.didi.sdk.audiorecorder.helper.recorder.AudioRecorder;
import com.didi.sdk.audiorecorder.helper.recorder.Supporter;
import com.didi.sdk.audiorecorder.utils.BroadcastHelper;
import com.didi.sdk.audiorecorder.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * 麦克风输入流
 */
public class MicInputStream extends InputStream implements Supporter.ErrorObservable {

    private static final String TAG = "MicInputStream -> ";

    // 16KHZ，单声道，16bit
    // 16K * 2B * 0.02s = 640BYTE
    /**
     * 16K采样下，计算出的20ms PCM帧数据量大小
     */
    private static final int FRAME_SIZE_FOR_16K_PCM = 640;

    /**
     * 8K采样下，计算出的20ms PCM帧数据量大小
     */
    private static final int FRAME_SIZE_FOR_8K_PCM = 320;

    /**
     * 输入的采样率为 8k
     */
    private static final int SAMPLE_RATE_8K = 8000;

    /**
     * 输入的采样率为 16k
     */
    private static final int SAMPLE_RATE_16K = 16000;
    // 单声道
    private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    // 16bit
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * record fail retry count
     */
    private static final int RECORD_FAIL_RETRY_COUNT = 1;
    /**
     * record fail retry interval (millisecond)
     */
    private static final long RECORD_FAIL_RETRY_INTERVAL = 1000;

    /**
     * audioRecord
     */
    private AudioRecord audioRecord;

    /**
     * mPcm8kConsumers
     */
    private Set<Supporter.Pcm8kConsumer> mPcm8kConsumers;

    /**
     * mPcm16kConsumers
     */
    private Set<Supporter.Pcm16kConsumer> mPcm16kConsumers;

    /**
     * May be null, in which case notifyError does nothing; setOnErrorListener can replace it after
     * creation.
     */
    private AudioRecorder.OnErrorListener mErrorListener;

    /**
     * Private, so instances come only from createStream.
     */
    private MicInputStream() {

    }

    /**
     * The passed sets and listener are stored by reference as given; null sets are tolerated by
     * dispatchPcm16k.
     */
    public static MicInputStream createStream(Set<Supporter.Pcm8kConsumer> pcm8kConsumers,
                                              Set<Supporter.Pcm16kConsumer> pcm16kConsumers,
                                              AudioRecorder.OnErrorListener errorListener) {
        MicInputStream stream = new MicInputStream();
        stream.mErrorListener = errorListener;
        stream.mPcm8kConsumers = pcm8kConsumers;
        stream.mPcm16kConsumers = pcm16kConsumers;
        return stream;
    }


    /**
     * 启动录音--检查录音状态，用于查看录音器初始状态及录音状态
     *
     * @return 录音器启动状态, true 标识成功，false标识异常.
     */
    public boolean start() {
        // Starts with retry count 0; with RECORD_FAIL_RETRY_COUNT at 1, this allows at most two
        // attempts.
        return start(0);
    }
    /**
     * Each retry calls itself recursively and runs createAudioRecord again, which releases the
     * previous recorder before building a new one.
     */
    private synchronized boolean start(int retryCount) {
        try {
            createAudioRecord();
            // Null here means getMinBufferSize reported an error, and createAudioRecord has
            // already sent code 12, 13 or 14.
            if (audioRecord == null) {
                return false;
            }

            // Trace: on the first pass retryCount is 0, and 0 < 1, so it sleeps 1000 ms and calls
            // start(1); there, 1 < 1 is false, so it closes the recorder and reports code 5.
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (retryCount < RECORD_FAIL_RETRY_COUNT) {
                    LogUtil.log(TAG, "start -> recorder didn't init, retry...");
                    SystemClock.sleep(RECORD_FAIL_RETRY_INTERVAL);
                    return start(++ retryCount);
                }
                LogUtil.log(TAG, "start -> recorder didn't init.");
                // 上报状态失败
                close();
                notifyError(5);
                return false;
            }

            audioRecord.startRecording();
            // Same retry pattern as above, ending in code 6 when the second attempt is still not
            // recording.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (retryCount < RECORD_FAIL_RETRY_COUNT) {
                    LogUtil.log(TAG, "start -> recorder status error, retry...   " + audioRecord.getRecordingState());
                    SystemClock.sleep(RECORD_FAIL_RETRY_INTERVAL);
                    return start(++ retryCount);
                }
                LogUtil.log(TAG, "start -> recorder status error " + audioRecord.getRecordingState());
                close();
                notifyError(6);
                return false;
            }

            // 试读一帧，确认能采集到数据
            byte[] buffer = new byte[FRAME_SIZE_FOR_16K_PCM];
            // The 640-byte test buffer is sized for a 16 kHz frame; at 8 kHz it holds 320 samples,
            // or 40 ms. Any positive count passes, and this check has no retry: zero or a negative
            // error code closes the recorder and reports code 7.
            int readSize = audioRecord.read(buffer, 0, buffer.length);
            if (readSize <= 0) {
                LogUtil.log(TAG, "start -> record test fail, read size = " + readSize);
                close();
                notifyError(7);
                return false;
            }

        } catch (Exception e) {
            // Any exception, for example from the AudioRecord constructor, releases the recorder
            // and reports code 8.
            LogUtil.log(TAG + "start fail. ", e);
            close();
            notifyError(8);
            return false;
        }
        return true;
    }

    /**
     * 创建AudioRecordT对象，检查buffer参数
     */
    private synchronized void createAudioRecord() {
        // Releasing and nulling an existing recorder first means a failure below leaves
        // audioRecord null rather than holding the old one.
        if (audioRecord != null) {
            close();
        }
        // 获取最小录音缓冲区
        int minBufferSizeForPcm8k = AudioRecord.getMinBufferSize(SAMPLE_RATE_8K,
                CHANNEL_CONFIG, AUDIO_FORMAT);

        // The two specific error constants are checked first; any other non-positive size falls
        // through to code 14.
        if (minBufferSizeForPcm8k == AudioRecord.ERROR_BAD_VALUE) {
            LogUtil.log(TAG, "createAudioRecord -> error_bad_value.");
            notifyError(12);
        } else if (minBufferSizeForPcm8k == AudioRecord.ERROR) {
            LogUtil.log(TAG,  "createAudioRecord -> error.");
            notifyError(13);
        } else if (minBufferSizeForPcm8k <= 0) {
            LogUtil.log(TAG, "createAudioRecord -> illegal buffer size: " + minBufferSizeForPcm8k);
            notifyError(14);
        } else {
            // The recorder gets twice the minimum buffer, so a minimum of 640 bytes would give
            // 1280.
            audioRecord = new AudioRecord(
                    MediaRecorder.AudioSource.DEFAULT,
                    SAMPLE_RATE_8K,
                    CHANNEL_CONFIG,
                    AUDIO_FORMAT,
                    minBufferSizeForPcm8k * 2);
            LogUtil.log(TAG, "createAudioRecord succeed.");
        }
    }

    @Override
    public int read() throws UnsupportedOperationException {
        // Single-byte reads are not supported; callers must use the array form.
        throw new UnsupportedOperationException();
    }


    /**
     * 读取一帧音频数据
     * @param buffer
     * @param byteOffset，一般固定为 0
     * @param byteCount，一般为 {@link #FRAME_SIZE_FOR_8K_PCM}
     * @return
     * @throws IOException
     */
    public int read8kFrame(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        // Only delegates; byteCount is not checked against the 8 kHz frame size.
        return read(buffer, byteOffset, byteCount);
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            // Returns AudioRecord's count, which on failure is a negative error code rather than
            // the InputStream end-of-stream -1. start must have succeeded first: after close,
            // audioRecord is null and this throws a NullPointerException, which is rethrown
            // unchanged.
            return audioRecord.read(buffer, byteOffset, byteCount);
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * 320 bytes is 160 16-bit samples, which is 20 ms at 8 kHz.
     */
    public static byte[] create8kPcmFrameBuffer() {
        return new byte[FRAME_SIZE_FOR_8K_PCM];
    }

    /**
     * 分发16k PCM数据
     */
    private void dispatchPcm16k(byte[] buffer, int size) {
        // A null or empty set means nothing is sent. With three consumers and size 640, three
        // separate 640-byte arrays are allocated; size must not exceed buffer.length, or arraycopy
        // throws.
        if (mPcm16kConsumers != null && mPcm16kConsumers.size() > 0) {
            for (Supporter.Pcm16kConsumer consumer : mPcm16kConsumers) {
                // 每个消费者拿到独立的数据副本
                byte[] cpBuffer = new byte[size];
                System.arraycopy(buffer, 0, cpBuffer, 0, size);
                consumer.onPcm16kFeed(cpBuffer, size);
            }
        }
    }

    public synchronized void closeInner() {
        close();
    }

    @Override
    public synchronized void close() {
        // Makes close safe to repeat: after the first call the field is null and later calls
        // return here.
        if (audioRecord == null) {
            return;
        }

        // audioRecord不为空，说明录音器已经正常启动、启动中或者可以正常启动
        try {
            // 停止录音
            audioRecord.stop();
        } catch (Throwable e) {
            // A failed stop is logged and broadcast with detail "10", and release is still
            // attempted afterwards.
            LogUtil.log(TAG + "Failed to stop audioRecord.", e);
            BroadcastHelper.getInstance().sendBroadcast(
                    10,
                    String.valueOf(10));
        }
        try {
            // 释放录音器占用的资源
            audioRecord.release();
        } catch (Throwable e) {
            LogUtil.log(TAG + "Failed to release audioRecord.", e);
            // A failed release is broadcast with detail "11"; the field is nulled regardless, so
            // the next start builds a fresh recorder.
            BroadcastHelper.getInstance().sendBroadcast(
                    10,
                    String.valueOf(11));
        }
        audioRecord = null;
    }

    @Override
    public void setOnErrorListener(AudioRecorder.OnErrorListener listener) {
        // Not synchronized, unlike start and close.
        mErrorListener = listener;
    }

    /**
     * Codes sent here: 5 when not initialized, 6 when not recording, 7 when the test read fails, 8
     * on an exception, and 12 to 14 for buffer-size errors.
     */
    private void notifyError(int resultCode) {
        if (mErrorListener != null) {
            mErrorListener.onError(resultCode);
        }
    }
}
