/*
 * Plays text-to-speech items one at a time through one shared speech synthesizer and holds waiting
 * items in a priority queue. play() either speaks an item at once or queues it, and it may cancel
 * the current speech. The synthesizer's finish, cancel and error callbacks then notify the current
 * item's callback and call playNext(). playNext() polls the queue and feeds the result back into
 * play(). currentContent, initialized and the queue are shared between caller threads and the
 * synthesizer's callback threads. The engine is built with a delay on its own thread, so calls
 * made before then find synthesizer null and do nothing or only log.
 */
package com.didi.hummerx.comp.lib.ttssound.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.didi.hummerx.comp.lib.ttssound.media.TTS;
import com.didi.speechsynthesizer.SpeechSynthesizer;
import com.didi.speechsynthesizer.SpeechSynthesizerListener;
import com.didi.speechsynthesizer.config.SpeechConstants;
import com.didi.speechsynthesizer.publicutility.Utils;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class DidiTTS implements TTS {

    public static final String TAG = "AudioPlay";

    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile DidiTTS instance;

    public final Context context;
    public SpeechSynthesizer synthesizer;
    /**
     * Set true when the delayed setup completes and after each finished utterance; cleared by
     * release() and by error codes 4003 and 4005. isReady() returns it.
     */
    public boolean initialized = false;
    /**
     * The item most recently handed to speak(); its callback receives start, finish and error
     * events. Nothing resets it to null, so it still names the last item after the queue drains.
     */
    public TtsContent currentContent;
    public TTSErrorListener errorListener;

    // Higher priority first; equal priority keeps insertion order.
    public final Comparator<TtsContent> priorityComparator = new Comparator<TtsContent>() {
        @Override
        public int compare(TtsContent o1, TtsContent o2) {
            // Example: priorities 5 and 3 compared as (5,3) give 3-5 = -2, so the priority-5 item
            // sorts first; two priority-3 items with serials 7 and 9 give 7-9 = -2, so serial 7
            // goes first.
            final int priorityDiff = o2.getPriority() - o1.getPriority();
            if (priorityDiff == 0) {
                return o1.getSerial() - o2.getSerial();
            }
            return priorityDiff;
        }
    };

    /**
     * The 10 is only the initial capacity and the queue grows as needed; poll() returns the head
     * by priorityComparator, but iteration order is not sorted.
     */
    public final PriorityBlockingQueue<TtsContent> queue =
            new PriorityBlockingQueue<>(10, priorityComparator);

    public final SpeechSynthesizerListener speechListener = new SpeechSynthesizerListener() {

        @Override
        public void onCancel(SpeechSynthesizer speechSynthesizer) {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】onCancel - TTS被取消, 队列剩余=" + getQueueSize());
            // A cancel counts as finishing the current item for its callback; the next item starts
            // only if the synthesizer no longer reports playing.
            notifyPlayFinish();
            if (!speechSynthesizer.isPlaying()) {
                playNext();
            }
        }

        @Override
        public void onError(SpeechSynthesizer speechSynthesizer, com.didi.speechsynthesizer.publicutility.SpeechError speechError) {
            LogService.getInstance().errorWithTag(TAG, "【TTS SDK】onError - TTS播放错误: " + speechError);

            // The listener gets the current item's text, or null when nothing has been spoken yet.
            if (errorListener != null) {
                errorListener.onTtsError(currentContent != null ? currentContent.getText() : null, speechError.code);
            }
            // These two codes mark the engine as not ready, so initEngineIfNeeded() will run
            // initEngine again.
            if (4003 == speechError.code || 4005 == speechError.code) {
                initialized = false;
            }
            if (currentContent != null && currentContent.getCallback() != null) {
                currentContent.getCallback().onPlayError(new DidiSpeechError(speechError));
            }
            // An error does not halt the queue: the next item is tried regardless.
            playNext();
        }

        @Override
        public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] bytes, boolean b) {

        }

        @Override
        public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】onSpeechFinish - TTS播放完成, 队列剩余=" + getQueueSize());
            // A completed utterance restores readiness, even after one of the error codes cleared
            // it.
            initialized = true;
            notifyPlayFinish();
            playNext();
        }

        @Override
        public void onStartWorking(SpeechSynthesizer speechSynthesizer) {

        }

        @Override
        public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】onSpeechStart - TTS开始播放");
            if (currentContent != null && currentContent.getCallback() != null) {
                currentContent.getCallback().onPlayStart();
            }
        }

        @Override
        public void onSpeechProgressChanged(SpeechSynthesizer speechSynthesizer, byte[] bytes, int i) {

        }

        @Override
        public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】onSpeechPause - TTS暂停");
        }

        @Override
        public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】onSpeechResume - TTS恢复");
        }

        @Override
        public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer) {

        }
    };

    public DidiTTS(Context context) {
        this.context = context;
        // A dedicated thread runs the setup once, 500 ms after construction; until then
        // synthesizer is null and every null-guarded method is a no-op.
        final HandlerThread handlerThread = new HandlerThread("didi-tts");
        handlerThread.start();
        final Handler handler = new Handler(handlerThread.getLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synthesizer = SpeechSynthesizer.newInstance(1,
                        DidiTTS.this.context, DidiTTS.this.speechListener);
                // Default volume 200 and speed 125; setVolume and setSpeed later overwrite these
                // same keys.
                synthesizer.setParam("vol", "200");
                synthesizer.setParam("spd", "125");

                // Both model files are read from the app's assets as strings and handed to the
                // engine under its parameter keys before initEngine.
                String modleData = Utils.AssetsFileToString(DidiTTS.this.context, SpeechConstants.TTS_SPEECH_MODLE);
                synthesizer.setParam("/tts/speech_chn_didi", modleData);

                modleData = Utils.AssetsFileToString(DidiTTS.this.context, SpeechConstants.TTS_TEXT_MODLE);
                synthesizer.setParam("/tts/text_hts_didi.dat", modleData);

                synthesizer.initEngine();
                initialized = true;
                // The looper stops after this single task, so the thread is not reused.
                handlerThread.quit();
            }
        }, 500L);
    }

    /**
     * Only the first caller's Context is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static DidiTTS getInstance(Context context) {
        if (instance == null) {
            synchronized (DidiTTS.class) {
                if (instance == null) {
                    instance = new DidiTTS(context);
                }
            }
        }
        return instance;
    }

    public void setErrorListener(TTSErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void clear() {
        LogService.getInstance().infoWithTag(TAG, "【TTS SDK】停止播放并清空队列, 队列大小=" + queue.size());
        // The queue is emptied before cancelling, so the onCancel to playNext chain finds nothing
        // left to play.
        queue.clear();
        stop();
    }

    @Override
    public void play(TtsContent content) {
        // A null item, as playNext passes on an empty queue, ends the chain silently.
        if (content != null) {
            String logContent = content.getText();
            if (logContent != null && logContent.length() > 20) {
                logContent = logContent.substring(0, 20) + "...";
            }
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】play 内容: " + logContent
                    + ", 当前正在播放=" + isPlaying());
            // When idle, empty text reports error 2004 to its callback and skips to the next
            // queued item; otherwise the item becomes currentContent and is spoken.
            if (!isPlaying()) {
                if (TextUtils.isEmpty(content.getText())) {
                    LogService.getInstance().infoWithTag(TAG, "【TTS SDK】内容为空, 播放下一个");
                    if (content.getCallback() != null) {
                        content.getCallback().onPlayError(new DidiSpeechError(
                                2004, "Empty tts content"));
                    }
                    playNext();
                } else {
                    currentContent = content;
                    speak(content.getText());
                }
            } else {
                LogService.getInstance().infoWithTag(TAG, "【TTS SDK】当前正在播放, 加入队列");
                // If the current speech is then cancelled, onCancel's playNext takes the
                // highest-priority queued item, which need not be this one.
                queue.add(content);

                // Interrupt the current playback unless it may not be preempted by this content.
                if (content.isInterruptible() || currentContent == null
                        || (!currentContent.isSticky()
                        && currentContent.getPriority() < content.getPriority())) {
                    LogService.getInstance().infoWithTag(TAG, "【TTS SDK】需要打断当前播放");
                    stop();
                }
            }
        }
    }

    @Override
    public int getQueueSize() {
        return queue.size();
    }

    @Override
    public boolean isReady() {
        return initialized;
    }

    public void stopById(int id) {
        // Matches only the item now speaking; queued items with this id are untouched (removeById
        // handles those).
        if (isPlaying() && currentContent != null && id == currentContent.getId()) {
            stop();
        }
    }

    public void removeById(int id) {
        // Drops every queued item with this id; the item now speaking is not affected.
        final Iterator<TtsContent> iterator = queue.iterator();
        while (iterator.hasNext()) {
            TtsContent next = iterator.next();
            if (next.getId() == id) {
                queue.remove(next);
            }
        }
    }

    @Override
    public void enqueue(TtsContent content) {
        if (content != null) {
            // Neither starts playback nor cancels anything; the item is spoken only once a finish,
            // cancel or error callback reaches playNext.
            queue.add(content);
        }
    }

    public void initEngineIfNeeded() {
        // Does not set initialized itself; the flag returns to true on the next onSpeechFinish.
        // Does nothing before the delayed setup creates the synthesizer.
        if (!initialized && synthesizer != null) {
            synthesizer.initEngine();
        }
    }

    /** Speech speed, in the engine's "spd" units. */
    @Override
    public void setSpeed(int speed) {
        if (synthesizer != null) {
            synthesizer.setParam("spd", String.valueOf(speed));
        }
    }

    /** Volume, in the engine's "vol" units. */
    @Override
    public void setVolume(int vol) {
        if (synthesizer != null) {
            synthesizer.setParam("vol", String.valueOf(vol));
        }
    }

    /** Frees the engine; initEngineIfNeeded brings it back. */
    @Override
    public void release() {
        if (synthesizer != null) {
            synthesizer.releaseSynthesizer();
        }
        // Unlike destroy, this marks the engine not ready and keeps the queue.
        initialized = false;
    }

    @Override
    public void destroy() {
        // Clears the queue but leaves initialized and the singleton in place.
        if (synthesizer != null) {
            synthesizer.releaseSynthesizer();
        }
        queue.clear();
    }

    @Override
    public boolean isPlaying() {
        return synthesizer != null && synthesizer.isPlaying();
    }

    @Override
    public void pause() {
        // SDK exceptions are logged, not thrown; the result code is only logged.
        try {
            if (synthesizer != null) {
                int result = synthesizer.pause();
                LogService.getInstance().infoWithTag(TAG, "【TTS SDK】暂停播放 result=" + result);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void remove(String text) {
        // If this text is speaking, only that speech is cancelled and the queue is left alone;
        // otherwise only the first queued item with equal text is dropped. TextUtils.equals treats
        // two nulls as equal.
        if (isPlaying() && currentContent != null && TextUtils.equals(text, currentContent.getText())) {
            stop();
        } else {
            final Iterator<TtsContent> iterator = queue.iterator();
            while (iterator.hasNext()) {
                TtsContent next = iterator.next();
                if (TextUtils.equals(next.getText(), text)) {
                    queue.remove(next);
                    break;
                }
            }
        }
    }

    @Override
    public void resume() {
        try {
            if (synthesizer != null) {
                int result = synthesizer.resume();
                LogService.getInstance().infoWithTag(TAG, "【TTS SDK】恢复播放 result=" + result);
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }

    @Override
    public void stop() {
        LogService.getInstance().infoWithTag(TAG, "【TTS SDK】停止播放");
        if (synthesizer != null) {
            // Leaves the queue and currentContent as they are; any follow-up comes from the
            // synthesizer's onCancel callback.
            synthesizer.cancel();
        }
    }

    /**
     * Callback exceptions are caught and logged so the caller's playNext still runs.
     */
    public final void notifyPlayFinish() {
        if (currentContent == null) {
            return;
        }
        TtsPlayStateCallback callback = currentContent.getCallback();
        if (callback == null) {
            return;
        }
        LogService.getInstance().debugWithTag(TAG, "notify TTS play finish");
        try {
            callback.onPlayFinish();
        } catch (Exception e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "onPlayFinish callback error", e);
        }
    }

    public final void playNext() {
        // Takes the highest-priority item or null and passes it to play(); if the synthesizer
        // still reports playing, play() queues it again instead of speaking.
        TtsContent next = queue.poll();
        if (next != null) {
            String logContent = next.getText();
            if (logContent != null && logContent.length() > 20) {
                logContent = logContent.substring(0, 20) + "...";
            }
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】播放队列中的下一个: " + logContent);
        } else {
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】队列为空,无下一个任务");
        }
        play(next);
    }

    /**
     * A nonzero return from synthesizeAndSpeak goes to errorListener with the text but not to the
     * item's callback, and playNext is not called here. Log text is cut to 30 characters.
     */
    public final void speak(String text) {
        try {
            String logText = text;
            if (logText != null && logText.length() > 30) {
                logText = logText.substring(0, 30) + "...";
            }
            LogService.getInstance().infoWithTag(TAG, "【TTS SDK】调用SDK播放: " + logText);
            if (synthesizer != null) {
                int synthesizeAndSpeak = synthesizer.synthesizeAndSpeak(text, true, speechListener);
                if (synthesizeAndSpeak != 0) {
                    LogService.getInstance().errorWithTag(TAG, "【TTS SDK】播放失败 code=" + synthesizeAndSpeak);
                    if (errorListener != null) {
                        errorListener.onTtsError(text, synthesizeAndSpeak);
                    }
                }
            } else {
                LogService.getInstance().errorWithTag(TAG, "【TTS SDK】SDK未初始化,无法播放");
            }
        } catch (Exception e) {
            LogService.getInstance().errorWithTag(TAG, Log.getStackTraceString(e));
        }
    }
}
