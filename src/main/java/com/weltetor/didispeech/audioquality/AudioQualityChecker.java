/*
 * Scores 16-bit little-endian PCM audio with a native quality model and reports clips that fail.
 * init creates one native evaluator handle from a model file and stores it in evaluatorPtr,
 * release destroys it, and checkFromPcmBytesWithResult passes samples and five tunable thresholds
 * to it. Calls that create, use or destroy the handle lock on the class, and a check whose handle
 * changed after it was read skips the native call. When the checker is disabled or uninitialised,
 * has no audio, or throws, the check returns a default result that counts as passed.
 */
package com.weltetor.didispeech.audioquality;

import android.content.Context;

import com.weltetor.didispeech.client.OmegaUtils;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.init.KwsEngineJni;

/**
 * 音频质量检测能力，管理 AudioQualityEvaluator 生命周期。
 * 检测不通过时上报异常日志。
 */
public class AudioQualityChecker {

    public static final String TAG = "AudioQualityChecker";
    public static final String MODEL_FILE = "nisqa_dim.mnn";

    /**
     * Native evaluator handle; 0 means none exists. It is volatile so unlocked readers such as
     * isActive see the value written under the class lock by init and release.
     */
    public static volatile long evaluatorPtr = 0;

    /**
     * Turning this off makes isActive and isReady false and makes init skip creation, but an
     * existing handle is only freed by release.
     */
    public static volatile boolean enabled = true;

    /** 音频质量检测不通过错误码 */
    public static final int AUDIO_QUALITY_FAIL = -10;
    /** 音频质量检测异常错误码 */
    public static final int AUDIO_QUALITY_ERROR = -11;

    public static long getEvaluatorPtr() {
        return evaluatorPtr;
    }

    /**
     * 当前是否应执行音频质量检测（已启用且 evaluatorPtr 已初始化）。
     */
    public static boolean isActive() {
        return enabled && evaluatorPtr != 0L;
    }

    /**
     * 从 PCM 字节数组直接进行检测，返回结构化结果
     */
    public static KwsEngineJni.AudioQualityCheckResult checkFromPcmBytesWithResult(byte[] audioData, int sampleRate) {
        // The fallback has pass=true and message "skip", so callers that only look at pass treat a
        // skipped check as a passed one.
        KwsEngineJni.AudioQualityCheckResult notActiveResult = new KwsEngineJni.AudioQualityCheckResult(
                0f, 0f, 0f, 0f, 0f, 0f, 0f, true, "skip");
        if (!isActive()) {
            return notActiveResult;
        }
        if (audioData == null || audioData.length == 0) {
            return notActiveResult;
        }
        // An odd trailing byte is dropped here, so a 1-byte input gives zero samples.
        short[] pcmShorts = bytesToShorts(audioData);
        long ptr = getEvaluatorPtr();
        if (ptr == 0) {
            return notActiveResult;
        }
        try {
            // Each threshold is read from experiment config on every call, with the literal as the
            // default when no value is set, so they can change between calls.
            float mosThreshold = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_quality", "mos_threshold", 2.0f).floatValue();
            float noiThreshold = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_quality", "noi_threshold", 1.5f).floatValue();
            float disThreshold = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_quality", "dis_threshold", 2.0f).floatValue();
            float colThreshold = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_quality", "col_threshold", 2.0f).floatValue();
            float loudThreshold = SpeechApolloUtil.getExperimentValue("Android_assistant_audio_quality", "loud_threshold", 2.0f).floatValue();
            SpeechLogger.debug("mos=" + mosThreshold + " noi=" + noiThreshold  + " dis=" + disThreshold + " col=" + colThreshold + " loud=" + loudThreshold);
            KwsEngineJni.AudioQualityCheckResult result;
            // This shares the class lock with the static synchronized init and release. If release
            // ran after ptr was read, evaluatorPtr is now 0 or a new handle, the compare below
            // fails, and the old handle is never passed to native code.
            synchronized (AudioQualityChecker.class) {
                if (evaluatorPtr != ptr) {
                    return notActiveResult;
                }
                result = KwsEngineJni.getInstance().checkPcm(
                        ptr, pcmShorts, sampleRate, mosThreshold, noiThreshold, disThreshold, colThreshold, loudThreshold);
            }
            StringBuilder sb = new StringBuilder();
            sb.append("Audio quality check: ");
            sb.append("pass=").append(result.pass);
            sb.append(", mos=").append(result.mos);
            sb.append(", noi=").append(result.noi);
            sb.append(", dis=").append(result.dis);
            sb.append(", col=").append(result.col);
            sb.append(", loud=").append(result.loud);
            sb.append(", message=").append(result.message);
            // Only failed checks are tracked, with code -10 and all five scores as detail; passing
            // results are only returned.
            if (!result.pass) {
                String detailMsg = "mos=" + result.mos + ", noi=" + result.noi + ", dis=" + result.dis
                        + ", col=" + result.col + ", loud=" + result.loud;
                OmegaUtils.trackEvent(AUDIO_QUALITY_FAIL, "audio quality check failed", detailMsg);
            }
            return result;
        } catch (Exception e) {
            OmegaUtils.trackEvent(AUDIO_QUALITY_ERROR, "audio quality check error", e.getMessage());
            return notActiveResult;
        }
    }

