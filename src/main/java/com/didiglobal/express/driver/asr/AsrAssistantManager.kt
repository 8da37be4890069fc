/*
 * Wraps a single speech-recognition client behind a process-wide singleton and turns its callbacks
 * into typed AsrEvent objects. Callers must run init before start. start stores the AsrConfig that
 * configCallBack turns into Intent extras, then hands this object to the client as its listener.
 * Status and error callbacks are mapped to events. Every event, including local failures, is
 * posted to the main looper and delivered to whichever listener is set when it runs.
 */
package com.didiglobal.express.driver.asr

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.didiglobal.express.driver.service.log.LogService
import com.weltetor.didispeech.client.DriverSpeechListener
import com.weltetor.didispeech.client.DriverSpeechServer
import com.weltetor.didispeech.factory.AssistantClient
import org.json.JSONArray
import org.json.JSONObject

class AsrAssistantManager : DriverSpeechListener {
    companion object {
        private const val TAG = "AsrAssistantManager"
        const val HUOYUN_CALLER = "huoyun_driver"
        const val DEFAULT_SILENCE_TIMEOUT_MS = 2000
        const val DEFAULT_COLD_START_TIMEOUT_MS = 2000
        /**
         * Local error codes reported through AsrEvent.Error, alongside the codes passed in by
         * onError.
         */
        const val ERROR_CLIENT_CREATE_FAILED = -1000
        const val ERROR_CLIENT_NOT_INIT = -1001

        const val ERROR_START_ASR = -1002

        @Volatile
        private var INSTANCE: AsrAssistantManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second check inside synchronized keeps two threads from creating separate instances.
         */
        fun getInstance(): AsrAssistantManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: AsrAssistantManager().also { INSTANCE = it }
            }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    private var context: Context? = null
    private var assistantClient: AssistantClient? = null

    @Volatile
    private var listener: AsrEventListener? = null

    @Volatile
    private var config: AsrConfig = AsrConfig()

    fun init(context: Context) {
        // Repeat calls are ignored while a client exists. A failed creation leaves the client
        // null, so init may be retried, and start reports ERROR_CLIENT_NOT_INIT until then.
        if (assistantClient != null) return
        this.context = context.applicationContext
        try {
            assistantClient = DriverSpeechServer.getInstance(this.context).createClient("driverClient")
            LogService.getInstance().infoWithTag(TAG, "AssistantClient created")
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "create client failed: ${e.message}")
            postEvent(AsrEvent.Error(ERROR_CLIENT_CREATE_FAILED, "create client failed: ${e.message}"))
        }
    }

    fun start(cfg: AsrConfig) {
        // Stored before the client check, so configCallBack builds its extras from this cfg.
        this.config = cfg
        val client = assistantClient
        if (client == null) {
            LogService.getInstance().warnWithTag(TAG, "client not init, call init() first")
            postEvent(AsrEvent.Error(ERROR_CLIENT_NOT_INIT, "client not init, call init() first"))
            return
        }
        try {
            client.startAsr(this)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "startAsr failed: ${e.message}")
            postEvent(AsrEvent.Error(ERROR_START_ASR, e.message ?: "startAsr failed"))
        }
    }

    fun stopAsr() {
        assistantClient?.stopAsr()
    }

    fun cancelAsr() {
        assistantClient?.cancel()
    }

    fun stopClient() {
        assistantClient?.stop()
    }

    fun releaseClient() {
        assistantClient?.release()
        // Clearing the reference lets a later init create a fresh client, whereas stopClient keeps
        // the same one.
        assistantClient = null
    }

    fun setListener(listener: AsrEventListener?) {
        this.listener = listener
    }

    override fun configCallBack(): Intent {
        val intent = Intent().apply {
            putExtra("useMic", true)
            putExtra("use_ws", true)
            putExtra("vad_is_on", 0)
            putExtra("caller", HUOYUN_CALLER)
            putExtra("silence_timeout_ms", config.silenceTimeoutMs)
            putExtra("cold_start_timeout_ms", config.coldStartTimeoutMs)
            config.keywords?.let { putExtra("keywords", it) }
            config.appParams?.let { putExtra("app_param", it) }
        }
        return intent
    }

    override fun onEventStatusChange(status: Int, obj: Any?) {
        LogService.getInstance().infoWithTag(TAG, "onEventStatusChange status=$status obj=$obj")
        // Status codes reported by the speech SDK
        val event = when (status) {
            1001 -> AsrEvent.Ready(status)
            1002 -> AsrEvent.Beginning(status)
            1011 -> AsrEvent.Partial(extractText(obj))
            1010 -> AsrEvent.Final(extractText(obj))
            1009 -> AsrEvent.MicClose(status)
            1012 -> AsrEvent.SilenceTimeout(status)
            else -> null
        }
        // Unrecognized status codes produce no event and are only logged.
        event?.let { postEvent(it) }
    }

    override fun onError(code: Int, obj: Any?) {
        LogService.getInstance().errorWithTag(TAG, "onError code=$code obj=$obj")
        // Falls back to the numeric code when obj is null, so code 7 gives "error=7".
        val errorMessage = obj?.toString() ?: "error=$code"
        postEvent(AsrEvent.Error(code, errorMessage))
    }

    private fun postEvent(event: AsrEvent) {
        // The listener is read when the runnable runs on the main thread, not at post time, so an
        // event is dropped if no listener is set at that moment.
        handler.post { listener?.onEvent(event) }
    }

    private fun extractText(obj: Any?): String {
        if (obj == null) return ""
        if (obj is String) return obj
        // Non-string objects are parsed from their toString as JSON. For
        // {"asr_content":{"nbest":["go","no"]}} this returns "go". An empty nbest array yields ""
        // rather than the object text, and unparsable input falls back to the raw string.
        return try {
            val json = JSONObject(obj.toString())
            when (val asrContent = json.opt("asr_content")) {
                is String -> asrContent
                is JSONObject -> asrContent.optJSONArray("nbest")?.optString(0)
                    ?: asrContent.toString()
                is JSONArray -> asrContent.optString(0)
                else -> obj.toString()
            }
        } catch (e: Exception) {
            obj.toString()
        }
    }
}
