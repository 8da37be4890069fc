/*
 * A React Native module that turns a JS map into an AudioTask, passes it to the application's
 * audio manager and reports playback back to JS as events. play calls deserializeAudioTask, and a
 * null result becomes an onPlayError event. Otherwise a callback attached to the task relays
 * start, completion and error through sendEvent, each tagged with the caller's taskId. No event is
 * sent when taskId is null. stop and vibrate call TTS and Sound directly.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import com.didi.hummerx.comp.lib.ttssound.model.AudioTask
import com.didi.hummerx.comp.lib.ttssound.model.AudioType
import com.didi.hummerx.comp.lib.ttssound.model.Listen
import com.didi.hummerx.comp.lib.ttssound.model.OrderVoiceInfo
import com.didi.hummerx.comp.lib.ttssound.model.Sound
import com.didi.hummerx.comp.lib.ttssound.model.TTS
import com.didiglobal.express.driver.BaseApplication
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeMediaServiceSpec
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.DRNEventEmitter
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import java.util.Locale

class NativeMediaService(context: ReactApplicationContext?) : NativeMediaServiceSpec(context) {

  /**
   * Returns null when "type" is missing or not recognised, or when any read throws. Exceptions are
   * logged here and never reach the caller.
   */
  private fun deserializeAudioTask(map: ReadableMap): AudioTask? {
    return try {
      // 1. 反序列化：外部播放器类型 PlayerType
      val typeStr = map.getString("type") ?: return null
      // Matching ignores case through Locale.ROOT, so "mp3" maps to MEDIA_PLAYER and "tts" to TTS.
      // The numeric strings "0" and "1" are also accepted. Any other value, such as "2", makes the
      // whole function return null.
      val playerType = when (typeStr.uppercase(Locale.ROOT)) {
        "TTS" -> AudioType.TTS
        "MP3", "MEDIA_PLAYER" -> AudioType.MEDIA_PLAYER
        "0" -> AudioType.TTS
        "1" -> AudioType.MEDIA_PLAYER
        else -> return null
      }

      // 2. 反序列化：Listen 实例（可选）
      val listenMap = if (map.hasKey("listen")) map.getMap("listen") else null
      // 3. 反序列化：OrderVoiceInfo 实例（可选）
      val voiceMap = if (map.hasKey("orderVoiceInfo")) map.getMap("orderVoiceInfo") else null

      // 4. 构建基础 AudioTask
      val listen = listenMap?.let {
        Listen().apply {
          // Each field is assigned only when its key exists, so an absent key leaves the Listen
          // default in place.
          it.takeIf { m -> m.hasKey("content") }?.getString("content")?.let { c -> content = c }
          it.takeIf { m -> m.hasKey("playPriorityType") }?.getInt("playPriorityType")?.let { pt -> playPriorityType = pt }
          it.takeIf { m -> m.hasKey("type") }?.getInt("type")?.let { t -> type = t }
        }
      }
      val orderVoiceInfo = voiceMap?.let {
        OrderVoiceInfo().apply {
          it.takeIf { m -> m.hasKey("mp3") }?.getInt("mp3")?.let { id -> mp3 = id }
          it.takeIf { m -> m.hasKey("playPriorityType") }?.getInt("playPriorityType")?.let { pt -> playPriorityType = pt }
          // Unlike the neighbouring fields, tts takes whatever getString returns, which can be
          // null.
          it.takeIf { m -> m.hasKey("tts") }?.let { m -> tts = m.getString("tts") }
        }
      }

      // listen and orderVoiceInfo are null when their keys are absent from the input.
      val audioTask = AudioTask(playerType, listen, orderVoiceInfo)

      // 5. 反序列化：AudioTask 公共字段（可选）
      map.takeIf { it.hasKey("isPlayDing") }?.getBoolean("isPlayDing")?.let { audioTask.isPlayDing = it }
      // mp3Url and tts are assigned the raw getString result, which can be null.
      map.takeIf { it.hasKey("mp3Url") }?.let { audioTask.mp3Url = it.getString("mp3Url") }
      map.takeIf { it.hasKey("tts") }?.let { audioTask.tts = it.getString("tts") }
      map.takeIf { it.hasKey("priority") }?.getInt("priority")?.let { audioTask.priority = it }
      map.takeIf { it.hasKey("interruptPriority") }?.getInt("interruptPriority")?.let { audioTask.interruptPriority = it }
      map.takeIf { it.hasKey("discardStrategy") }?.getInt("discardStrategy")?.let { audioTask.discardStrategy = it }

      audioTask
    } catch (e: Exception) {
      LogService.getInstance().errorWithTag(TAG, "deserialize AudioTask error: ${e.message}")
      null
    }
  }

  /**
   * The info argument is sent as a string, and a null info becomes the empty string. Every event
   * goes out under the single name "NativeMediaService", and JS tells events apart by the "type"
   * field.
   */
  fun sendEvent(type: String?, taskId: String?, info: Any?) {
    val params = Arguments.createMap()
    params.putString("type", type)
    params.putString("taskId", taskId)
    val infoString = info?.toString() ?: ""
    params.putString("info", infoString)
    DRNEventEmitter.emit(reactApplicationContext, "NativeMediaService", params)
  }



  /**
   * Halts both engines, whichever one is currently playing.
   */
  override fun stop() {
    TTS.stop()
    Sound.stop()
  }

  override fun vibrate() {
    Sound.playVibrate(null)
  }

  /**
   * Failures reach JS only as onPlayError events, never as thrown exceptions.
   */
  override fun play(taskId: String?, taskMap: ReadableMap) {
    try {
      val task = deserializeAudioTask(taskMap)
      if (task == null) {
        taskId?.let {
          sendEvent("onPlayError", it, "Failed to deserialize AudioTask")
        }
        return
      }

      // The callback is attached before the task is handed to the audio manager, so start and
      // completion are reported from the beginning of playback.
      task.playbackCallback = object : AudioTask.PlaybackCallback {
        override fun onStart() {
          taskId?.let {
            sendEvent("onPlayStart", it, taskInfo(task))
          }
        }

        override fun onComplete() {
          taskId?.let {
            sendEvent("onPlayComplete", it, taskInfo(task))
          }
        }

        override fun onError(error: String) {
          taskId?.let {
            sendEvent("onPlayError", it, error)
          }
        }
      }

      BaseApplication.getAudioManager().play(task)
    } catch (e: Exception) {
      LogService.getInstance().errorWithTag(TAG, "play error: ${e.message}")
      taskId?.let {
        sendEvent("onPlayError", it, e.message ?: "Unknown error")
      }
    }
  }

  /**
   * TTS content longer than 50 characters is cut. For example, an 80-character text yields "TTS: "
   * followed by its first 50 characters. A MEDIA_PLAYER task with no orderVoiceInfo yields "MP3:
   * soundId=null".
   */
  fun taskInfo(task: AudioTask): String {
    return when (task.type) {
      AudioType.TTS -> {
        val content = task.listen?.content ?: ""
        val shortContent = if (content.length > 50) content.take(50) else content
        "TTS: $shortContent"
      }
      AudioType.MEDIA_PLAYER -> {
        val soundId = task.orderVoiceInfo?.mp3
        "MP3: soundId=$soundId"
      }
      else -> "Unknown"
    }
  }


  /**
   * TAG is used only for log lines, while NAME is public.
   */
  companion object {
    private const val TAG = "NativeMediaService"
    const val NAME: String = "NativeMediaService"
  }
}
