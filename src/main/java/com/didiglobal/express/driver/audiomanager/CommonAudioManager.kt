/*
 * Decides how a text-to-speech engine and a MediaPlayer-based MP3 player share playback, keeping
 * one slot per engine for the task it is playing. Requests reach play directly or through speak,
 * playRawSound and the managers' onAudioTask. decidePlayback then plays at once, interrupts one or
 * both engines, queues, drops, or lets the two types run side by side. Finish and error callbacks
 * mark a task finished and clear its slot only if it is still the current one, then call
 * tryDispatchNext so the priority queue starts one task once both engines are idle. Slots, queue
 * and delayed-MP3 state change under one lock, and the active flag rejects requests between
 * pauseAudio and resumeAudio.
 */
package com.didiglobal.express.driver.audiomanager

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.content.res.AssetFileDescriptor
import com.didi.hummerx.comp.lib.ttssound.media.AudioListener
import com.didi.hummerx.comp.lib.ttssound.media.MediaPlayerManager
import com.didi.hummerx.comp.lib.ttssound.media.TTSManager
import com.didi.hummerx.comp.lib.ttssound.model.AudioTask
import com.didi.hummerx.comp.lib.ttssound.model.AudioType
import com.didi.hummerx.comp.lib.ttssound.model.Listen
import com.didi.hummerx.comp.lib.ttssound.model.OrderVoiceInfo
import com.didi.hummerx.comp.lib.ttssound.model.TTS
import com.didi.hummerx.comp.lib.ttssound.tts.SpeechError
import com.didi.hummerx.comp.lib.ttssound.tts.TtsPlayStateCallback
import com.didiglobal.express.driver.R
import com.didiglobal.express.driver.bean.MusicBean
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.framework.DriverApplication
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.updownload.DownFileManager
import com.didiglobal.express.driver.utils.FileUtil
import com.didiglobal.express.driver.utils.GsonConverter
import com.didiglobal.express.driver.utils.NotifyCenterManagerUtil
import com.google.gson.JsonParseException
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean

class CommonAudioManager : TtsPlayStateCallback, AudioListener {

    /**
     * Either manager may be null; every call goes through ?. so a missing engine turns its
     * operations into no-ops and its isPlaying reads as false.
     */
    private var ttsManager: TTSManager? = null
    private var mediaPlayerManager: MediaPlayerManager? = null

    // 每类音频独立槽：当前正在播放的音频（null=空闲）
    private var ttsTask: AudioTask? = null
    /**
     * A slot can still hold a task after it has finished. hasActiveTask and decidePlayback ignore
     * such leftovers by checking isFinished, and callbacks clear a slot only when it still refers
     * to their own task.
     */
    private var mediaTask: AudioTask? = null

    // 单线程执行器：分发等待队列中取出的任务
    private val executor = Executors.newSingleThreadExecutor()

    // 等待队列：引擎都空闲时按优先级消化
    private val waitQueue = PriorityBlockingQueue<AudioTask>()

    /**
     * Guards the two slots, delayedStop, delayedTask and the dispatch decision. play, the engine
     * callbacks, the delayed Runnable and tryDispatchNext take it before reading or changing them.
     */
    private val lock = Any()

    // 音频开关：为 false 时拒绝新的播放请求
    private val active = AtomicBoolean(true)

    /**
     * Registers this object for engine-wide TTS state callbacks and as the audio listener of both
     * managers, so tasks pushed by either manager come back through onAudioTask into play.
     */
    init {
        val audioManager = TTS.getTtsManager()
        ttsManager = audioManager
        audioManager?.setAudioListener(this)
        ttsManager?.setPlayStateCallback(this)
        mediaPlayerManager = MediaPlayerManager.getInstance()
        mediaPlayerManager?.setAudioListener(this)
    }

    fun isActive(): Boolean {
        return active.get()
    }

    fun pauseAudio() {
        LogService.getInstance().info(TAG, "【暂停音频】isActive=${active.get()}->false")
        // The flag is cleared first so that requests arriving during the stop are rejected by
        // play.
        active.set(false)
        // The MP3 slot is swapped to null inside the lock, and the old task is finished outside
        // it, so its playbackCallback.onError runs without the lock held.
        synchronized(lock) {
            cancelDelayedMp3("paused")
            val old = mediaTask
            mediaTask = null
            old
        }.also { finishWithError(it, "paused") }
        // The TTS engine is only paused and ttsTask stays in place; onPlayCancel empties the slots
        // only while the flag is false. The engines are stopped after mediaTask was cleared, so a
        // later error callback for the old MP3 finds a slot that is not its own and reports
        // nothing.
        ttsManager?.pause()
        mediaPlayerManager?.stop()
    }

    /**
     * 重置 active 为 true，并恢复 TTS 引擎。
     */
    fun resumeAudio() {
        // The MP3 stopped by pauseAudio is not restarted, and tasks rejected while paused were
        // already finished with "paused".
        LogService.getInstance().info(TAG, "【恢复音频】isActive=${active.get()}->true")
        active.set(true)
        ttsManager?.resume()
    }

