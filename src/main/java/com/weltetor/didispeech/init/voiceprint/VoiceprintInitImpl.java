/*
 * Sets up speaker verification on the shared KwsEngineJni singleton and returns an int code for
 * each outcome, which is also sent to trackEvent. initVoiceprint gets the path of voiceprint.mnn
 * from FileUtils, reads a threshold from SpeechApolloUtil, and marks itself initialized only if
 * the engine call returns true. A separate helper checks whether voiceprint_embedding.dat exists
 * in the app's files directory.
 */
package com.weltetor.didispeech.init.voiceprint;

import android.content.Context;

import com.weltetor.didispeech.client.OmegaUtils;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.init.KwsEngineJni;

import java.io.File;

public class VoiceprintInitImpl implements VoiceprintInit {
    public static final String TAG = "VoiceprintInitImpl";
    public static final String MODEL_FILE_NAME = "voiceprint.mnn";
    public static final String EMBEDDING_FILE_NAME = "voiceprint_embedding.dat";
    
    public static final int SUCCESS = 1;
    /**
     * This already-initialized code is positive (2), not SUCCESS (1), so a caller testing for
     * SUCCESS alone treats a repeat call as a different outcome.
     */
    public static final int ERR_ALREADY_INIT = 2;
    public static final int ERR_NO_MODEL_PATH = -3001;
    public static final int ERR_INIT_FAILED = -3002;
    public static final int ERR_EXCEPTION = -3003;
    
    public boolean initialized = false;
    
    /**
     * The method only checks that the file exists, not its contents. Any exception, for example
     * from getFilesDir, gives false.
     */
    public final boolean hasEmbeddingFile(Context context) {
        try {
            File embeddingFile = new File(context.getFilesDir(), EMBEDDING_FILE_NAME);
            return embeddingFile.exists();
        } catch (Exception e) {
            return false;
        }
    }
    
    @Override
    public int initVoiceprint(Context context) {
        if (initialized) {
            OmegaUtils.trackEvent(ERR_ALREADY_INIT, "init voiceprint already init", "Voiceprint already initialized");
            return ERR_ALREADY_INIT;
        }
        
        try {
            // 检查模型文件是否存在
            String modelPath = FileUtils.getModelPath(context, MODEL_FILE_NAME);
            // Only null is rejected here; an empty string goes on to the engine call.
            if (modelPath == null) {
                OmegaUtils.trackEvent(ERR_NO_MODEL_PATH, "init voiceprint fail", "no model file path");
                return ERR_NO_MODEL_PATH;
            }

            // 0.35 is passed as the fallback argument under key "threshold"; the keyword code
            // reads key keywords_threshold from the same experiment.
            double threshold = SpeechApolloUtil.getExperimentValue("Android_assistant_voiceprint_threshold", "threshold", 0.35)
                    .doubleValue();
            SpeechLogger.debug("VoiceprintInitImpl apollo threshold=" + threshold);
            boolean isInit = KwsEngineJni.getInstance().safeInitializeSpeakerVerification(modelPath, threshold);

            if (isInit) {
                initialized = true;
                OmegaUtils.trackEvent(SUCCESS, "init voiceprint suc", "init voiceprint suc");
                new StringBuilder().append("Voiceprint verification initialized successfully with model: ")
                        .append(modelPath);
                return SUCCESS;
            } else {
                OmegaUtils.trackEvent(ERR_INIT_FAILED, "init voiceprint fail", "Failed to initialize voiceprint verification");
                return ERR_INIT_FAILED;
            }
        } catch (Exception e) {
            OmegaUtils.trackEvent(ERR_EXCEPTION, "init voiceprint fail", e.getMessage());
            return ERR_EXCEPTION;
        }
    }
    
    @Override
    public boolean isInit() {
        return initialized;
    }
    
    @Override
    public void unInit() {
        // This only clears the flag and makes no engine call, so the next initVoiceprint calls
        // safeInitializeSpeakerVerification again.
        initialized = false;
    }
}