    /** 16 位小端 PCM 字节转 short 采样 */
    public static short[] bytesToShorts(byte[] bytes) {
        // Two bytes make one sample, and integer division drops a lone last byte.
        short[] shorts = new short[bytes.length / 2];
        for (int i = 0; i < shorts.length; i++) {
            // The low byte is masked to 0..255 and the high byte keeps its sign through the shift.
            // For example {0x34, 0x12} gives 0x1234 = 4660, and {0x00, 0xFF} gives 0xFF00, which
            // is -256 as a short.
            shorts[i] = (short) ((bytes[i * 2] & 0xff) | (bytes[i * 2 + 1] << 8));
        }
        return shorts;
    }

    /**
     * Returns true when the evaluator exists or the checker is disabled, so true does not always
     * mean a handle was created. Repeated calls reuse the existing handle.
     */
    public static synchronized boolean init(Context context) {
        try {
            if (!enabled) {
                return true;
            }
            if (evaluatorPtr != 0) {
                return true;
            }
            String modelPath = FileUtils.getModelPath(context, MODEL_FILE);
            if (modelPath == null) {
                return false;
            }
            // The native call returns 0 on failure, and that also leaves evaluatorPtr at 0, so
            // isActive stays false.
            evaluatorPtr = KwsEngineJni.getInstance().createAudioQualityEvaluator(modelPath);
            if (evaluatorPtr == 0) {
                return false;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("AudioQualityEvaluator initialized, ptr=").append(evaluatorPtr);
            return true;
        } catch (Exception e) {
            // On an exception, any handle already stored is destroyed, so a later init starts from
            // 0.
            release();
            return false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Uses the same condition as isActive.
     */
    public static boolean isReady() {
        return enabled && evaluatorPtr != 0;
    }

    /**
     * The handle is zeroed under the lock only after it is destroyed. This pairs with the recheck
     * in checkFromPcmBytesWithResult, and a second call does nothing.
     */
    public static synchronized void release() {
        if (evaluatorPtr != 0) {
            KwsEngineJni.getInstance().destroyAudioQualityEvaluator(evaluatorPtr);
            evaluatorPtr = 0;
        }
    }

    /**
     * Not synchronized, and it neither creates nor frees the evaluator; it only gates isActive,
     * isReady and init.
     */
    public static void setEnabled(boolean enabled) {
        AudioQualityChecker.enabled = enabled;
        StringBuilder sb = new StringBuilder();
        sb.append("Audio quality check enabled: ").append(enabled);
    }

}