    override fun onPlayFinish() {
        // This is the engine-wide callback registered in init. It cannot tell which utterance
        // finished, so the TTS slot and the task's completion are left to the per-task callback
        // from createEngineCallback. Here the queue only gets a chance to move on.
        synchronized(lock) {
            tryDispatchNext()
        }
    }

    override fun onPlayError(error: SpeechError?) {
        // The per-task callback from createEngineCallback finishes the task and reports the error.
        LogService.getInstance().error(TAG, "【TTS播放错误】${error?.message}")
    }

    override fun onPlayStart() {
    }

    /**
     * While active, a cancel does nothing here, since the interrupt paths clear slots themselves.
     * While paused, both slots are emptied without finishing their tasks or calling their
     * playbackCallbacks.
     */
    override fun onPlayCancel() {
        LogService.getInstance().info(TAG, "【onPlayStop】音频停止回调, ttsTask=${ttsTask}")
        synchronized(lock) {
            if (!active.get()) {
                ttsTask = null
                mediaTask = null
            }
        }
    }

    /**
     * Tasks handed over by either manager go through the same gate and decision as local requests;
     * a null task is ignored.
     */
    override fun onAudioTask(task: AudioTask?) {
        task?.let { play(it) }
    }

    /**
     * 核心播放请求处理方法，负责接收播放请求并根据当前播放状态进行决策。
     * @param task 播放任务，包含音频类型、优先级等信息
     */
    fun play(task: AudioTask) {
        // A rejected request is still finished through finishWithError, so the caller's
        // playbackCallback receives onError("paused") rather than nothing.
        if (!active.get()) {
            LogService.getInstance().info(TAG, "【播放拦截】音频已暂停(isActive=false)，忽略本次播放请求")
            finishWithError(task, "paused")
            return
        }
        when (task.type) {
            AudioType.TTS -> LogService.getInstance().info(TAG, "【收到播放请求】TTS:${task.listen?.content?.take(20)}, 当前活跃=${hasActiveTask()}")
            else -> LogService.getInstance().info(TAG, "【收到播放请求】MP3:soundId=${task.orderVoiceInfo?.mp3}, 当前活跃=${hasActiveTask()}")
        }
        synchronized(lock) {
            // A task goes straight to its engine only if no slot holds an unfinished task and
            // neither engine reports isPlaying. The isPlaying checks catch an engine that reports
            // playing while no unfinished task sits in a slot.
            if (!hasActiveTask()) {
                val ttsPlaying = ttsManager?.isPlaying == true
                val mediaPlaying = mediaPlayerManager?.isPlaying == true

                if (!ttsPlaying && !mediaPlaying) {
                    LogService.getInstance().info(TAG, "【决策】当前无播放任务，直接播放")
                    setCurrentTask(task)
                    startPlaying(task)
                } else {
                    decidePlayback(task)
                }
            } else {
                decidePlayback(task)
            }
        }
    }

    /**
     * 根据当前活跃任务状态和新任务属性，决策播放/中断/排队
     */
    private fun decidePlayback(task: AudioTask) {
        val newType = if (task.type == AudioType.TTS) "TTS" else "MP3"
        // The type comes from the Listen first, then the OrderVoiceInfo, then task.priority. For
        // example, speak(text, 3) sets listen.playPriorityType to 3, which routes to
        // resolveInterrupt, and speak(text, 0) routes to resolveDefault.
        val playPriority = getPlayPriorityType(task)

        // Only unfinished slot tasks count as active, so a finished leftover can neither block the
        // new task nor outrank it.
        val ttsActive = ttsTask?.takeIf { !it.isFinished() }
        val mediaActive = mediaTask?.takeIf { !it.isFinished() }

        LogService.getInstance().info(
            TAG,
            "【决策】新=$newType(priority=${task.priority}，intP=${task.interruptPriority}，type=$playPriority) " +
                    "TTS活跃=${ttsActive != null}(intP=${ttsActive?.interruptPriority}) " +
                    "MP3活跃=${mediaActive != null}(intP=${mediaActive?.interruptPriority})"
        )

        // Every value other than 2, 3 and 4, including 0 and 1, falls through to resolveDefault.
        when (playPriority) {
            // 排队
            2 -> enqueueTask(task)
            // 打断同类型
            4 -> resolveSameTypeInterrupt(task, ttsActive, mediaActive)
            // 打断全部
            3 -> resolveInterrupt(task, ttsActive, mediaActive)
            else -> resolveDefault(task, ttsActive, mediaActive)
        }
    }

