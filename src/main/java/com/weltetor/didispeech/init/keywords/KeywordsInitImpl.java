/*
 * Prepares the keyword-spotting engine. initKeyWords checks whether the model still has to be
 * fetched, looks up the model path, and hands that path and a keyword ID list to the native engine
 * singleton. It then sets the detection threshold from an experiment value. Each outcome returns
 * one of the int codes below and sends the same code to the event tracker. The initialized flag is
 * the only state; unInit clears it so the next call runs the whole sequence again. The two path
 * helpers work on their own, separately from initKeyWords.
 */
package com.weltetor.didispeech.init.keywords;

import android.content.Context;
import android.text.TextUtils;

import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.client.OmegaUtils;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.init.KwsEngineJni;
import com.weltetor.didispeech.remote.ResManagerUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class KeywordsInitImpl implements KeywordsInit {
    public static final String TAG = "KeywordsInitImpl";
    public static final String ASSETS_TAG = "AssetsCopyUtil";
    /**
     * Result codes: 1 means success, and each negative value names the step at which initKeyWords
     * stopped.
     */
    public static final int SUCCESS = 1;
    public static final int ERR_NEED_DOWNLOAD = -2000;
    public static final int ERR_MODEL_PATH = -2001;
    public static final int ERR_ENGINE_INIT = -2002;
    public static final int ERR_EXCEPTION = -2003;
    /**
     * Set only after the native engine reports success; while true, initKeyWords returns SUCCESS
     * without touching the engine.
     */
    public boolean initialized = false;
    /**
     * Keyword IDs used when a caller passes a null or empty list.
     */
    public static final ArrayList<Integer> DEFAULT_KEYWORDS = new ArrayList<>();
    
    // 添加关键词到默认列表
    static {
        DEFAULT_KEYWORDS.add(1462);
        DEFAULT_KEYWORDS.add(1020);
        DEFAULT_KEYWORDS.add(1462);
        DEFAULT_KEYWORDS.add(1020);
    }
    
    /**
     * Copies one asset into the files directory under its bare file name and returns the absolute
     * path, or null if the copy fails; for example "models/keywords.mnn" becomes
     * filesDir/keywords.mnn.
     */
    public static String copyAssetsToFilesDir(Context context, String assetsPath) {
        // 从assets路径提取文件名
        File assetFile = new File(assetsPath);
        String fileName = assetFile.getName();
        
        File targetFile = new File(context.getFilesDir(), fileName);
        // Any file already present under that name is returned as-is, without comparing it with
        // the asset.
        if (targetFile.exists()) {
            new StringBuilder().append("模型文件已存在：").append(targetFile.getAbsolutePath());
            return targetFile.getAbsolutePath();
        }
        try (InputStream in = context.getAssets().open(assetsPath);
             OutputStream out = new FileOutputStream(targetFile)) {
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, so the loop copies in chunks of up to 1024 bytes
            // until then.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            new StringBuilder().append("模型文件复制完成：").append(targetFile.getAbsolutePath());
            return targetFile.getAbsolutePath();
        } catch (IOException e) {
            // The partial file is removed because a later call would otherwise find it through the
            // exists check and return it.
            targetFile.delete();
            return null;
        }
    }
    
    /**
     * 获取模型文件路径，按固定优先级尝试
     * 优先级: 远程模型 -> 本地文件 -> null
     */
    public final String resolveModelPath(Context context, String modelFileName) {
        // 1. 优先检查远程模型
        String remotePath = ResManagerUtil.getModelPath(context, modelFileName);
        // A non-null remote path wins even if a local copy also exists.
        if (remotePath != null) {
            new StringBuilder().append("✅ Using remote model: ").append(remotePath);
            return remotePath;
        }

        // 2. 如果远程没有，检查本地文件
        File localFile = new File(context.getFilesDir(), modelFileName);
        if (localFile.exists()) {
            new StringBuilder().append("Using existing local model: ").append(localFile.getAbsolutePath());
            return localFile.getAbsolutePath();
        }

        // 3. 都没有则返回null
        new StringBuilder().append("❌ Model not found from any source: ").append(modelFileName);
        return null;
    }
    
    @Override
    public int initKeyWords(Context context) {
        return initKeyWords(context, DEFAULT_KEYWORDS);
    }
    
    @Override
    public boolean isInit() {
        return initialized;
    }
    
    @Override
    public void unInit() {
        initialized = false;
    }
    
    @Override
    public int initKeyWords(Context context, List<Integer> keyWords) {
        // Repeat calls after success skip the engine but still report SUCCESS to the tracker.
        if (initialized) {
            SpeechLogger.debug("KeywordsInit already initialized");
            OmegaUtils.trackEvent(SUCCESS, "init keywords suc", "KeywordsInit already initialized");
            return SUCCESS;
        }
        
        try {
            // 检查是否需要远程下载
            boolean needDownload = ResManagerUtil.willTriggerDownload(context);
            // When a download is pending, it is started in the background and the call returns at
            // once; nothing here retries, so the caller must call initKeyWords again later.
            if (needDownload) {
                SpeechLogger.debug("Keywords model needs download, starting background download");
                OmegaUtils.trackEvent(ERR_NEED_DOWNLOAD, "init keywords need download", "starting background download");
                ResManagerUtil.startDownloadAsync(context);
                return ERR_NEED_DOWNLOAD; // 需要下载关键词模型，返回错误码
            }
            
            String modelPath = ResManagerUtil.getModelPath(context, "keywords.mnn");
            SpeechLogger.debug("Keywords model path: " + modelPath);
            
            // TextUtils.isEmpty treats null and "" alike, so both map to ERR_MODEL_PATH.
            if (TextUtils.isEmpty(modelPath)) {
                SpeechLogger.error("Failed to get keywords model path");
                OmegaUtils.trackEvent(ERR_MODEL_PATH, "init keywords fail", "Failed to get keywords model path");
                return ERR_MODEL_PATH; // 模型路径获取失败
            }
            
            List<Integer> keywordList = (keyWords == null || keyWords.isEmpty()) ? DEFAULT_KEYWORDS : keyWords;
            // The engine receives a fresh ArrayList copy of the chosen list, not the caller's list
            // itself.
            boolean isInit = KwsEngineJni.getInstance().init(modelPath, new ArrayList<>(keywordList));
            if (isInit) {
                initialized = true;
                // The threshold is applied only after a successful init, and defaults to 0.55 when
                // no experiment value is set.
                float threshold = SpeechApolloUtil.getExperimentValue("Android_assistant_voiceprint_threshold",
                        "keywords_threshold", 0.55F).floatValue();
                KwsEngineJni.getInstance().setKeywordThreshold(threshold);
                SpeechLogger.debug("KeywordsInit success");
                OmegaUtils.trackEvent(SUCCESS, "init keywords suc", "KeywordsInit success");
                return SUCCESS;
            } else {
                SpeechLogger.error("KeywordsInit failed: engine init returned false");
                OmegaUtils.trackEvent(ERR_ENGINE_INIT, "init keywords fail", "KeywordsInit failed: engine init returned false");
                return ERR_ENGINE_INIT; // 引擎初始化失败
            }
        } catch (Exception e) {
            // Any exception from the download check through the threshold call maps to
            // ERR_EXCEPTION; if it comes from the threshold lookup or set, initialized is already
            // true.
            SpeechLogger.error("KeywordsInit exception: " + e.getMessage());
            OmegaUtils.trackEvent(ERR_EXCEPTION, "init keywords fail", "KeywordsInit exception: " + e.getMessage());
            return ERR_EXCEPTION; // 异常
        }
    }
}
