/*
 * Front end for the speech queue that turns five priority levels into three playback modes on the
 * shared DidiTTS instance. P1 plays at once and forces out whatever is speaking, P2 to P4 are
 * queued behind current speech at fixed priorities, and P5 is sent with priority 0 and the
 * interrupted flag, so later items can preempt it. Every path ends in play(), which only queues
 * while a phone call is ringing or in progress. Delayed speech goes through a main-thread Handler,
 * whose pending messages stop() and destory() discard.
 */
package com.didi.daijia.voice.tts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.didi.ph.foundation.log.PLog;

public class TTSWrapper implements TTS {

    private static final String TAG = "TTSWrapper";

    private final static String CONTENT_ARG_KEY = "ARG_TTS_CONTENT";
    private final static String PRIORITY_ARG_KEY = "ARG_TTS_PRIORITY";

    private TTS tts;
    private Context context;

    /**
     * Runs on the main looper; each message carries text and a TTSPriority in its Bundle and is
     * replayed through speak(), so it uses no category.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            PLog.debug(TAG, "[handleMessage]");
            if (msg != null) {
                Bundle data = msg.getData();
                String text = data.getString(CONTENT_ARG_KEY);
                TTSPriority priority = (TTSPriority) data.getSerializable(PRIORITY_ARG_KEY);
                speak(text, priority);
            }
        }
    };

    public TTSWrapper(Context context) {
        this.context = context;
        tts = DidiTTS.getInstance(context);
    }

    public void speak(String content, TTSPriority priority) {
        // Integer.MIN_VALUE is used as the category for speech that has no category throughout
        // this class.
        speakWithCategory(content, priority, Integer.MIN_VALUE);
    }

    public void speakWithCategory(String content, TTSPriority priority, int category) {
        speakWithPriority(content, null, priority, category);
    }

    public void speakWithCallback(String content, TtsPlayStateCallback playStateCallback, TTSPriority priority) {
        speakWithPriority(content, playStateCallback, priority, Integer.MIN_VALUE);
    }

    /**
     * 按照优先级执行播放
     */
    public void speakWithPriority(String text, TtsPlayStateCallback callback,
        TTSPriority priority, int category) {
        // A null priority is dropped silently, so playDelayed with a null priority speaks nothing.
        if (priority == null) {
            return;
        }
        switch (priority) {
            case P1:
                playWithCategory(text, callback, category);
                break;
            case P2:
                postPlay(text, callback, TTSPriority.HIGH, category);
                break;
            case P3:
                postPlay(text, callback, TTSPriority.NORMAL, category);
                break;
            case P4:
                postPlay(text, callback, TTSPriority.LOW, category);
                break;
            case P5:
                postPlayInterrupted(text, callback, 0, category);
                break;
            default:
                break;
        }
    }

    public void playText(String content) {
        playWithCallback(content, null);
    }

    public void playWithCallback(String content, TtsPlayStateCallback playStateCallback) {
        playWithCategory(content, playStateCallback, Integer.MIN_VALUE);
    }

    /**
     * 强制播报（具备最高优先级）
     *
     * @param content           播放文字内容
     * @param playStateCallback 播放状态回调
     * @param category          播放分类
     */
    public void playWithCategory(String content, TtsPlayStateCallback playStateCallback,
        int category) {
        PLog.debug(TAG, "[play] content:" + content);
        TtsContent ttsContent = createContent(content, playStateCallback);
        // canInterrupt true makes DidiTTS.play cancel the current item instead of waiting.
        ttsContent.setCanInterrupt(true);
        ttsContent.setInterrupted(false);
        ttsContent.setCategory(category);
        // 最高优先级
        ttsContent.setPriority(TTSPriority.HIGHEST_PRIORITY_COUNTER.incrementAndGet());
        play(ttsContent);
    }

