/*
 * Shares one 16 kHz, 16-bit mono recording among several readers. The first inner stream opened
 * starts the AudioRecord, or takes a given stream, along with a thread that copies 320-byte chunks
 * into a static ring buffer; later streams only raise a count, and the last close releases the
 * source and resets the indices. Readers take bytes from one static read index, so seeking or
 * reading through any instance moves it for all. The outer stream gives 16 kHz directly or 8 kHz
 * through a resampler, halving positions for 8 kHz, and can rewind to a start mark to check the
 * recorded span for peaks.
 */
package com.didi.speechmic;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder.AudioSource;

import com.didi.speechmic.util.AudioTagUtils;
import com.didi.speechmic.util.MicLogger;
import com.didichuxing.apollo.sdk.Apollo;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;

/**
 * 麦克封装，相对全局，即程序中只能有一个实例，此外UI线程中不要来读
 */

public final class MicrophoneInputStream extends InputStream {

    /**
     * Used as the IOException message when the recorder cannot be started or gives no data.
     */
    public final static String AUDIO_RECORD_START_FAILED_MESSAGE = String.format("1001, audioRecord start failed, maybe recording  permission is forbidden");

    /**
     * Keeps all shared recording state in static fields guarded by the class lock; an instance
     * holds only its closed flag, its rate and, for the instance that started the recording, the
     * source its thread reads.
     */
    private static class PrivateMicrophoneInputStream extends InputStream implements Runnable {

        /**
         * 160 KiB, passed as the AudioRecord buffer size; the ring holds twelve of these,
         * 1,966,080 bytes.
         */
        private static final int DEFAULT_BUFFER_SIZE = 160 * 1024;

        /** 支持单麦克多路读取 */
        public static int usingCount;
        private static InnerSourceInputStream sharedSource;
        private static IOException recordError;
        /**
         * A mark shared by all instances, set through setStart and used by checkAudioPeak as the
         * start of the span it checks.
         */
        public static int startIndex;
        public int getStart() {
            return startIndex;
        }

        public void setStart(int start) {
            PrivateMicrophoneInputStream.startIndex = start;
        }

        private volatile boolean closed;

        /**
         * Static, so one read position serves every reader; it counts bytes from the start of the
         * recording, not offsets in the ring.
         */
        private static long readIndex;
        /**
         * Bytes written since the recording began, taken modulo the ring length for the write
         * offset; readers wait on totalWritten - readIndex.
         */
        private static int totalWritten;
        private static final byte[] ringBuffer = new byte[DEFAULT_BUFFER_SIZE * 12];
        private int sampleRate;
        /** The source this instance's recording thread reads, set only where it starts one. */
        private InnerSourceInputStream recordSource;

        public PrivateMicrophoneInputStream(int sampleRate) throws IOException {
            this(sampleRate, null);
        }

        public PrivateMicrophoneInputStream(int sampleRate, InputStream source) throws IOException {
            this.sampleRate = sampleRate;
            synchronized (PrivateMicrophoneInputStream.class) {
                Thread recordThread = null;
                // Only the first stream opens a source; later constructors leave sharedSource and
                // recordSource untouched.
                if(sharedSource == null){
                    if(source == null){
                        // A supplied stream replaces the microphone; otherwise the device is
                        // opened at this rate, which every caller here passes as 16000.
                        int channel = AudioFormat.CHANNEL_IN_MONO;
                        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
                        AudioRecord recorder = new AudioRecord(AudioSource.MIC, sampleRate, channel, audioFormat, DEFAULT_BUFFER_SIZE);
                        try {
                            // A failed start and a start rejected by checkStarted both release the
                            // recorder and throw the same message, leaving the count unchanged.
                            recorder.startRecording();
                        } catch (Exception e) {
                            recorder.release();
                            throw new IOException(AUDIO_RECORD_START_FAILED_MESSAGE);
                        }
                        if(!checkStarted(recorder)){
                            recorder.release();
                            throw new IOException(AUDIO_RECORD_START_FAILED_MESSAGE);
                        }
                        sharedSource = new InnerSourceInputStream(recorder);
                    } else {
                        sharedSource = new InnerSourceInputStream(source);
                    }
                    recordThread = new Thread(this, "glb-record");
                    recordSource = sharedSource;
                }
                // Each successful construction raises the count, including those that join a
                // running recording.
                usingCount++;
                // Started only after the count is raised, so its loop does not see zero and end.
                if (recordThread != null) {
                    recordThread.start();
                }
                MicLogger.logD("mic create sUsingCount==" + usingCount);
            }
        }

