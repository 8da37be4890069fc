/*
 * Captures 16 kHz mono 16-bit PCM from the microphone into a ring buffer and serves it in fixed
 * lengths. start creates and starts an AudioRecord, checks that it is recording, then runs this
 * object on its own single-thread executor, where readChunk copies each recorder chunk into the
 * ring at writePos. read copies out only when the full requested length is buffered and advances
 * readPos. Both positions are running byte counts mapped into the ring with modulo. stop releases
 * the recorder and zeroes the ring, and a recorder error kept in readError is rethrown by read.
 */
package com.weltetor.didispeech.framework.record;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.weltetor.didispeech.framework.SpeechConstant;
import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.SpeechLogger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MicrophoneInputStream extends RecordInputStream implements Runnable {
    public final int bufferSize = SpeechConstant.cycleBufferLength;
    public final int chunkSize = Supporter.mDataSize;
    public final byte[] ringBuffer = new byte[bufferSize];
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final int minBufferSize =
            AudioRecord.getMinBufferSize(16000, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

    public volatile boolean recording;
    public AudioRecord audioRecord;
    /**
     * readPos and writePos count bytes since the last reset, not ring offsets; writePos - readPos
     * is the number of unread bytes.
     */
    public volatile int readPos;
    public volatile int writePos;
    public IOException readError = null;
    public final Object lock = new Object();
    public byte[] chunk = new byte[chunkSize];

    @Override
    public void rewind(int rewindAmount) {
        if (rewindAmount < 0) {
            rewindAmount = 0;
        }
        while (rewindAmount % 4 != 0) {
            rewindAmount--;
        }
        readPos = readPos - rewindAmount;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public int start() throws IOException {
        SpeechLogger.info("MicrophoneInputStream----->startRecord called");
        synchronized (lock) {
            // While already recording this does nothing and just returns the current session id.
            if (!recording) {
                if (audioRecord == null) {
                    SpeechLogger.info("Creating AudioRecord...");
                    try {
                        audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION,
                                16000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                                minBufferSize);
                        SpeechLogger.info("AudioRecord created, state: " + audioRecord.getState());
                    } catch (Exception e) {
                        SpeechLogger.error("Failed to create AudioRecord: " + e.getMessage());
                        throw new IOException("Failed to create AudioRecord: " + e.getMessage());
                    }

                    // On each failure the recorder is released and set to null before throwing, so
                    // the next start builds a new one.
                    if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        SpeechLogger.error("AudioRecord not initialized");
                        audioRecord.release();
                        audioRecord = null;
                        throw new IOException("recording  permission is forbidden");
                    }

                    try {
                        audioRecord.startRecording();
                        SpeechLogger.info("AudioRecord.startRecording() called");
                    } catch (Exception e) {
                        SpeechLogger.error("startRecording failed: " + e.getMessage());
                        audioRecord.release();
                        audioRecord = null;
                        throw new IOException("recording  permission is forbidden");
                    }

                    // Once startRecording has returned, any state other than RECORDSTATE_RECORDING
                    // is reported as missing record permission.
                    if (!hasRecordPermission(audioRecord)) {
                        SpeechLogger.error("No recording permission");
                        audioRecord.release();
                        audioRecord = null;
                        throw new IOException("recording  permission is forbidden");
                    }
                    SpeechLogger.info("Recording permission verified");
                }
                // Each session starts with a zeroed buffer, both positions at 0 and no read error.
                resetBuffer();
                readError = null;
                recording = true;
                executor.execute(this);
                SpeechLogger.info("Recording thread started");
            }
        }
        return (audioRecord != null) ? audioRecord.getAudioSessionId() : 0;
    }

    @Override
    public void close() throws IOException {
        super.close();
    }

    @Override
    public void stop() {
        synchronized (lock) {
            // Clearing recording ends the reader loop; readChunk works on its own copy of
            // audioRecord, so releasing it here makes a later chunk be skipped rather than read.
            if (recording && audioRecord != null) {
                SpeechLogger.info("record----->stop");
                recording = false;
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
                resetBuffer();
            }
        }
    }

    /**
     * Both positions keep their ring offsets: with a bufferSize of 1000, writePos 2500 becomes
     * 1500 and readPos 2100 becomes 100, offsets 500 and 100 as before.
     */
    public final void wrapIndices() {
        writePos = writePos % bufferSize + bufferSize;
        readPos = readPos % bufferSize;
    }

    /**
     * Recording state stands in for the permission check, since a denied recorder does not enter
     * RECORDSTATE_RECORDING.
     */
    public final boolean hasRecordPermission(AudioRecord audioRecord) {
        return (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING);
    }

    /**
     * Reads one chunk from the recorder into the ring buffer
     */
    public final void readChunk() throws IOException {
        // stop() may clear audioRecord after the loop check; the chunk is then skipped and the
        // loop ends. A negative result is an AudioRecord error code. It becomes readError, which
        // ends the recording thread.
        AudioRecord record = audioRecord;
        if (record == null) {
            return;
        }
        // May return fewer than chunkSize bytes; only that many are copied and counted below.
        int toRead = record.read(chunk, 0, chunkSize);
        if (toRead < 0) {
            throw new IOException("recorder is closed #" + toRead);
        }
        int firstPartRead;
        int remaining;
        // The chunk is split at the ring's end: with a bufferSize of 1000, writePos 1900 and 320
        // bytes read, 100 go to offsets 900-999, 220 to 0-219, and writePos becomes 2220.
        int relativePos = writePos % bufferSize;
        firstPartRead = Math.min(bufferSize - relativePos, toRead);
        remaining = toRead - firstPartRead;
        try {
            if (firstPartRead > 0) {
                System.arraycopy(chunk, 0, ringBuffer, relativePos, firstPartRead);
            }
            if (remaining > 0) {
                System.arraycopy(chunk, firstPartRead, ringBuffer, 0, remaining);
            }
            writePos += toRead;
        } catch (Exception e) {
            throw new IOException("recorder error #" + toRead);
        }
        // Wrapping while writePos is still at least chunkSize below Integer.MAX_VALUE stops the
        // next addition from overflowing.
        if (writePos > Integer.MAX_VALUE - chunkSize) {
            wrapIndices();
        }
    }

    /**
     * caller must acquire lock
     */
    public final void resetBuffer() {
        readPos = writePos = 0;
        Arrays.fill(ringBuffer, (byte) 0);
    }

    @Override public int read() throws IOException {
        // Single-byte reads are rejected; UnsupportedEncodingException is an IOException.
        throw new UnsupportedEncodingException("the method is no implements");
    }

    @Override public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        // A request longer than the ring could never be filled in full, so it is refused.
        if (length > ringBuffer.length) {
            throw new IOException("buffer too long");
        }
        // A recorder error from the reader thread is rethrown on every later read of the session.
        if (readError != null) {
            throw readError;
        }
        if (!recording) {
            SpeechLogger.info("the mic is not recording");
            return -1;
        }
        int bytesRead = 0;
        int count, firstPartRead, remaining, relativePos;

        // All or nothing: with 640 requested and 500 buffered this returns 0 and readPos stays
        // put, so callers retry later.
        if (writePos - readPos >= length) {
            relativePos = readPos % ringBuffer.length;
            // Wrap-around copy: with a bufferSize of 1000, readPos 950 and length 100, 50 bytes
            // come from offsets 950-999 and 50 from 0-49.
            firstPartRead = Math.min(length, ringBuffer.length - relativePos);
            remaining = length - firstPartRead;

            System.arraycopy(ringBuffer, relativePos, b, offset, firstPartRead);
            if (remaining > 0) {
                System.arraycopy(ringBuffer, 0, b, offset + firstPartRead, remaining);
            }

            count = firstPartRead + remaining;
            readPos += count;
            bytesRead += count;
        }
        return bytesRead;
    }

    @Override public void run() {
        SpeechLogger.info("record----->start");
        // The loop stops on stop() or on the first recorder error; the executor thread itself
        // stays for the next start.
        while (recording && readError == null) {
            try {
                readChunk();
            } catch (IOException e) {
                readError = e;
                SpeechLogger.error("record----->" + e.getMessage());
            }
        }
        SpeechLogger.info("record----->is closed");
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        // Samples only come from the recorder thread, so external writes are refused;
        // AudioRecordMode.feedPcm swallows this exception.
        throw new UnsupportedEncodingException("the method MicrophoneInputStream is no implements");
    }
}