    /**
     * 排队：加入等待队列，引擎空闲后再播放
     */
    private fun enqueueTask(task: AudioTask) {
        LogService.getInstance().info(TAG, "【QUEUE】加入队列等待")
        // The call right after offer lets the queue head start at once when both engines are idle
        // and no slot is active. That head follows the queue's ordering and may be an older task.
        // Otherwise it waits for a finish or error callback.
        waitQueue.offer(task)
        tryDispatchNext()
    }

    /**
     * 打断同类型：stop 同类型引擎，再播当前这段（不经过队列）
     */
    private fun resolveSameTypeInterrupt(
        task: AudioTask,
        ttsActive: AudioTask?,
        mediaActive: AudioTask?
    ) {
        // Only the slot of the task's own type is compared, so an active task of the other type
        // keeps playing.
        val sameTypeActive = when (task.type) {
            AudioType.TTS -> ttsActive
            AudioType.MEDIA_PLAYER -> mediaActive
            null -> null
        }
        if (sameTypeActive == null) {
            LogService.getInstance().info(TAG, "【INTERRUPT_SAME】同类型无活跃任务，直接播放")
            stopThenPlay(task)
            return
        }
        // Ties go to the new task. An interruptPriority of 5 against an active 5 stops the old
        // task, while 4 against 5 goes to handleLowPriority.
        if (isPriorityEnough(task.interruptPriority, sameTypeActive.interruptPriority)) {
            LogService.getInstance().info(TAG, "【INTERRUPT_SAME】优先级足够(${task.interruptPriority} ≥ ${sameTypeActive.interruptPriority})，停同类型")
            stopThenPlay(task)
        } else {
            handleLowPriority(task)
        }
    }

    /**
     * 打断全部：停全部引擎，立即播放
     */
    private fun resolveInterrupt(task: AudioTask, ttsActive: AudioTask?, mediaActive: AudioTask?) {
        // With nothing active the comparison is skipped, but interruptAll still runs. It stops any
        // pending delayed MP3 and both engines even when they are playing without a slot task.
        if (ttsActive == null && mediaActive == null) {
            interruptAll(task)
            return
        }
        // A missing side counts as Int.MIN_VALUE so it never wins the max. For example, TTS active
        // at 3 with no MP3 gives 3, so the new task needs at least 3 to stop both.
        val maxActivePriority = maxOf(
            ttsActive?.interruptPriority ?: Int.MIN_VALUE,
            mediaActive?.interruptPriority ?: Int.MIN_VALUE
        )
        if (isPriorityEnough(task.interruptPriority, maxActivePriority)) {
            LogService.getInstance().info(TAG, "【INTERRUPT】优先级足够(${task.interruptPriority} ≥ $maxActivePriority)，停全部")
            interruptAll(task)
        } else {
            handleLowPriority(task)
        }
    }

    /**
     * 默认策略
     * 同类型 TTS：排队  |  同类型MP3：正在播放则忽略新的，否则播新  |  跨类型：并发播放
     */
    private fun resolveDefault(task: AudioTask, ttsActive: AudioTask?, mediaActive: AudioTask?) {
        // Here the engines' isPlaying also counts, so a new TTS is queued instead of overlapping
        // one that plays without a slot task. The queued TTS starts only once both engines are
        // idle and both slots are free, even if only TTS was busy.
        val ttsPlaying = ttsActive != null || ttsManager?.isPlaying == true
        val mp3Playing = mediaActive != null || mediaPlayerManager?.isPlaying == true

        if (task.type == AudioType.TTS && ttsPlaying) {
            // 同类型TTS → 排队
            LogService.getInstance().info(TAG, "【DEFAULT/PARALLEL】TTS正在播放 → 新TTS排队")
            waitQueue.offer(task)
            tryDispatchNext()
        } else if (task.type == AudioType.MEDIA_PLAYER && mp3Playing) {
            // mp3Playing can be true only because mediaTask is unfinished while the player reports
            // not playing. In that case the new MP3 replaces the old task, which is marked
            // finished without any playbackCallback call.
            if (mediaPlayerManager?.isPlaying == true) {
                // 同类型MP3 → 忽略新MP3
                LogService.getInstance().info(TAG, "【DEFAULT/PARALLEL】MP3正在播放 → 忽略新MP3")
                finishWithError(task, "ignored: mp3 already playing")
            } else {
                // 引擎已停止，mediaTask 为残留 → 结束它并播放新MP3
                LogService.getInstance().info(TAG, "【DEFAULT/PARALLEL】引擎已停止 → 播放新MP3")
                mediaTask?.markAsFinished()
                setCurrentTask(task)
                startPlaying(task)
            }
        } else {
            // 跨类型并发播放（TTS + MP3）
            LogService.getInstance().info(TAG, "【DEFAULT/PARALLEL】并发播放")
            // A TTS while no TTS is playing, or an MP3 while no MP3 is playing, also lands here
            // and plays alongside whatever the other engine is doing.
            setCurrentTask(task)
            startPlaying(task)
        }
    }