    public void playDelayed(String content, TTSPriority priority, long delay) {
        PLog.debug(TAG, "[playDelay]");
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString(CONTENT_ARG_KEY, content);
        data.putSerializable(PRIORITY_ARG_KEY, priority);
        msg.setData(data);
        // The delay is in milliseconds; stop() and destory() remove the message before it runs.
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * 播放P5级别的播报
     *
     * @param content 播放语音内容
     */
    private void postPlayInterrupted(String content, TtsPlayStateCallback playStateCallback,
        int prority, int category) {
        PLog.debug(TAG, "[postPlayInterrupted] content: " + content);
        TtsContent ttsContent = createContent(content, playStateCallback);
        // Priority 0 together with interrupted=true lets any higher-priority non-forcing item
        // preempt this one in DidiTTS.play.
        ttsContent.setPriority(prority);
        ttsContent.setCanInterrupt(false);
        ttsContent.setInterrupted(true);
        ttsContent.setCategory(category);
        play(ttsContent);
    }

    public void postWithCategory(String content, int category) {
        postPlay(content, null, TTSPriority.NORMAL, category);
    }

    /**
     * 队列播放
     *
     * @param content           播放语音内容
     * @param playStateCallback 回调接口、可为空
     * @param prority           优先级
     * @param category          分类
     */
    public void postPlay(String content, TtsPlayStateCallback playStateCallback, int prority,
        int category) {
        PLog.debug(TAG, "[postPlay] content:" + content);
        TtsContent ttsContent = createContent(content, playStateCallback);
        ttsContent.setPriority(prority);
        ttsContent.setCanInterrupt(false);
        ttsContent.setInterrupted(false);
        ttsContent.setCategory(category);

        // While the engine is speaking, the item is only queued, so it never triggers the
        // interrupt checks in DidiTTS.play.
        if (tts.isPlaying()) {
            tts.add(ttsContent);
        } else {
            play(ttsContent);
        }
    }

    /**
     * Wraps the caller's callback so the content always has a non-null callback and a null caller
     * callback is simply skipped.
     */
    private TtsContent createContent(String content, final TtsPlayStateCallback callback) {
        return new TtsContent(content, new TtsPlayStateCallback() {
            @Override
            public void onStart() {
                if(callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onStop() {
                if(callback != null) {
                    callback.onStop();
                }
            }

            @Override
            public void onError(SpeechError error) {
                if(callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onFinish() {
                if(callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return tts.isInitialized();
    }

    @Override
    public boolean isPlaying() {
        // Always returns false; code here that needs the real state, such as postPlay, asks the
        // wrapped tts directly.
        return false;
    }

    @Override
    public void add(TtsContent ttsContent) {
        tts.add(ttsContent);
    }

    @Override
    public void pause() {
        tts.pause();
    }

    @Override
    public void resume() {
        tts.resume();
    }

    @Override
    public void play(TtsContent ttsContent) {
        // During a call, nothing is spoken; the item waits in the queue until a later finish,
        // error or cancel moves the engine to it.
        if (isCallActive()) {
            tts.add(ttsContent);
        } else {
            tts.play(ttsContent);
        }
    }

    /**
     * Is call active boolean.
     *
     * @return true表示正在拨打或者接听电话
     */
    private boolean isCallActive() {
        TelephonyManager telephony = (TelephonyManager) context
            .getSystemService(Context.TELEPHONY_SERVICE);
        // 如果是呼叫状态或者通话状态，则为true
        return telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    @Override
    public void stop() {
        // 打断所有播放
        PLog.debug(TAG, "[stop] onDestory mTts queue --> size = " + tts.getQueueSize());
        // clearQueue() empties the queue and stops the current item; the delayed messages are
        // removed next, so none of them restarts speech.
        clearQueue();
        // remove 掉所有延迟播放
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void clearQueue() {
        tts.clearQueue();
    }

    @Override
    public void stopCategory(int category) {
        tts.stopCategory(category);
    }

    public void stopPlaying() {
        tts.stop();
    }

    @Override
    public void remove(String text) {
        if (!TextUtils.isEmpty(text)) {
            tts.remove(text);
        }
    }

    @Override
    public int getQueueSize() {
        return tts.getQueueSize();
    }

    @Override
    public void reinitEngine() {
        tts.reinitEngine();
    }

    @Override
    public void destory() {
        // remove 掉所有延迟播放
        mHandler.removeCallbacksAndMessages(null);
        tts.destory();
    }

    @Override
    public void setErrorListener(TTSErrorListener errorListener) {
        tts.setErrorListener(errorListener);
    }

    /**
     * 移除并停止播放某一类型的tts
     */
    public void removeAndStopCategory(int category) {
        // Queued items are removed before stopping, so when the current item stops and the engine
        // moves to the queue, no item of that category is left to start.
        removeCategory(category);
        tts.stopCategory(category);
    }

    @Override
    public void removeCategory(int category) {
        tts.removeCategory(category);
    }
}
