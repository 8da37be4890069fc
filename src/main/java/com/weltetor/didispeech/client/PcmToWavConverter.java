/*
 * Wraps raw PCM bytes in a 44-byte WAV header, writing every number little-endian as RIFF
 * requires.
 */
package com.weltetor.didispeech.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PcmToWavConverter {

    public static byte[] toWavBytes(byte[] data, int sampleRateInHz, int channelConfig, int audioFormat) throws IOException {
        // channelConfig serves as channel count and audioFormat as bits per sample. For example,
        // 16000 Hz mono 16-bit gives 32000 bytes per second and a block align of 2.
        long byteRate = (long) sampleRateInHz * channelConfig * audioFormat / 8;
        int length = data.length;
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        writeAscii(bs, "RIFF");
        // The RIFF size counts everything after this field: 36 header bytes plus the data.
        writeIntLE(bs, length + 36);
        writeAscii(bs, "WAVE");
        writeAscii(bs, "fmt ");
        writeIntLE(bs, 16); // size of 'fmt ' chunk
        // Format code 1 means uncompressed PCM.
        writeShortLE(bs, (short) 1);
        writeShortLE(bs, (short) channelConfig);
        writeIntLE(bs, sampleRateInHz);
        writeIntLE(bs, (int) byteRate);
        writeShortLE(bs, (short) (channelConfig * audioFormat / 8));
        writeShortLE(bs, (short) audioFormat);
        writeAscii(bs, "data");
        writeIntLE(bs, length);
        bs.write(data);
        return bs.toByteArray();
    }

    public static void writeIntLE(ByteArrayOutputStream bs, int value) {
        bs.write(value & 0xff);
        bs.write((value >> 8) & 0xff);
        bs.write((value >> 16) & 0xff);
        bs.write((value >> 24) & 0xff);
    }

    public static void writeShortLE(ByteArrayOutputStream bs, short value) {
        bs.write(value & 0xff);
        bs.write((value >> 8) & 0xff);
    }

    public static void writeAscii(ByteArrayOutputStream bs, String value) {
        // Writes one byte per char, which matches only for ASCII tags.
        bs.write(value.getBytes(), 0, value.length());
    }

}