    /**
     * 停所有引擎 → 设置新 task → 播放新 task
     */
    private fun interruptAll(task: AudioTask) {
        // Old tasks get onError("interrupted") before the engines stop, and the slots are
        // reassigned before stop-triggered callbacks arrive, so those callbacks find a slot that
        // is not theirs and call no playbackCallback. Unlike stopThenPlay, a new MP3 starts here
        // with no delay.
        cancelDelayedMp3("interrupted")
        finishWithError(ttsTask, "interrupted")
        finishWithError(mediaTask, "interrupted")
        ttsManager?.stop()
        mediaPlayerManager?.stop()
        ttsTask = null
        mediaTask = null
        setCurrentTask(task)
        startPlaying(task)
    }

    /**
     * 处理优先级不足的情况：0 直接丢弃，1 加入队列等待
     */
    private fun handleLowPriority(task: AudioTask) {
        // With strategy 1 the task is only queued, and no dispatch is attempted here. It starts
        // later, when a finish or error callback calls tryDispatchNext with both engines idle.
        val strategy = task.discardStrategy
        LogService.getInstance().info(TAG, "【优先级不足】丢弃策略=$strategy")
        when (strategy) {
            0 -> {
                LogService.getInstance().info(TAG, "【DS_DISCARD】直接丢弃")
                finishWithError(task, "discarded")
            }

            1 -> {
                LogService.getInstance().info(TAG, "【DS_WAIT】加入队列等待")
                waitQueue.offer(task)
            }
        }
    }

    /**
     * The MP3 start scheduled by stopThenPlay and the task it will play. They are set together and
     * cleared together, and each new schedule first cancels the previous one, so at most one is
     * pending.
     */
    private var delayedStop: Runnable? = null
    private var delayedTask: AudioTask? = null

    /**
     * Removing the Runnable from mainHandler stops a start that has not run yet. The pending task,
     * unless already finished, gets onError(msg). Every caller runs this under the lock.
     */
    private fun cancelDelayedMp3(msg: String) {
        delayedStop?.let { mainHandler.removeCallbacks(it) }
        delayedStop = null
        finishWithError(delayedTask, msg)
        delayedTask = null
    }
    private fun getPlayPriorityType(task: AudioTask): Int {
        return task.listen?.playPriorityType
            ?: task.orderVoiceInfo?.playPriorityType
            ?: task.priority
    }

    /**
     * 根据 task.type 分发到对应引擎播放
     */
    private fun startPlaying(task: AudioTask) {
        // Runs on the calling thread with the lock held, which is the main thread for a delayed
        // MP3. tryDispatchNext, in contrast, hands playTts and playMp3 to the executor.
        when (task.type) {
            AudioType.TTS -> playTts(task)
            AudioType.MEDIA_PLAYER -> playMp3(task)
        }
    }

    /**
     * 根据 task.type 将任务登记到对应槽位
     */
    private fun setCurrentTask(task: AudioTask) {
        // The previous occupant is overwritten without being finished, so callers stop, finish or
        // check it beforehand.
        when (task.type) {
            AudioType.TTS -> ttsTask = task
            AudioType.MEDIA_PLAYER -> mediaTask = task
        }
    }

    /**
     * stop 同类型引擎 → 播放新音频（MP3 延迟 INTERRUPT_DELAY_MS 后播放）
     */
    private fun stopThenPlay(task: AudioTask) {
        // For MP3 the old player stops now, but the new task starts INTERRUPT_DELAY_MS (500 ms)
        // later on the main thread. During that gap mediaTask is null and the task lives only in
        // delayedTask. TTS starts immediately.
        val type = task.type
        stopSameType(type)

        if (task.type == AudioType.MEDIA_PLAYER) {
            cancelDelayedMp3("interrupted")
            val runnable = Runnable {
                synchronized(lock) {
                    // pauseAudio, stopMp3, interruptAll or a newer stopThenPlay clear or replace
                    // delayedTask through cancelDelayedMp3. A Runnable that still runs afterwards
                    // then sees a different task and does nothing.
                    if (delayedTask !== task) return@synchronized
                    setCurrentTask(task)
                    startPlaying(task)
                    delayedStop = null
                    delayedTask = null
                }
            }
            delayedStop = runnable
            delayedTask = task
            mainHandler.postDelayed(runnable, INTERRUPT_DELAY_MS)
        } else {
            setCurrentTask(task)
            startPlaying(task)
        }
    }

    /**
     * 检查是否有活跃任务（至少一类在播放）
     * 只检查未完成的任务；已完成但槽位未及时置 null 的残留任务视为非活跃
     */
    private fun hasActiveTask(): Boolean {
        val hasActiveTts = ttsTask?.isFinished() == false
        val hasActiveMp3 = mediaTask?.isFinished() == false
        return hasActiveTts || hasActiveMp3
    }

