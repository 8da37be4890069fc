// Stand-in for the speech-detect SDK's microphone stream (the device): 16-bit mono PCM at the given
// rate, from the microphone when useMic is set (AudioRecord), else from audio the caller hands in
// (putData, also called writeData). Reads wait for data; after close they return -1.
package com.weltetor.speechdetect.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.weltetor.didispeech.framework.utils.AudioInputOutputBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MicrophoneInputStream extends InputStream {

    private final AudioRecord record;
    private final AudioInputOutputBuffer fed;
    private final InputStream fedInput;
    private final OutputStream fedOutput;
    private volatile boolean closed;

    public MicrophoneInputStream(int sampleRate, boolean useMic, int audioSource) throws IOException {
        if (useMic) {
            int min = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            record = new AudioRecord(audioSource >= 0 ? audioSource : MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(min, sampleRate * 2 / 5));
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                throw new IOException("microphone unavailable");
            }
            record.startRecording();
            fed = null;
            fedInput = null;
            fedOutput = null;
        } else {
            record = null;
            fed = new AudioInputOutputBuffer(sampleRate * 2 * 10);
            fed.init();
            fedInput = fed.getInputStream();
            fedOutput = fed.getOutputStream();
        }
    }

    public void putData(byte[] data) {
        if (fedOutput != null && data != null && !closed) {
            try {
                fedOutput.write(data, 0, data.length);
            } catch (IOException ignored) {
                // the pipe is in memory and does not fail
            }
        }
    }

    public void writeData(byte[] data) {
        putData(data);
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) {
            return -1;
        }
        if (record != null) {
            int n = record.read(buffer, offset, length);
            return n < 0 ? -1 : n;
        }
        return fedInput.read(buffer, offset, length);
    }

    @Override
    public void close() throws IOException {
        closed = true;
        if (record != null) {
            record.stop();
            record.release();
        } else {
            fedOutput.close();
        }
    }
}
