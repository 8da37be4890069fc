/*
 * Singleton that stores TTS and assistant resource records as JSON strings in a private preference
 * file. Keys are a kind prefix plus the type, for example tts_model_ + tts_hts gives
 * tts_model_tts_hts, so both kinds can share one file. Getters parse the stored text and fall back
 * to the legacy layout from SpeechOldRes when parsing gives null. init must run before any get or
 * put, or the lateinit fields throw.
 */
package com.didi.speech.res.store

import android.content.Context
import com.didi.speech.res.utils.JSONUtils

class SpeechResSP private constructor() {

    private lateinit var context: Context
    fun init(context: Context) {
        // The context is kept only for the SpeechOldRes fallback in the getters.
        this.context = context
        speechResSP = SpeechSharedPreferences(context, SP_NAME, Context.MODE_PRIVATE)
    }

    private lateinit var speechResSP: SpeechSharedPreferences

    companion object {
        internal const val SP_NAME = "speech_res_manager"
        private val instance: Lazy<SpeechResSP> = lazy { SpeechResSP() }

        internal const val TTS_MODEL_KEY_PREFIX = "tts_model_"
        internal const val ASSISTANT_MODEL_KEY_PREFIX = "assistant_model_"

        fun getInstance() = instance.value
    }


    fun getTTSRes(resType: String): TTSRes {
        // The elvis operator turns a null from the preference wrapper into an empty string before
        // parsing.
        val resJson = speechResSP.getString(TTS_MODEL_KEY_PREFIX + resType, "") ?: ""
        val ttsRes = JSONUtils.fromJsonClass(resJson, TTSRes::class.java)
        // A null parse result, for example when no record was ever stored, sends the lookup to the
        // legacy layout.
        if (ttsRes != null) {
            return ttsRes
        } else {
            return SpeechOldRes.getTTSOldRes(context, resType)
        }
    }

    fun putTTSRes(resType: String, ttsRes: TTSRes) {
        val resJson = JSONUtils.toJson(ttsRes)
        // putString in SpeechSharedPreferences commits, so the record is on disk when this
        // returns.
        speechResSP.putString(TTS_MODEL_KEY_PREFIX + resType, resJson)
    }


    fun getAssistantRes(resType: String): AssistantRes {
        val resJson = speechResSP.getString(ASSISTANT_MODEL_KEY_PREFIX + resType, "") ?: ""
        val assistantRes = JSONUtils.fromJsonClass(resJson, AssistantRes::class.java)
        if (assistantRes != null) {
            return assistantRes
        } else {
            return SpeechOldRes.getAssistantOldRes(context, resType)
        }
    }

    fun putAssistantRes(resType: String, assistantRes: AssistantRes) {
        val resJson = JSONUtils.toJson(assistantRes)
        speechResSP.putString(ASSISTANT_MODEL_KEY_PREFIX + resType, resJson)
    }


}