    /**
     * 停止指定类型的引擎 + 丢弃其 task
     */
    private fun stopSameType(type: AudioType) {
        val typeName = if (type == AudioType.TTS) "TTS" else "MP3"
        LogService.getInstance().info(TAG, "【停止同类型】" + typeName)
        when (type) {
            AudioType.TTS -> {
                finishWithError(ttsTask, "interrupted")
                ttsManager?.stop()
                ttsTask = null
            }

            AudioType.MEDIA_PLAYER -> {
                finishWithError(mediaTask, "interrupted")
                mediaPlayerManager?.stop()
                mediaTask = null
            }
        }
    }

    /**
     * The monitor is reentrant, so callers that already hold the lock, such as play paths and
     * engine callbacks, can call this directly.
     */
    private fun tryDispatchNext() {
        synchronized(lock) {
            // The queue is drained only when neither engine reports isPlaying and no slot holds
            // an unfinished task. One item is
            // dispatched per call, and each finish or error path calls this again.
            if (waitQueue.peek() == null) return
            // 两个引擎都空闲时才消化
            if (mediaPlayerManager?.isPlaying == true) return
            if (ttsManager?.isPlaying == true) return
            if (hasActiveTask()) return

            // The slot is set before submission, so hasActiveTask is already true while the engine
            // has not started yet. The executor then runs playTts or playMp3 outside the lock.
            val next = waitQueue.poll()!!
            setCurrentTask(next)
            executor.submit {
                when (next.type) {
                    AudioType.TTS -> playTts(next)
                    AudioType.MEDIA_PLAYER -> playMp3(next)
                }
            }
        }
    }

    /**
     * 播放 TTS 任务
     */
    private fun playTts(task: AudioTask) {
        // On empty content the task is finished with an error but stays in ttsTask as a finished
        // leftover, which hasActiveTask ignores.
        val content = task.listen?.content
        if (content.isNullOrEmpty()) {
            finishWithError(task, "invalid: empty tts content")
            return
        }
        LogService.getInstance().info(TAG, "【开始播放TTS】内容: ${content.take(30)}")
        reportExpose(task, "tts_play")
        // The per-task callback from createEngineCallback, not the engine-wide one, finishes this
        // task, frees its slot and reports to its playbackCallback. The expose is reported just
        // before the text is posted.
        ttsManager?.postPlay(content, 10, createEngineCallback(task))
    }

    /**
     * 播放 MP3 任务：网络音频、Listen 内容或本地 raw 资源。
     */
    private fun playMp3(task: AudioTask) {
        val soundId = task.orderVoiceInfo?.mp3 ?: -1
        LogService.getInstance().info(TAG, "【开始播放MP3】soundId=${soundId}")
        // onStart is reported before any source check, so a task with no source receives onStart
        // followed by onError.
        task.playbackCallback?.onStart()

        val hasMp3 = !task.mp3Url.isNullOrEmpty()
        val hasTts = !task.tts.isNullOrEmpty()
        val hasListen = !task.listen?.content.isNullOrEmpty()
        val hasOrder = task.orderVoiceInfo != null

        if (!hasMp3 && !hasTts && !hasListen && !hasOrder) {
            finishWithError(task, "invalid: no audio source")
            return
        }

        // 每次播放的错误回调：结束任务 + 正确管理槽位
        val onError = MediaPlayer.OnErrorListener { _, what, extra ->
            LogService.getInstance().error(TAG, "【MediaPlayer 错误】what=$what extra=$extra")
            // Shared by every failure path below, including parse and download failures that call
            // it with a null player and -1, -1. The task is always marked finished, but onError
            // reaches the playbackCallback only if mediaTask still held this task. Returning true
            // tells MediaPlayer the error was handled.
            val cb = task.playbackCallback
            val cleared = synchronized(lock) {
                task.markAsFinished()
                val isCurrent = mediaTask === task
                if (isCurrent) {
                    mediaTask = null
                }
                tryDispatchNext()
                isCurrent
            }
            if (cleared) cb?.onError("MediaPlayer error what=$what extra=$extra")
            true
        }

        // Without a URL or tts text, the Listen JSON and the OrderVoiceInfo are both tried in
        // turn. A task carrying both starts playMusic and playRawFiles one after the other.
        if (!hasMp3 && !hasTts) {
            // JSON 字符串（Listen）— 解析后走 URL 播放
            task.listen?.content?.let { content ->
                LogService.getInstance().info(TAG, "【播放类型】Listen内容")
                val musicBean = try {
                    GsonConverter.getGson().fromJson(content, MusicBean::class.java)!!
                } catch (e: JsonParseException) {
                    LogService.getInstance().errorWithTagAndThrowable(TAG, "Failed to parse the JSON", e)
                    // return@let leaves only the Listen block; the OrderVoiceInfo block below
                    // still runs.
                    onError.onError(null, -1, -1)
                    return@let
                }
                playMusic(musicBean, task, onError)
            }

            // 本地 raw 资源
            task.orderVoiceInfo?.let { voiceInfo ->
                LogService.getInstance().info(TAG, "【播放类型】本地Raw资源 soundId=${voiceInfo.mp3}, 是否播提示音=${task.isPlayDing}")
                // The completion callback carries voiceInfo.tts, so a non-null tts string is
                // spoken as a new TTS request after the raw files finish.
                mediaPlayerManager?.playRawFiles(buildAssetList(voiceInfo, task.isPlayDing), OnMusicPlayCallBack(voiceInfo.tts, task.type), onError)
                reportExpose(task, "mp3_raw")
            }
            return
        }

        // 网络音频 URL（播完可续播 TTS）
        LogService.getInstance().info(TAG, "【播放类型】网络音频 url=${task.mp3Url}")
        val musicBean = MusicBean().apply {
            url = task.mp3Url
            tts = task.tts
            // unicode is both the cache file name looked up in the audio directory and the target
            // name passed to the downloader.
            unicode = if (hasMp3) AudioUtil.getFileNameFromUrl(task.mp3Url!!) else ""
        }
        playMusic(musicBean, task, onError)
    }

