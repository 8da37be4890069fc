// Stand-in for the speech SDK's native resampler: converts 16-bit mono PCM between the two rates
// by picking or repeating samples (no filtering).
package com.weltetor.didispeech.jni;

public class ResampleJni {
    private final int fromRate;
    private final int toRate;

    public ResampleJni(int fromRate, int toRate) {
        this.fromRate = fromRate;
        this.toRate = toRate;
    }

    public void resample(byte[] in, int inLength, byte[] out, int[] outLength) {
        int inSamples = inLength / 2;
        int outSamples = (int) ((long) inSamples * toRate / fromRate);
        outSamples = Math.min(outSamples, out.length / 2);
        for (int i = 0; i < outSamples; i++) {
            int src = (int) ((long) i * fromRate / toRate);
            out[2 * i] = in[2 * src];
            out[2 * i + 1] = in[2 * src + 1];
        }
        outLength[0] = outSamples * 2;
    }
}
