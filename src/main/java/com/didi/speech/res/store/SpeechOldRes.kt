/*
 * Builds resource records for the fixed legacy layout, used when no JSON record has been stored
 * for a type. Each function starts from a new empty record and fills in the path and file names
 * only for the types it knows. Any other type gets the record with its default field values, and
 * the path is logged either way.
 */
package com.didi.speech.res.store

import android.content.Context
import com.didi.speech.res.consts.SpeechResType
import com.didi.speech.res.utils.FileUtils
import com.didi.speech.res.utils.LogUtils

object SpeechOldRes {


    /**
     * Relative file names paired with the storage root path set below for tts_hts.
     */
    private const val FRONT_MODEL_PATH = "front/etts_front_navi_chn_20521.dat"
    private const val BACK_MODEL_PATH = "back/etts_back_ch_hts_didi.dat"

    fun getTTSOldRes(context: Context, resType: String): TTSRes {
        val ttsRes = TTSRes()
        when (resType) {
            SpeechResType.RES_TTS_MODEL_HTS -> {
                // An empty sub-directory name selects the storage root itself.
                val path = FileUtils.getStorageDirPath(context, "")
                ttsRes.run {
                    this.path = path
                    frontModel = FRONT_MODEL_PATH
                    backModel = BACK_MODEL_PATH
                }
            }
        }
        // For types other than tts_hts this logs and returns an unfilled record.
        LogUtils.logDefault("$resType: get tts old res, path:${ttsRes.path}")
        return ttsRes
    }


    private const val ASSISTANT_WORD_DIR = "word_res"
    private const val RES_FILE_CONF = "res_file"

    private const val WAKEUP_CONF = "wakeup.conf"

    fun getAssistantOldRes(context: Context, resType: String): AssistantRes {
        val assistantRes = AssistantRes()
        when (resType) {
            SpeechResType.RES_ASSISTANT_WORD -> {
                // Word resources sit in their own sub-directory, while the wakeup resource uses
                // the storage root.
                val path = FileUtils.getStorageDirPath(context, ASSISTANT_WORD_DIR)
                assistantRes.run {
                    this.path = path
                    // Only the configuration file name is set; its location is the path above.
                    modelConf = RES_FILE_CONF
                }

            }
            SpeechResType.RES_ASSISTANT_WAKEUP -> {
                val path = FileUtils.getStorageDirPath(context, "")
                assistantRes.run {
                    this.path = path
                    modelConf = WAKEUP_CONF
                }
            }
        }
        LogUtils.logDefault("$resType: get assistant old res, path:${assistantRes.path}")
        return assistantRes
    }

}
