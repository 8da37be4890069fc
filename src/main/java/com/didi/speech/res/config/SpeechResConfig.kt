/*
 * Reads the remote switch that controls resource downloading, together with the values stored
 * under it. Both the track flag and the resource list are looked up under detectResDownloadKey.
 * The list falls back to SpeechResDefaultConfig.defaultConfig when no remote value exists, and is
 * then parsed from JSON into DownloadModel items.
 */
package com.didi.speech.res.config

import android.text.TextUtils
import android.util.Log
import com.didi.speech.res.download.DownloadModel
import com.didi.speech.res.utils.JSONUtils
import com.didi.speech.res.utils.LogUtils
import com.didi.speech.res.utils.SpeechConfigUtil
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object SpeechResConfig {


    const val detectResDownloadKey = "Android_detect_res_download"

    fun isDetectResDownloadEnabled(): Boolean {
        return SpeechConfigUtil.isSwitchOn(detectResDownloadKey)
    }

    /**
     * Never throws: empty text, a parse error (logged with its stack trace) or a null parse result
     * each yield a new empty list.
     */
    internal inline fun <reified T> parseList(config: String, type: Type): List<T> {
        if (TextUtils.isEmpty(config)) return arrayListOf()
        val value: List<T>? = try {
            JSONUtils.fromJsonType(config, type)
        } catch (e: Throwable) {
            LogUtils.logErrorDefault("config json error:" + Log.getStackTraceString(e))
            null
        }
        if (value != null) {
            return value
        } else {
            return arrayListOf()
        }
    }

    const val resEnableTrackKey = "resEnableTrack"

    fun isResTrackEnabled(): Boolean {
        // The default of 1 keeps tracking on when no value is configured; any other integer turns
        // it off.
        val value: Int = SpeechConfigUtil.getConfigValue(detectResDownloadKey, resEnableTrackKey, 1) as Int
        if (value == 1) {
            return true
        } else {
            return false
        }
    }

    const val resListKey = "resList"

    fun getDownloadResList(): List<DownloadModel> {
        val config = SpeechConfigUtil.getConfigValue(detectResDownloadKey,resListKey,
                SpeechResDefaultConfig.defaultConfig)
        // The anonymous TypeToken subclass keeps the generic List<DownloadModel> type at runtime
        // so the JSON parser knows the element class.
        val type = object : TypeToken<List<DownloadModel>>() {}.type
        val result = parseList<DownloadModel>(config,type)
        LogUtils.logDefault("download res list:$result")
        return result
    }

}
