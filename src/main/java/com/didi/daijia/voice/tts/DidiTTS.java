/*
 * Speaks queued text items one after another with an on-device speech synthesizer, ordered by
 * priority and then by insertion count. The engine is built on a background thread 500 ms after
 * construction; until then, text handed to speak() is logged and dropped. play() either speaks an
 * item at once or queues it and, depending on its interrupt flags, cancels the current one. The
 * synthesizer listener drives the queue: finish, error and cancel each call playNext(), which
 * polls the best queued item and passes it back into play(). currentContent links listener events
 * to the item's callback, and stop() clears it.
 */
package com.didi.daijia.voice.tts;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.didi.ph.foundation.log.PLog;
import com.didi.speechsynthesizer.SpeechSynthesizer;
import com.didi.speechsynthesizer.SpeechSynthesizerListener;
import com.didi.speechsynthesizer.config.SpeechConstants;
import com.didi.speechsynthesizer.publicutility.Utils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.PriorityBlockingQueue;

public class DidiTTS implements TTS {

    private static final String TAG = "DidiTTS";
    private static DidiTTS instance;
    private boolean initialized = false;
    private SpeechSynthesizer synthesizer;
    private TtsContent currentContent;
    // 待播放队列
    private PriorityBlockingQueue<TtsContent> pendingQueue;
    private TTSErrorListener errorListener;
    private Context mContext;


    /** 用于比较优先级的Comparator */
    private Comparator<TtsContent> priorityComparator = new Comparator<TtsContent>() {
        @Override
        public int compare(TtsContent o1,TtsContent o2) {
            // A higher priority sorts first: for priorities 5 and 3, compare gives 3 - 5 = -2, so
            // the 5 item is polled first.
            int result = o2.getPriority() - o1.getPriority();
            // 优先级相同比较添加的顺序
            if(result == 0) {
                result = o1.getCount() - o2.getCount();
            }
            return result;
        };
    };

    /**
     * 播放语音的监听
     */
    private SpeechSynthesizerListener synthesizerListener = new SpeechSynthesizerListener() {

        @Override
        public void onCancel(SpeechSynthesizer speechSynthesizer) {
            PLog.info(TAG, "play canceled, isPlaying = " + speechSynthesizer.isPlaying()
                + ", queueSize=" + getQueueSize());

            // Moves on only when the synthesizer has really stopped, so a cancel that happens
            // while something is still playing does not start a second item.
            if (!speechSynthesizer.isPlaying()) {
                PLog.info(TAG, "play next");
                playNext();
            }
        }

        @Override
        public void onError(SpeechSynthesizer speechSynthesizer, com.didi.speechsynthesizer.publicutility.SpeechError speechError) {
            PLog.error(TAG, "error occurred playing: " + speechError);
            if (errorListener != null) {
                errorListener.onError(currentContent != null ? currentContent.getContent() : null, speechError.code);
            }
            // Error codes 4003 and 4005 clear initialized, which is the only case where
            // reinitEngine() calls initEngine() again.
            if (4003 == speechError.code || 4005 == speechError.code) {
                initialized = false;
            }
            if (currentContent != null && currentContent.getCallback() != null) {
                PLog.debug(TAG, "invoke callback onError.");
                currentContent.getCallback().onError(new DidiSpeechError(speechError));
            }
            playNext();
        }

        @Override
        public void onNewDataArrive(SpeechSynthesizer speechSynthesizer, byte[] data, boolean finished) {
        }

        @Override
        public void onSpeechFinish(SpeechSynthesizer speechSynthesizer) {
            PLog.info(TAG, "play complete.");
            // A completed utterance shows the engine is working, so initialized is set back to
            // true after an earlier error reset.
            initialized = true;

            if (currentContent != null && currentContent.getCallback() != null) {
                PLog.debug(TAG, "invoke callback onFinish.");
                currentContent.getCallback().onFinish();
            }

            // 尝试播放下一条
            playNext();
        }

        @Override
        public void onSpeechPause(SpeechSynthesizer speechSynthesizer) {
            PLog.info(TAG, "play paused");
        }

        @Override
        public void onSpeechResume(SpeechSynthesizer speechSynthesizer) {
            PLog.info(TAG, "play resumed");
        }

        @Override
        public void onSpeechStart(SpeechSynthesizer speechSynthesizer) {
            PLog.info(TAG, "play start");

            if (currentContent != null && currentContent.getCallback() != null) {
                currentContent.getCallback().onStart();
            }
        }

        @Override
        public void onStartWorking(SpeechSynthesizer speechSynthesizer) {

        }

        @Override
        public void onSynthesizeFinish(SpeechSynthesizer speechSynthesizer) {
        }
    };

