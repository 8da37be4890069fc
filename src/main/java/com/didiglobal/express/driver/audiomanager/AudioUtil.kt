/*
 * Turns an audio link into a file name and starts playback of a remote mp3 through the
 * application's audio manager. When no link is given, playback falls back to text-to-speech. Both
 * entry points are static and share no state.
 */
package com.didiglobal.express.driver.audiomanager

import androidx.annotation.Keep
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask
import com.didi.hummerx.comp.lib.ttssound.model.AudioType
import com.didi.hummerx.comp.lib.ttssound.model.TTS
import com.didiglobal.express.driver.BaseApplication

@Keep
object AudioUtil {
    const val TAG = "AudioUtil"

    /**
     * 获取文件名称
     *
     * @param audioUrl
     * 音频链接
     * @return 音频文件名称
     */
    @JvmStatic
    fun getFileNameFromUrl(audioUrl: String): String {
        // The query is stripped first, then the part after the last slash is kept. "a/b/c.mp3?v=2"
        // gives "c.mp3", and a link with no "?" is used whole. "a/b/" leaves an empty name, so a
        // generated "audio_<millis>.mp3" is used instead.
        var url = audioUrl
        try {
            if (url.contains("?")) {
                url = url.substring(0, url.indexOf("?"))
            }
            var name = url.substring(url.lastIndexOf("/") + 1)
            if (name.isEmpty()) {
                name = "audio_" + System.currentTimeMillis() + ".mp3"
            }
            return name
        } catch (e: Exception) {
        }
        return "audio_" + System.currentTimeMillis() + ".mp3"
    }

    /**
     * 播放mp3地址
     *
     * @param audioUrl
     * mp3下载链接
     * @param text
     * 兜底文案 如果audiourl为空，则使用此字段兜底
     * @param priority
     * 当前播放任务优先级
     */
    @Keep
    @JvmStatic
    fun playUrl(audioUrl: String?, text: String?, priority: Int) {
        //mp3url为空直接走兜底播报
        if (audioUrl == null || audioUrl.isEmpty()) {
            // Without a link only non-empty text is spoken, at the given priority; if the text is
            // null or empty, nothing plays.
            if (text != null && text.isNotEmpty()) {
                TTS.playTtsPrioritySpeaking(text, priority)
            }
            return
        }
        val audioTask = AudioTask(AudioType.MEDIA_PLAYER, null, null)
        audioTask.mp3Url = audioUrl
        if (text == null) {
            // A null fallback text is stored as an empty string, so the task never carries null
            // text.
            audioTask.tts = ""
        } else {
            audioTask.tts = text
        }
        audioTask.setPriority(priority)
        // If no audio manager is available, the task is dropped without playback and without the
        // text fallback.
        val audioManager = BaseApplication.getAudioManager()
        if (audioManager != null) {
            audioManager.play(audioTask)
        }
    }
}