    /**
     * A cached file named unicode in the audio directory plays at once. Otherwise the URL is
     * downloaded there, and the reported file plays from the downloader's callback on whatever
     * thread that callback uses. A missing path or file, or any exception during setup, ends in
     * onError with -1, -1.
     */
    private fun playMusic(musicBean: MusicBean, task: AudioTask, onError: MediaPlayer.OnErrorListener) {
        val audioType = task.type
        try {
            val application = DriverApplication.getInstance().getApplication()
            val audioDir = FileUtil.getAudioDir(application) + File.separator
            val unicode = musicBean.unicode
            val tts = musicBean.tts
            val localMusicFile = File(audioDir, unicode)
            if (localMusicFile.exists()) {
                mediaPlayerManager?.playFile(localMusicFile.absolutePath, OnMusicPlayCallBack(tts, audioType), onError)
                reportExpose(task, "mp3_local")
                return
            }
            val urlAddress = musicBean.url
            DownFileManager.getInstance().downloadUrls(
                listOf(urlAddress),
                audioDir,
                unicode
            ) { success, path ->
                if (path != null) {
                    val musicFile = File(path)
                    if (musicFile.exists()) {
                        mediaPlayerManager?.playFile(musicFile.absolutePath, OnMusicPlayCallBack(tts, audioType), onError)
                        reportExpose(task, "mp3_after_download")
                        return@downloadUrls
                    }
                } else {
                    LogService.getInstance().error(TAG, "path is null")
                }
                // no file or path null
                onError.onError(null, -1, -1)
            }
        } catch (e: JsonParseException) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "Failed to parse the JSON", e)
            onError.onError(null, -1, -1)
        } catch (e: Exception) {
            LogService.getInstance().error(TAG, "Error: ${Log.getStackTraceString(e)}")
            onError.onError(null, -1, -1)
        }
    }

    /**
     * 创建 TTS 引擎回调。
     * 检查 `task === 当前槽位`，确保迟到的旧回调不会清掉新任务的槽位。
     */ private fun createEngineCallback(task: AudioTask): TtsPlayStateCallback {
        val cb = task.playbackCallback
        return object : TtsPlayStateCallback {
            override fun onPlayStart() {
                cb?.onStart()
            }

            /**
             * reportBidLog must run before the slot is cleared, since it finds its task through
             * ttsTask rather than taking one as an argument.
             */
            override fun onPlayFinish() {
                val cleared = synchronized(lock) {
                    task.markAsFinished()
                    reportBidLog(AudioType.TTS)
                    val isCurrent = ttsTask === task
                    if (isCurrent) {
                        ttsTask = null
                    }
                    tryDispatchNext()
                    isCurrent
                }
                // The playbackCallback is called after leaving the lock, and only for a task that
                // still owned the slot. An interrupted task that already got
                // onError("interrupted") therefore gets no onComplete.
                if (cleared) cb?.onComplete()
            }

            override fun onPlayError(error: SpeechError?) {
                val message = error?.message ?: "TTS play error"
                val cleared = synchronized(lock) {
                    task.markAsFinished()
                    val isCurrent = ttsTask === task
                    if (isCurrent) {
                        ttsTask = null
                    }
                    tryDispatchNext()
                    isCurrent
                }
                if (cleared) cb?.onError(message)
            }

            /**
             * A cancel while active changes nothing. In either case the task is not marked
             * finished and no playbackCallback is called.
             */
            override fun onPlayCancel() {
                if (!active.get()) {
                    synchronized(lock) {
                        if (ttsTask === task) {
                            ttsTask = null
                        }
                    }
                }
            }
        }
    }

    /**
     * MP3 播放完成回调：结束任务、上报 bidLog 并清理槽位。
     * ttsText 非 null 时播完后通过 speak 续播 TTS。
     */
    private inner class OnMusicPlayCallBack(
        var ttsText: String?,
        private val audioType: AudioType?
    ) : MediaPlayer.OnCompletionListener {
        /**
         * The task is read from the slot for audioType at completion time, not captured. If an
         * interrupt already cleared that slot, nothing is finished or reported, and a newer
         * occupant would be the one finished.
         */
        override fun onCompletion(mp: MediaPlayer?) {
            val text = ttsText
            // With follow-up text the slot is freed and speak(text, 0) sends the text through play
            // on the completion thread, taking the default path. The queue is not drained in this
            // branch.
            if (text != null) {
                LogService.getInstance().info(TAG, "【MP3播放完成】需要继续播TTS: ${text.take(20)}")
                val cb = synchronized(lock) {
                    val task = audioType?.let { getTaskForType(it) }
                    val cb = task?.playbackCallback
                    task?.markAsFinished()
                    reportBidLog(audioType)
                    audioType?.let { clearTaskSlot(it) }
                    cb
                }
                cb?.onComplete()
                // 有后续TTS → 通过play入队（走正常并发判断）
                speak(text, 0)
            } else {
                // Without follow-up text the cleanup is posted to the main thread, where the slot
                // is freed and the queue gets a chance to move on.
                getHandler().post {
                    val cb = synchronized(lock) {
                        val task = audioType?.let { getTaskForType(it) }
                        val cb = task?.playbackCallback
                        task?.markAsFinished()
                        LogService.getInstance().info(TAG, "【MP3播放完成】任务结束 type=$audioType")
                        reportBidLog(audioType)
                        audioType?.let { clearTaskSlot(it) }
                        tryDispatchNext()
                        cb
                    }
                    cb?.onComplete()
                }
            }
        }
    }

    /**
     * 当前槽位任务的 bidLog 非空时，通过 TraceHelper 上报播放成功。
     */
    private fun reportBidLog(audioType: AudioType?) {
        if (audioType == null) {
            return
        }
        val task = getTaskForType(audioType)
        val bidLog = task?.bidLog
        if (bidLog?.isNotEmpty() == true) {
            TraceHelper.trackMessagePlaySuccess(bidLog)
        }
    }

    private fun clearTaskSlot(audioType: AudioType) {
        when (audioType) {
            AudioType.TTS -> ttsTask = null
            AudioType.MEDIA_PLAYER -> mediaTask = null
        }
    }

    // 结束任务并通知 playbackCallback
    private fun finishWithError(task: AudioTask?, msg: String) {
        // A null or already finished task is skipped, so a second call for the same task does
        // nothing. This is why interrupted tasks do not get a second onError.
        if (task != null && !task.isFinished()) {
            task.markAsFinished()
            task.playbackCallback?.onError(msg)
        }
    }

    private fun getTaskForType(type: AudioType): AudioTask? {
        return when (type) {
            AudioType.TTS -> ttsTask
            AudioType.MEDIA_PLAYER -> mediaTask
        }
    }

    /**
     * 音频真正开始播放时上报 expose(bidLog)。
     *
     * source 用于埋点归因：tts_play / mp3_raw / mp3_local / mp3_after_download。
     *
     * 在 synchronized(lock) 中核对 task 是否仍为当前槽位，避免把已被替换的旧任务上报。
     */
    private fun reportExpose(task: AudioTask, source: String) {
        synchronized(lock) {
            val current = task.type?.let { getTaskForType(it) }
            if (task !== current) {
                LogService.getInstance().info(NotifyCenterManagerUtil.REACH_LOG, "audio expose skip stale source=$source type=${task.type} msgId=${task.bidLog?.get("msgId")}")
                return
            }
        }
        val bidLog = task.bidLog ?: return
        NotifyCenterManagerUtil.postAudioExpose(bidLog, source)
    }

    /**
     * 判断当前优先级是否足够高
     *
     * 别人活跃 level=X，本次 priority=Y：
     *   - Y > X ：抢占（停掉别人 → 播当前）
     *   - Y = X ：抢占
     *   - Y < X ：跳过（丢弃或放入队列等待，由 discardStrategy 决定）
     */
    private fun isPriorityEnough(priority: Int, activePriority: Int): Boolean {
        return priority >= activePriority
    }

    /**
     * priority becomes the Listen's playPriorityType, which picks the decidePlayback branch: 2
     * queues, 3 interrupts all, 4 interrupts the same type, and anything else takes the default
     * path. Null or empty text is dropped without a callback.
     */
    fun speak(text: String?, priority: Int) {
        if (text.isNullOrEmpty()) {
            return
        }
        val listen = Listen().apply {
            playPriorityType = priority
            type = 1
            content = text
        }
        play(AudioTask(AudioType.TTS, listen, null))
    }

    /**
     * apply returns the previous mediaTask while the block nulls the slot. That task is finished
     * with "stopped" outside the lock and the player is stopped, while TTS and the queue are left
     * alone.
     */
    fun stopMp3() {
        LogService.getInstance().info(TAG, "【停止MP3】")
        val task =  synchronized(lock) {
            cancelDelayedMp3("stopped")
            mediaTask.apply {
                mediaTask = null
            }
        }
        finishWithError(task, "stopped")
        mediaPlayerManager?.stop()
    }

    /**
     * Only the pending Runnable is removed; its delayedTask is neither finished nor cleared. The
     * executor is shut down, while engines, listeners and slots are left as they are.
     */
    fun release() {
        delayedStop?.let { mainHandler.removeCallbacks(it) }
        delayedStop = null
        executor.shutdown()
    }

    /**
     * 播放一段 raw 资源（MP3）
     */
    fun playRawSound(rawRes: Int, priority: Int) {
        // rawRes is stored as OrderVoiceInfo.mp3 and later used by buildAssetList as a key into
        // soundIdMap, so only keys present in that map produce sound.
        if (rawRes < 0) {
            return
        }
        val orderVoiceInfo = OrderVoiceInfo().apply {
            mp3 = rawRes
            playPriorityType = priority
        }
        play(AudioTask(AudioType.MEDIA_PLAYER, null, orderVoiceInfo))
    }

    /**
     * When isPlayDing is set, the entry under key 0 is added first so it plays before the
     * requested sound. Unmapped keys, or a map not yet filled by initSoundIdMap, add nothing,
     * which can leave the list empty.
     */
    private fun buildAssetList(voiceInfo: OrderVoiceInfo, isPlayDing: Boolean): MutableList<AssetFileDescriptor> {
        val context = DriverApplication.getInstance().application
        val resList = mutableListOf<AssetFileDescriptor>()
        if (isPlayDing) {
            getRawResId(0)?.let { resId -> context.resources.openRawResourceFd(resId) }?.let { resList.add(it) }
        }
        val mp3Res = voiceInfo.mp3
        if (mp3Res >= 0) {
            getRawResId(mp3Res)?.let { resId -> context.resources.openRawResourceFd(resId)?.let { resList.add(it) } }
        }
        return resList
    }

    /**
     * Returns null for an unmapped id or until initSoundIdMap has run.
     */
    fun getRawResId(soundId: Int): Int? {
        return soundIdMap?.get(soundId)
    }

    /**
     * Shared by every instance. mainHandler is bound to the main Looper, so the delayed MP3 start
     * and the MP3 completion cleanup run on the main thread.
     */
    companion object {
        private var soundIdMap: Map<Int, Int>? = null
        val mainHandler: Handler = Handler(Looper.getMainLooper())
        fun getHandler(): Handler {
            return mainHandler
        }

        /**
         * Each call replaces the whole map, and several keys may point to the same resource.
         */
        fun initSoundIdMap() {
            LogService.getInstance().info(TAG, "init edSystemSoundIdIntegerHashMap")
            val soundIdMapValue = mapOf(
                21 to R.raw.newacceptordervoice,
                16 to R.raw.networkbreak,
                6 to R.raw.newappointordervoice,
                5 to R.raw.newexclusiveordervoice,
                0 to R.raw.newordereffect,
                4 to R.raw.newshareordervoice,
                12 to R.raw.ordercancelled,
                9 to R.raw.orderfreetimewillend,
                7 to R.raw.orderlistenbegin,
                8 to R.raw.orderlistenend,
                22 to R.raw.newordereffecthall,
                23 to R.raw.neworderreceive,
                24 to R.raw.neworderreceive,
                25 to R.raw.orderontime,
                26 to R.raw.orderredpacket,
                27 to R.raw.orderplusmony,
                28 to R.raw.orderpeakplusmoney,
                29 to R.raw.newcarpoolorderlittle,
                30 to R.raw.newcarpoolorderhalf,
                31 to R.raw.newcarpoolordermorehalf,
                32 to R.raw.newcarpoolorder,
                34 to R.raw.expressneworder,
                35 to R.raw.expressredpocket,
                36 to R.raw.expessplusmoney,
                37 to R.raw.expresscarpoolneworder,
                38 to R.raw.expresscarpoolalongtheway,
                39 to R.raw.ordergoodschange,
                33 to R.raw.birthdaycare,
                40 to R.raw.orderhotmapdynamic,
                41 to R.raw.expressgohome,
                42 to R.raw.newfastfixedprice,
                43 to R.raw.neworderroutematch95,
                44 to R.raw.neworderroutematch90,
                45 to R.raw.neworderroutematch85,
                46 to R.raw.neworderroutematch80,
                47 to R.raw.neworderroutematch75,
                48 to R.raw.ring_call,
            )
            soundIdMap = soundIdMapValue
        }

        fun init() {
            initSoundIdMap()
        }

        const val TAG = "AudioPlay"

        // MP3 打断同类型后，延迟播放新任务的时间
        const val INTERRUPT_DELAY_MS = 500L

    }
}
