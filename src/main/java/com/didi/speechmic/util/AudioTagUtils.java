/*
 * Decides whether a microphone is delivering real signal by counting the 16-bit PCM samples in the
 * leading part of a byte buffer that rise above a threshold. Bytes are first decoded into shorts
 * in the platform's native byte order. The string constants hold key names for the peak settings.
 */
package com.didi.speechmic.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioTagUtils {

    public final static String MAX_PEAK_VALUE_KEY = "maxPeakValue";

    public final static String MAX_PEAK_NUM_KEY = "maxPeakNum";

    public static final String PEAK_TOGGLE_KEY = "Android_audio_peak_param_share_toggle";

    /**
     * 当数量太少时认为话筒坏了
     *
     * @param src        待检测数组
     * @param offset     偏移量
     * @param peakValue  峰值
     * @param minPeakNum 最小数量
     * @return -1 参数错误 0 检测到语音信号 1 认为是噪音
     */
    public static int checkPeakCount(byte[] src, int offset, int peakValue, int minPeakNum) {
        if (src == null || offset < 0 || offset % 2 != 0) {
            return -1;
        }
        // The whole of src is decoded, but only the first offset bytes are scanned. Because offset
        // is a byte count, it must not exceed src.length, or the loop reads past the decoded
        // array.
        short[] shortBuffer = toShortArray(src);
        // With nothing to scan, the result is "signal" (0) rather than "noise".
        if (offset == 0) {
            return 0;
        }
        // Worked example: offset 320 gives 160 samples. With peakValue 1000 and minPeakNum 5, if
        // only 3 samples exceed 1000, the method returns 1.
        int nShort = offset / 2;
        int aboveNum = 0;
        for (int i = 0; i < nShort; i++) {
            // The comparison is strictly greater and signed, so only positive excursions count; a
            // sample of -20000 never does.
            if (shortBuffer[i] > peakValue) {
                aboveNum++;
            }
        }
        if (aboveNum < minPeakNum) {
            return 1;
        }
        return 0;
    }

    /**
     * Decodes pairs of bytes into shorts. An odd trailing byte is dropped, so 5 bytes yield 2
     * shorts.
     */
    public static short[] toShortArray(byte[] src) {
        //一个short占两个byte
        ByteBuffer byteBuffer = ByteBuffer.allocate(src.length);
        // 本机字节序(默认大端顺序)
        byteBuffer.order(ByteOrder.nativeOrder());
        byteBuffer.put(src);
        // Resets the position to 0 after put. Without this, the short view would start at the end
        // of the buffer and get would throw BufferUnderflowException.
        byteBuffer.clear();

        short[] result = new short[src.length / 2];
        byteBuffer.asShortBuffer().get(result);
        return result;
    }

}
