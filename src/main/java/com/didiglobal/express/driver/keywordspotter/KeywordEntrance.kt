/*
 * Runs on-device keyword spotting over streamed 16 kHz PCM audio on its own audio-priority handler
 * thread and reports wake-up and command keywords to observers registered per canonical keyword.
 * startListening loads the model once on an IO pool thread, then posts startDetect to the worker,
 * which builds a stream from the repo's aliases converted to pinyin. feedAudio posts each byte
 * chunk to the same worker, where it is converted to floats, buffered and decoded. The stream, the
 * pending flags and detecting are changed only by worker tasks, while running and the model state
 * are shared across threads.
 */
package com.didiglobal.express.driver.keywordspotter

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Process
import com.didi.security.utils.ThreadUtils
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.keywordspotter.callback.KeywordObserver
import com.didiglobal.express.driver.keywordspotter.model.ActionType
import com.didiglobal.express.driver.keywordspotter.repo.KeywordsRepo
import com.didiglobal.express.driver.keywordspotter.utils.Buffer1600
import com.didiglobal.express.driver.keywordspotter.utils.KWSLog
import com.didiglobal.express.driver.keywordspotter.utils.PinyinShengMuYunMuUtil
import com.k2fsa.sherpa.onnx.KeywordSpotter
import com.k2fsa.sherpa.onnx.KeywordSpotterConfig
import com.k2fsa.sherpa.onnx.OnlineStream
import com.k2fsa.sherpa.onnx.getFeatureConfig
import com.k2fsa.sherpa.onnx.getKeywordsFile
import com.k2fsa.sherpa.onnx.getKwsModelConfig
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch

/**
 * The thread starts when the object is first accessed, and every posted task runs serially on its
 * looper.
 */
object KeywordEntrance : HandlerThread("KwsWorker", Process.THREAD_PRIORITY_AUDIO) {
    /**
     * Used both for the feature config and for acceptWaveform, so the incoming PCM must be at this
     * rate.
     */
    private val sampleRate = 16000

    private fun dispatchResult(canonical: String, result: String) {
        // Only the observer registered for this exact canonical keyword gets the result; with no
        // observer the result is dropped.
        observers[canonical]?.onResult(result)
    }

    private var grayEnabled = false
    private var currentStream: OnlineStream? = null
    /**
     * Set by a wake-up keyword and cleared when a command is reported or detection stops.
     */
    private var wakeUpPending = false
    private var commandPending = false
    private var detecting = false

    @Volatile
    private var running = false
    private val observers: MutableMap<String, KeywordObserver> = mutableMapOf()

    @Volatile
    private var spotter: KeywordSpotter? = null

    /**
     * decodeSamples feeds the stream from buffer.samples, and only when write returns true.
     */
    private val buffer: Buffer1600 = Buffer1600()

    private val lock = Any()

    @Volatile
    private var initLatch: CountDownLatch? = null

    @Volatile
    private var modelInitState = ModelInitState.NOT_STARTED

    private val handler: Handler

    private fun feedBytesOnWorker(bytes: ByteArray) {
        decodeBytes(bytes)
    }

    private fun initAndStartDetect(context: Context) {
        // ensureModelReady can block on loading or waiting, so it runs off the worker; startDetect
        // rechecks running because stopListening may have run meanwhile.
        val ready = ensureModelReady(context)
        handler.post { startDetect(ready, context) }
    }

    init {
        // start() must come first, since a HandlerThread has no looper until it is running.
        start()
        handler = Handler(looper)
        loadToggle()
    }

    private fun resetState() {
        // Clearing running means detection stays off until startListening is called again.
        running = false
        detecting = false
        currentStream?.release()
        currentStream = null
        wakeUpPending = false
        commandPending = false
    }

    private fun startDetect(ready: Boolean, context: Context) {
        if (!running || !ready) return
        KWSLog.logDebug("kws startDetect")
        KeywordsRepo.loadKeywords(context)
        currentStream?.release()
        // The stream is rebuilt from the repo's current aliases on every start, so keyword changes
        // apply at the next start.
        currentStream = spotter?.createStream(joinKeywords())
        detecting = true
    }

    private fun stopDetect() {
        KWSLog.logDebug("kws stopDetect")
        detecting = false
        currentStream?.release()
        currentStream = null; wakeUpPending = false; commandPending = false
    }

    private fun decodeBytes(bytes: ByteArray) {
        if (bytes.isEmpty()) return
        decodeSamples(bytes.toFloatSamples())
    }

    private fun decodeSamples(samples: FloatArray) {
        if (samples.isEmpty()) return
        if (!detecting) return
        if (currentStream == null) return
        if (spotter == null) return
        if (!buffer.write(samples, samples.size)) return
        val localStream = currentStream ?: return
        val localSpotter = spotter ?: return
        localStream.acceptWaveform(buffer.samples, sampleRate)
        // Decodes every frame the spotter reports ready before returning to the queue.
        while (detecting && localSpotter.isReady(localStream)) {
            try {
                localSpotter.decode(localStream)
                val text = localSpotter.getResult(localStream).keyword
                spotKeyword(text)
            } catch (e: Throwable) {
                KWSLog.logError("kws decode error: ${e.message}")
                TraceHelper.reportFreightError("kws", "decode_error:${e.message}")
                // Any decode failure drops the stream and stops detection instead of retrying on
                // the next chunk.
                resetState()
                break
            }
        }
    }

