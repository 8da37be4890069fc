// Stand-in for the speech SDK's native keyword-spotting / voiceprint / audio-quality engine, which
// cannot load here: its inits fail, chunk processing gives no result (null), and no quality
// evaluator can be made (0).
package com.weltetor.didispeech.init;

import java.util.List;

public class KwsEngineJni {

    private static final KwsEngineJni INSTANCE = new KwsEngineJni();

    public static KwsEngineJni getInstance() {
        return INSTANCE;
    }

    public boolean init(String modelPath, List<Integer> keywords) {
        return false;
    }

    public void setKeywordThreshold(float threshold) {
    }

    public boolean safeInitializeSpeakerVerification(String modelPath, double threshold) {
        return false;
    }

    public void startStreaming() {
    }

    public DetectionResult safeProcessAudioChunk(short[] pcm, int sampleRate) {
        return null;
    }

    public long createAudioQualityEvaluator(String modelPath) {
        return 0;
    }

    public void destroyAudioQualityEvaluator(long evaluator) {
    }

    public AudioQualityCheckResult checkPcm(long evaluator, short[] pcm, int sampleRate, float mosThreshold,
                                            float noiThreshold, float disThreshold, float colThreshold, float loudThreshold) {
        return new AudioQualityCheckResult(0f, 0f, 0f, 0f, 0f, 0f, 0f, true, "engine unavailable");
    }

    public static class DetectionResult {
        public boolean detected;
        public float score;
        public long start_time;
        public long end_time;
        public long buffer_start_time;
        public List<Short> audio_buffer;
        public SpeakerVerificationResult speaker_result;
    }

    public static class SpeakerVerificationResult {
        public boolean is_same_speaker;
        public double similarity;
        public double threshold;
    }

    public static class AudioQualityCheckResult {
        public final float mos;
        public final float noi;
        public final float dis;
        public final float col;
        public final float loud;
        public final float sig;
        public final float ovrl;
        public final boolean pass;
        public final String message;

        public AudioQualityCheckResult(float mos, float noi, float dis, float col, float loud, float sig, float ovrl,
                                       boolean pass, String message) {
            this.mos = mos;
            this.noi = noi;
            this.dis = dis;
            this.col = col;
            this.loud = loud;
            this.sig = sig;
            this.ovrl = ovrl;
            this.pass = pass;
            this.message = message;
        }
    }
}
