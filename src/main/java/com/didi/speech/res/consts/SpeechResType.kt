/*
 * Resource type keys, plus prefix checks that sort any type string into TTS or assistant by its
 * leading text.
 */
package com.didi.speech.res.consts

object SpeechResType {

    const val RES_TTS_MODEL_HTS: String = "tts_hts"
    @JvmField
    val RES_TTS_MODEL_NEW: String = "tts_new"

    @JvmField
    val RES_ASSISTANT_WORD: String = "assistant_word"
    @JvmField
    val RES_ASSISTANT_WAKEUP: String = "assistant_wakeup"


    const val ASSISTANT_PREFIX = "assistant"
    /**
     * The check is a case-sensitive prefix test, so both assistant_word and assistant_wakeup
     * match, as would any unlisted type with this prefix.
     */
    fun isAssistantRes(resType: String): Boolean {
        return resType.startsWith(ASSISTANT_PREFIX)
    }

    const val TTS_PREFIX = "tts"
    fun isTtsRes(resType: String): Boolean {
        return resType.startsWith(TTS_PREFIX)
    }


}