    // 16-bit little-endian PCM to floats in [-1, 1)
    private fun ByteArray.toFloatSamples(): FloatArray {
        // A trailing odd byte is ignored: 5 bytes give 2 samples. Bytes 00 80 give -32768, that is
        // -1.0, and FF 7F give 32767, about 0.99997.
        val size = this.size / 2
        val out = FloatArray(size)
        val bb = ByteBuffer.wrap(this).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until size) {
            val s = bb.short
            out[i] = s / 32768.0f
        }
        return out
    }

    // Loads the model once; callers arriving while it loads wait for the result
    private fun ensureModelReady(context: Context): Boolean {
        // Only the caller that moves the state out of NOT_STARTED loads the model; concurrent
        // callers wait on its latch.
        var latch: CountDownLatch?
        val shouldInit: Boolean
        synchronized(lock) {
            when (modelInitState) {
                ModelInitState.SUCCESS -> return true
                ModelInitState.FAILED -> return false
                ModelInitState.NOT_STARTED -> {
                    modelInitState = ModelInitState.IN_PROGRESS
                    initLatch = CountDownLatch(1)
                    latch = initLatch
                    shouldInit = true
                }

                ModelInitState.IN_PROGRESS -> {
                    latch = initLatch
                    shouldInit = false
                }
            }
        }
        // FAILED is final, so a failed load is never retried while the process lives.
        if (shouldInit) {
            return try {
                initModel(context)
                synchronized(lock) { modelInitState = ModelInitState.SUCCESS }
                true
            } catch (t: Throwable) {
                KWSLog.logError("kws initModel error: ${t.message}")
                TraceHelper.reportFreightError("kws", "init_error:${t.message}")
                synchronized(lock) { modelInitState = ModelInitState.FAILED }
                false
            } finally {
                // Counting down in finally releases waiters whether the load succeeded or threw.
                latch?.countDown()
            }
        } else {
            try {
                latch?.await()
            } catch (e: InterruptedException) {
                // An interrupted waiter reports not ready without changing the shared state.
                return false
            }
            return modelInitState == ModelInitState.SUCCESS
        }
    }

    private fun joinKeywords(): String {
        val names = KeywordsRepo.getAllAliases()
        KWSLog.logDebug("kws getKeywords: $names")
        // Aliases are turned into the pinyin keyword string, with "/" passed to the converter as
        // the separator.
        val convert = PinyinShengMuYunMuUtil.convertToPinyin(names, "/")
        KWSLog.logDebug("kws pinyin finalKeyword: $convert")
        return convert
    }

    private fun loadToggle() {
        // A missing toggle counts as off, so the feature is downgraded; the value is read only
        // once, during init.
        grayEnabled = Apollo.n(KeywordEntranceKt.GRAY_APOLLO_KEY)?.a() ?: false
    }

    private fun initModel(context: Context) {
        System.loadLibrary("sherpa-onnx-jni")
        val featConfig = getFeatureConfig(sampleRate = sampleRate, featureDim = 80)
        // A null config throws here, and ensureModelReady catches it and records FAILED.
        val modelConfig = getKwsModelConfig(0)!!
        val kw = getKeywordsFile(0)
        val kwsConfig =
            KeywordSpotterConfig(featConfig, modelConfig, keywordsFile = kw); spotter =
            KeywordSpotter(context.assets, kwsConfig)
        KeywordsRepo.loadKeywords(context)
    }

    fun isDowngraded(): Boolean {
        return !grayEnabled
    }

    fun feedAudio(byteData: ByteArray) {
        handler.post { feedBytesOnWorker(byteData) }
    }

    // A command keyword is reported only once after each wake-up keyword
    private fun spotKeyword(text: String) {
        if (text.isBlank()) return
        KWSLog.logDebug("spotting keyword: $text")
        // The stream is reset after every non-blank result, even one the repo does not know.
        val stream = currentStream ?: return
        spotter?.reset(stream)
        val kw = KeywordsRepo.findKeyword(text) ?: return
        val canonical = kw.canonical
        // Every wake-up is reported and re-arms command reporting.
        if (canonical == ActionType.WAKE_UP.value) {
            wakeUpPending = true; commandPending = false; notifyObserver(canonical, text); return
        }
        // After a wake-up only the first command is reported: wake, A, B reports wake and A and
        // drops B until the next wake.
        if (wakeUpPending && !commandPending) {
            commandPending = true; wakeUpPending = false
            notifyObserver(canonical, text)
        }
    }

    private fun notifyObserver(canonical: String, result: String) {
        ThreadUtils.e { dispatchResult(canonical, result) }
    }

    fun addObserver(canonical: String, observer: KeywordObserver) {
        // A second observer for the same canonical keyword replaces the first.
        observers[canonical] = observer
    }

    fun removeObserver(canonical: String) {
        observers.remove(canonical)
    }

    fun startListening(context: Context) {
        // Returns without setting running, so nothing loads or detects.
        if (isDowngraded()) {
            KWSLog.logDebug("kws startDetect: downgrade")
            return
        }
        running = true
        val appContext = context.applicationContext
        com.blankj.utilcode.util.ThreadUtils.getIoPool().execute { initAndStartDetect(appContext) }
    }


    fun stopListening() {
        // stopDetect is queued behind chunks already posted, so those chunks are still decoded.
        running = false; handler.post { stopDetect() }
    }

    /**
     * Moves from NOT_STARTED to IN_PROGRESS, then to SUCCESS or FAILED, and never goes back.
     */
    private enum class ModelInitState {
        NOT_STARTED, IN_PROGRESS, SUCCESS, FAILED
    }
}