    private DidiTTS(Context context) {
        this.mContext = context;
        pendingQueue = new PriorityBlockingQueue<TtsContent>(10, priorityComparator);

        HandlerThread thread = new HandlerThread("didi-tts");
        thread.start();

        // The whole engine setup runs on the "didi-tts" thread after a 500 ms delay, and the
        // thread is quit once initEngine() returns; until then synthesizer is null, isPlaying() is
        // false and speak() drops text.
        new Handler(thread.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                synthesizer = SpeechSynthesizer.newInstance(1, mContext, synthesizerListener);
                synthesizer.setParam("vol", "200");
                synthesizer.setParam("spd", "125");
                // 从assets读取语音模型，然后设置参数
                String speechModel = Utils.AssetsFileToString(mContext, SpeechConstants.TTS_SPEECH_MODLE);
                synthesizer.setParam(SpeechSynthesizer.TTS_SPEECH_MODEL_FILE, speechModel);

                String textModel = Utils.AssetsFileToString(mContext, SpeechConstants.TTS_TEXT_MODLE);
                synthesizer.setParam(SpeechSynthesizer.TTS_TEXT_MODEL_FILE, textModel);
                synthesizer.initEngine();
                // Set only after initEngine() returns, so isInitialized() stays false while the
                // models are loading.
                initialized = true;
                thread.quit();
            }
        }, 500L);
    }

    public static DidiTTS getInstance(Context application) {
        if (instance == null) {
            synchronized (DidiTTS.class) {
                if (instance == null) {
                    instance = new DidiTTS(application);
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isPlaying() {
        if(synthesizer != null) {
            return synthesizer.isPlaying();
        }
        return false;
    }

    /**
     * 只将播放任务添加到队列，不主动播放
     */
    @Override
    public void add(TtsContent ttsContent) {
        if (ttsContent != null) {
            pendingQueue.add(ttsContent);
        }
    }

    @Override
    public void pause() {
        if(synthesizer != null) {
            synthesizer.pause();
        }
    }

    @Override
    public void resume() {
        if(synthesizer != null) {
            synthesizer.resume();
        }
    }

    /**
     * 立即播放内容插入到播放队列， 队列为不可中断状态，等待播放结束
     */
    @Override
    public void play(TtsContent content) {
        if (content == null) {
            return;
        }
        // The new item is always queued first, so whether we wait or cancel, it is picked up by
        // playNext() in priority order instead of being spoken directly.
        if (isPlaying()) {
            pendingQueue.add(content);
            // 新内容不可强制打断时：当前内容不可被打断，或优先级不低于新内容，则等待播放结束
            if (!content.isCanInterrupt()) {
                // A non-forcing item waits unless the current item is marked interrupted and has a
                // lower priority; for example, a current item of priority 0 marked interrupted
                // gives way to a new item of priority 1.
                if (currentContent != null
                    && (!currentContent.isInterrupted() || currentContent.getPriority() >= content.getPriority())) {
                    return;
                }
            }
            PLog.warn(TAG, "Playing, stop...");
            // Reached when the new item can interrupt, when nothing is current, or when the
            // current item yields; the queued item follows through the listener callbacks.
            stop();
            return;
        }

        // 如果内容为空，不播放
        if (TextUtils.isEmpty(content.getContent())) {
            if(content.getCallback() != null) {
                content.getCallback().onError(new DidiSpeechError(2004, "Empty tts content"));
            }
            PLog.warn(TAG, "Empty content, play next.");
            // An empty item is skipped, and the next queued one is tried so the queue keeps
            // moving.
            playNext();
            return;
        }

        currentContent = content;
        speak(content.getContent());
    }

    @Override
    public void stop() {
        if(synthesizer != null) {
            synthesizer.cancel();
        }
        if(currentContent != null && currentContent.getCallback() != null) {
            currentContent.getCallback().onStop();
        }
        // Clearing currentContent means later listener events for the cancelled utterance no
        // longer reach its callback.
        currentContent = null;
    }

    @Override
    public void clearQueue() {
        // The queue is emptied before stop(), so playNext() from the cancel callback finds nothing
        // left to play.
        pendingQueue.clear();
        stop();
    }

    @Override
    public void stopCategory(int category) {
        // 当前正在播放该分类的语音时停止播放
        if (!isPlaying()) {
            return;
        }
        if (currentContent == null) {
            return;
        }
        // Only the current item is checked; queued items of the category stay, and
        // removeCategory() removes them.
        int currentCategory = currentContent.getCategory();
        if (category == currentCategory) {
            stop();
        }
    }

    @Override
    public void removeCategory(int category) {
        // 移除队列中的语音
        Iterator<TtsContent> iterator = pendingQueue.iterator();
        // The PriorityBlockingQueue iterator walks a snapshot of the queue, so removing through
        // pendingQueue while iterating does not throw.
        while (iterator.hasNext()) {
            TtsContent next = iterator.next();
            if (next.getCategory() == category) {
                pendingQueue.remove(next);
            }
        }
    }

    @Override
    public void remove(String text) {
        // If the current item matches, it is stopped and queued copies are kept; otherwise only
        // the first queued match is removed.
        if (isPlaying() && currentContent != null && TextUtils.equals(text, currentContent.getContent())) {
            stop();
        } else {
            Iterator<TtsContent> iterator = pendingQueue.iterator();
            while (iterator.hasNext()) {
                TtsContent next = iterator.next();
                if (TextUtils.equals(next.getContent(), text)) {
                    pendingQueue.remove(next);
                    break;
                }
            }
        }
    }

    @Override
    public int getQueueSize() {
        return pendingQueue.size();
    }

    @Override
    public void reinitEngine() {
        // Runs initEngine() only after an error has cleared initialized and only once the
        // background setup has created the synthesizer.
        if (!initialized && synthesizer != null) {
            synthesizer.initEngine();
        }
    }

    @Override
    public void destory() {
        if(synthesizer != null) {
            synthesizer.releaseSynthesizer();
        }
        pendingQueue.clear();
    }

    /**
     * Speak.
     *
     * @param content the content
     */
    private void speak(String content) {
        PLog.debug(TAG, "[TTS play] " + content);
        if (synthesizer != null) {
            // A non-zero return code goes only to errorListener; the item's own callback is not
            // called here.
            int result = synthesizer.synthesizeAndSpeak(content, true, synthesizerListener);
            if(result != 0) {
                PLog.warn(TAG, "play fail, code = " + result);
                // 播放出错
                if(errorListener != null) {
                    errorListener.onError(content, result);
                }
            } else {
                PLog.debug(TAG, "play success text = " + content);
            }
        } else {
            PLog.error(TAG, "Init not completed. Content [" + content + "] ignored.");
        }
    }

    private void playNext() {
        // poll() returns null on an empty queue, and play(null) returns at once, which ends the
        // chain.
        TtsContent ttsContent = pendingQueue.poll();
        play(ttsContent);
    }

    @Override
    public void setErrorListener(TTSErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