        /**
         * Confirms the recorder is in the recording state and yields data by reading four bytes;
         * those bytes are consumed and never reach the ring.
         */
        private static boolean checkStarted(AudioRecord recorder){
            if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                return false;
            }
            byte[] arb = new byte[4];
            return recorder.read(arb, 0, arb.length) > 0 ? true : false;
        }

        /**
         * Rounds the shared read index down to a multiple of 4, e.g. 1030 gives 1028, keeping
         * positions on whole 16-bit samples both at 16 kHz and after halving for 8 kHz.
         */
        public long position() {
            long readIndex = PrivateMicrophoneInputStream.readIndex;
            while(readIndex % 4 != 0){
                readIndex--;
            }
            return readIndex;
        }

        /**
         * Hides everything written so far from all readers by zeroing both counters; writing
         * restarts at ring offset 0.
         */
        public void reset() {
            totalWritten = 0;
            readIndex = totalWritten;
        }

        /**
         * Negative values clamp to 0 and others round down to a multiple of 4, e.g. 1023 gives
         * 1020; the parameter hides the field, so the static one is named in full.
         */
        public PrivateMicrophoneInputStream setReadIndex(long readIndex) {
            readIndex = readIndex < 0 ? 0 : readIndex;
            while(readIndex % 4 != 0){
                readIndex--;
            }
            PrivateMicrophoneInputStream.readIndex = readIndex;
            return this;
        }

        @Override
        public int read() throws IOException {
            throw new UnsupportedOperationException();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A request larger than the whole ring could never be filled.
            if (length > ringBuffer.length) {
                throw new IOException("buffer too long");
            }
            if (recordError != null) {
                throw recordError;
            }
            if (closed) {
                throw new IOException("mic stream closed");
            }
            // Waits up to 30 sleeps of 1 ms for length bytes to arrive; if they have not, nothing
            // is copied and 0 is returned rather than -1, so callers must treat 0 as no data yet.
            int max = 30;
            for (int i = 0; i < max; i++) {
                if (!(totalWritten - readIndex < length)) {
                    break;
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("" + e);
                }
            }
            int count = 0;
            if(totalWritten - readIndex >= length){
                // The copy may wrap: with readIndex 1,965,900 and length 320, start is 1,965,900,
                // first takes the 180 bytes up to the ring's end and second the 140 from offset 0.
                int start = (int) (readIndex % ringBuffer.length);
                int first = Math.min(length, ringBuffer.length - start);
                int second = length - first;

                //1.
                System.arraycopy(ringBuffer, start, buffer, offset, first);
                //2.
                if(second > 0){
                    System.arraycopy(ringBuffer, 0, buffer, offset + first, second);
                }
                count += first + second;
                readIndex += count;
            }
            return count;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Only the first close of an instance lowers the count; the last one closes the
            // source, nulls sharedSource so the recording thread stops writing, and resets the
            // indices and any stored error.
            synchronized (this){
                if(!this.closed){
                    synchronized (PrivateMicrophoneInputStream.class){
                        usingCount--;
                        MicLogger.logD("mic close sUsingCount==" + usingCount);
                        if(usingCount == 0){
                            sharedSource.close();
                            sharedSource = null;
                            setReadIndex(totalWritten = 0);
                            recordError = null;
                        } else if (usingCount < 0) {
                            // Keeps the count from staying negative, as after setUsingCount has
                            // lowered it below the number of open streams.
                            usingCount = 0;
                        }
                    }
                }
                this.closed = true;
            }

        }

        /**
         * One 320-byte chunk, 10 ms of 16 kHz 16-bit mono, reused by each pass of the recording
         * thread.
         */
        byte[] buffer = new byte[320];
        @Override
        public void run() {
            // Stops once usingCount reaches zero, the source fails or ends, or the last close has
            // released this thread's source. Only an error of the source still shared is kept for
            // readers.
            while (usingCount > 0) {
                try {
                    if (!readChunk()) {
                        break;
                    }
                } catch (IOException e) {
                    synchronized (PrivateMicrophoneInputStream.class) {
                        if (recordSource == sharedSource) {
                            recordError = e;
                        }
                    }
                    break;
                }
            }
        }

