/*
 * Singleton that returns the stored description of a speech resource and asks the download manager
 * to fetch any resource whose files are missing. init must run first: it keeps the application
 * context, sets up the preference store that both getters read, and starts a download pass over
 * all resources. Each getter reads the record from SpeechResSP, checks its path on disk, may
 * request that one type, logs the time taken and returns the record either way.
 */
package com.didi.speech.res

import android.content.Context
import com.didi.speech.res.download.SpeechResDownloadManager
import com.didi.speech.res.store.AssistantRes
import com.didi.speech.res.store.SpeechResSP
import com.didi.speech.res.store.TTSRes
import com.didi.speech.res.utils.LogUtils
import java.io.File

class SpeechResManager private constructor() {


    private lateinit var appContext: Context

    /**
     * SpeechResSP must be initialised here before any getter runs, since its preference store is
     * lateinit and is read on every lookup.
     */
    fun init(context: Context) {
        appContext = context.applicationContext
        LogUtils.setEnabled(true)
        SpeechResSP.getInstance().init(context)
        LogUtils.logDefault("speech res init")
        SpeechResDownloadManager.instance.initialize(context)
        SpeechResDownloadManager.instance.startDownloadRes()
    }


    /**
     * The record is returned even when its files are absent, so callers get a path that may not
     * exist yet; pass false to skip the download request.
     */
    fun getTTSRes(resType: String, assertResIfNotExist: Boolean = true): TTSRes {
        val start = System.currentTimeMillis()
        val ttsRes = SpeechResSP.getInstance().getTTSRes(resType)
        // Missing resource files are requested from the download manager
        if (!File(ttsRes.path).exists() && assertResIfNotExist) {
            SpeechResDownloadManager.instance.startDownloadRes(resType)
        }
        val end = System.currentTimeMillis()
        LogUtils.logDefault("$resType: get tts res cost:${end - start}")
        return ttsRes
    }


    fun getAssistantRes(resType: String, assertResIfNotExist: Boolean = true): AssistantRes {
        val start = System.currentTimeMillis()
        val assistantRes = SpeechResSP.getInstance().getAssistantRes(resType)
        // Same existence check as getTTSRes; a missing directory or file triggers a download for
        // this resType only.
        if (!File(assistantRes.path).exists() && assertResIfNotExist) {
            SpeechResDownloadManager.instance.startDownloadRes(resType)
        }
        val end = System.currentTimeMillis()
        LogUtils.logDefault("$resType: get assistant res cost:${end - start}")
        return assistantRes
    }


    companion object {
        /**
         * Kotlin's default lazy is synchronized, so concurrent first calls still build a single
         * instance.
         */
        private val instance: Lazy<SpeechResManager> = lazy { SpeechResManager() }

        fun getInstance() = instance.value
    }

}