        private boolean readChunk() throws IOException {
            // Read outside the class lock so a blocking device read does not hold up constructors
            // or close.
            int readedSize = recordSource.read(buffer);
            synchronized (PrivateMicrophoneInputStream.class) {
                // After the last close this source is no longer shared and its chunk is dropped,
                // so it cannot write into a later recording. A stream source at its end gives -1,
                // which ends the recording with what it gave; readers then get 0.
                if (recordSource != sharedSource || readedSize < 0) {
                    return false;
                }
                // Write offset in the ring; a chunk at offset 1,965,920 fills the last 160 bytes
                // and wraps the other 160 to offset 0.
                int valueIndex = totalWritten % ringBuffer.length;

                int first = Math.min(ringBuffer.length - valueIndex, buffer.length);
                int second = buffer.length - first;

                // A failed arraycopy leaves the labeled block by the throw below, which run stores
                // as the shared error; a normal copy breaks out past the throw.
                against_buffer_overflowed: {
                    //1.
                    try {
                        if(first > 0){
                            System.arraycopy(buffer, 0, ringBuffer, valueIndex, first);
                        }
                        //2.
                        if(second > 0){
                            System.arraycopy(buffer, first, ringBuffer, 0, second);
                        }
                        break against_buffer_overflowed;
                    } catch (Exception e){
                    }
                    throw new IOException("recorder error #" + readedSize);
                }

                // Advancing only after the copy keeps readers from seeing bytes that are not yet
                // in the ring.
                totalWritten += readedSize;
            }
            return true;
        }

        /**
         * Opens another reader on the current recording, raising the count, and moves the shared
         * read index to its own rounded position.
         */
        public PrivateMicrophoneInputStream duplicate() throws IOException {
            return new PrivateMicrophoneInputStream(sampleRate).setReadIndex(position());
        }

        public int getWritten() {
            return totalWritten;
        }
    }

    private final int sampleRate;
    private final InputStream in;
    private final PrivateMicrophoneInputStream source;

    public MicrophoneInputStream(int sampleRate) throws IOException {
        this(sampleRate, null);
    }

    public MicrophoneInputStream(int sampleRate, InputStream sourceOfRecord) throws IOException {
        this.sampleRate = sampleRate;
        // The inner stream always records at 16 kHz; an 8 kHz caller reads it through the
        // resampler.
        source = new PrivateMicrophoneInputStream(16000, sourceOfRecord);
        // A rate that is refused, or a resampler that cannot be made, closes the shared stream
        // again so that its count and recording are not left behind.
        try {
            if (sampleRate == 16000) {
                in = source;
            } else if (sampleRate == 8000) {
                in = resample(source, 16000, sampleRate);
            } else {
                throw new UnsupportedOperationException("bad sample, " + sampleRate);
            }
        } catch (UnsupportedOperationException e) {
            source.close();
            throw e;
        }
    }

    @Override
    public int read() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return in.read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        return in.read(buffer, offset, length);
    }

    /**
     * Converts the source's 16 kHz byte position to the caller's rate: at 8 kHz, 6400 bytes become
     * 3200.
     */
    private long position() {
        long position = source.position();
        if (8000 == sampleRate) {
            return position / 2;
        } else {
            return position;
        }
    }

    /**
     * The reverse of position: an 8 kHz position of 3200 moves the shared index to 6400, which
     * setReadIndex then rounds to a multiple of 4.
     */
    private MicrophoneInputStream moveTo(long position) {
        if (8000 == sampleRate) {
            source.setReadIndex(position * 2);
        } else {
            source.setReadIndex(position);
        }
        return this;
    }

    public long getPosition() {
        return position();
    }

    /**
     * When success is false, or the position is behind the start mark, it only rewinds to start.
     * Otherwise it rewinds to start, reads the size bytes from there in the 16 kHz source, checks
     * them against peak thresholds with fallbacks 4000 and 50, and rewinds to start again.
     */
    public boolean checkAudioPeak(boolean success){
        if(!success){
            moveTo(source.getStart());
            return false;
        }
        boolean result = false;
        // Span from the start mark to the current position; a negative size means the position is
        // behind the mark.
        int size = (int) (position() - source.getStart());
        if(size >= 0){
            MicLogger.logE("size===" + position() + "===start==" + source.getStart());
            byte[] data = new byte[size];
            try {
                moveTo(source.getStart());
                // Reads the inner 16 kHz stream directly, so the span is checked at 16 kHz
                // whatever the caller's rate.
                source.read(data,0,data.length);
                // Thresholds are read from Apollo under PEAK_TOGGLE_KEY; the check passes when
                // checkPeakCount returns a positive count.
                int maxPeakNum = Apollo.mp(AudioTagUtils.PEAK_TOGGLE_KEY).RN().w("maxPeakNum", 4000).intValue();
                int maxPeakValue = Apollo.mp(AudioTagUtils.PEAK_TOGGLE_KEY).RN().w("maxPeakValue", 50).intValue();
                if (AudioTagUtils.checkPeakCount(data, data.length,maxPeakNum,maxPeakValue) > 0) {
                    result = true;
                }
                moveTo(source.getStart());
            } catch (IOException e) {
                // A read failure leaves result false and skips the second rewind, so the index
                // stays where the failed read left it.
                e.printStackTrace();
            }
        }else{
            moveTo(source.getStart());
        }
        return result;
    }



    /**
     * Stores the mark in the shared static field, so it applies to every stream.
     */
    public void setStart(int start){
        source.setStart(start);
    }

    /**
     * The position is in bytes at the caller's rate; at 8 kHz it is doubled before use.
     */
    public void seek(long position) {
        moveTo(position);
    }

    /**
     * Bytes written at 16 kHz, not scaled to the caller's rate.
     */
    public long getWrittenBytes() {
        return source.getWritten();
    }

    /**
     * Writes the shared count directly. Setting it to 0 ends the recording loop and releases the
     * source as the last close does, so the next stream starts a new recording.
     */
    public static void setUsingCount(int usingCount) throws IOException {
        MicLogger.logD("mic set sUsingCount==" + usingCount);
        // Holds the class lock so the reset cannot interleave with a constructor or close.
        synchronized (PrivateMicrophoneInputStream.class) {
            PrivateMicrophoneInputStream.usingCount = usingCount;
            if (usingCount == 0 && PrivateMicrophoneInputStream.sharedSource != null) {
                PrivateMicrophoneInputStream.sharedSource.close();
                PrivateMicrophoneInputStream.sharedSource = null;
                PrivateMicrophoneInputStream.readIndex = PrivateMicrophoneInputStream.totalWritten = 0;
                PrivateMicrophoneInputStream.recordError = null;
            }
        }
    }

    @Override
    public void reset() {
        // Zeroes the shared counters for every reader, not only this stream.
        source.reset();
    }

    /** 按采样率缩放后的已写入长度 */
    private int getWrittenScaled() {
        // 16000 / sampleRate is 1 at 16 kHz and 2 at 8 kHz, so 6400 written bytes read as 3200.
        return source.getWritten() / (16000 / sampleRate);
    }

    @Override
    public void close() throws IOException {
        super.close();
        // At 16 kHz in is the inner stream itself, whose close lowers the shared count; at 8 kHz
        // it is the resampler.
        in.close();
    }

    /**
     * Gives the recording thread one read and one close over either an AudioRecord or a supplied
     * stream.
     */
    private static class InnerSourceInputStream {
        private InputStream source;
        /**
         * The AudioRecord wrapped when no stream source was given; read and close use it.
         */
        private AudioRecord recorder;

        InnerSourceInputStream(InputStream source){
            this.source = source;
        }

        InnerSourceInputStream(AudioRecord recorder){
            this.recorder = recorder;
        }

        public int read(byte[] buffer) throws IOException {
            int reads = -1;
            if (source == null) {
                // Negative AudioRecord results are error codes and become an IOException that the
                // recording thread stores for readers; a supplied stream's -1 at its end is
                // returned as is.
                reads = recorder.read(buffer, 0, buffer.length);
                if (reads < 0) {
                    throw new IOException("recorder error #" + reads);
                }
                return reads;
            }
            return source.read(buffer);
        }

        public void close() throws IOException {
            if (source != null) {
                source.close();
            } else {
                recorder.release();
            }
        }

    }


    // noinspection JavaReflectionMemberAccess
    private static InputStream resample(InputStream source,
                                        int sourceSampleRate, int targetSampleRate) {
        try {
            // Loads a platform class by name through reflection; any failure, including its
            // absence, becomes an UnsupportedOperationException, which the constructor catches to
            // close the inner stream.
            Class<?> cls = Class.forName("android.media.ResampleInputStream");
            Constructor<?> ctor = cls.getConstructor(InputStream.class, Integer.TYPE, Integer.TYPE);
            // Arguments go to its (InputStream, int, int) constructor as the source, 16000 and the
            // target rate.
            return (InputStream) ctor.newInstance(source, sourceSampleRate, targetSampleRate);
        } catch (Exception e) {
            throw new UnsupportedOperationException(e);
        }
    }
}
