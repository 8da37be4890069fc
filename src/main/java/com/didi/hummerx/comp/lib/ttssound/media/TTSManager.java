/*
 * Wraps a TTS engine, by default the DidiTTS singleton, behind the same TTS interface and forwards
 * most calls unchanged to delegate. On top of that it adds priority playback: playByLevel and
 * playWithPriority turn text into TtsContent through newContent and postPlay. postPlay either
 * plays the item at once or queues it, depending on whether the delegate is speaking. AudioTask
 * objects pass through to an optional AudioListener, and setDelegate can swap in another engine at
 * run time.
 */
package com.didi.hummerx.comp.lib.ttssound.media;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummerx.comp.lib.ttssound.model.AudioTask;
import com.didi.hummerx.comp.lib.ttssound.tts.DidiTTS;
import com.didi.hummerx.comp.lib.ttssound.tts.SpeechError;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsContent;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsPlayStateCallback;
import com.didiglobal.express.driver.service.log.LogService;

public class TTSManager  implements TTS {

    public static final String TAG = "AudioPlay";

    /**
     * Target of all forwarded calls; setDelegate can replace it but ignores null.
     */
    public TTS delegate;

    /**
     * Shared callback for playWithPriority; while it is unset, EMPTY_CALLBACK is used instead.
     */
    public TtsPlayStateCallback playStateCallback;
    public AudioListener audioListener;

    /**
     * No-op callback, so every TtsContent built here gets a non-null callback.
     */
    public final TtsPlayStateCallback EMPTY_CALLBACK = new TtsPlayStateCallback() {
        @Override
        public void onPlayError(SpeechError speechError) {}
        @Override
        public void onPlayCancel() {}
        @Override
        public void onPlayFinish() {}
        @Override
        public void onPlayStart() {}
    };

    public TTSManager(Context context) {
        delegate = DidiTTS.getInstance(context);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void play(TtsContent content) {
        delegate.play(content);
    }

    @Override
    public int getQueueSize() {
        return delegate.getQueueSize();
    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void setSpeed(int speed) {
        delegate.setSpeed(speed);
    }

    @Override
    public void setVolume(int vol) {
        delegate.setVolume(vol);

    }

    @Override
    public void enqueue(TtsContent ttsInfo) {
        delegate.enqueue(ttsInfo);
    }

    @Override
    public void release() {
        delegate.release();
    }

    @Override
    public void destroy() {
        delegate.destroy();
    }

    @Override
    public boolean isPlaying() {
        return delegate.isPlaying();
    }

    public final TtsContent newContent(String storedText, TtsPlayStateCallback callback) {
        if (callback == null) {
            callback = EMPTY_CALLBACK;
        }
        return new TtsContent(storedText, callback);
    }

    /**
     * Level 0 maps to HIGH, 1 to NORMAL and 2 to LOW; any other level plays nothing.
     */
    public void playByLevel(String text, int level) {
        switch (level) {
            case 0:
                playWithPriority(text, TTSPriority.HIGH);
                break;
            case 1:
                playWithPriority(text, TTSPriority.NORMAL);
                break;
            case 2:
                playWithPriority(text, TTSPriority.LOW);
                break;
        }
    }

    public void playWithPriority(String text, int priority) {
        postPlay(text, priority, playStateCallback == null ? EMPTY_CALLBACK : playStateCallback);
    }

    public void postPlay(String content, int priority, TtsPlayStateCallback callback) {
        // Only the log text is shortened: a 25-character text shows its first 20 characters plus
        // "...", null logs as null, and the full content still goes into TtsContent.
        String displayContent = (content != null && content.length() > 20)
                ? content.substring(0, 20) + "..."
                : content;
        LogService.getInstance().infoWithTag(TAG, "【TTSManager】postPlay 内容: " + displayContent +
                ", 优先级=" + priority + ", 当前正在播放=" + delegate.isPlaying());

        TtsContent info = newContent(content, callback);
        info.setPriority(priority);
        // Every item posted here is neither interruptible nor sticky.
        info.setInterruptible(false);
        info.setSticky(false);
        // Queued while the delegate is speaking; otherwise played at once through play, which
        // forwards to delegate.play.
        if (delegate.isPlaying()) {
            LogService.getInstance().infoWithTag(TAG, "【TTSManager】当前正在播放, 加入队列");
            delegate.enqueue(info);
        } else {
            LogService.getInstance().infoWithTag(TAG, "【TTSManager】当前空闲, 立即播放");
            play(info);
        }
    }

    public void setAudioListener(AudioListener audioListener) {
        this.audioListener = audioListener;
    }

    /**
     * Tasks are dropped silently when no listener is set.
     */
    public void dispatchAudioTask(AudioTask task) {
        if (this.audioListener == null) {
            return;
        }
        this.audioListener.onAudioTask(task);
    }

    public void setPlayStateCallback(TtsPlayStateCallback callback) {
        this.playStateCallback = callback;
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    public void setDelegate(TTS tts) {
        if (tts != null) {
            this.delegate = tts;
        }
    }

    /**
     * One value sets both volume and speed: volume goes through setVolume and speed goes straight
     * to the delegate, so both end at the delegate.
     */
    public void setSpeedAndVolume(int speedVolume) {
        setVolume(speedVolume);
        delegate.setSpeed(speedVolume);
    }

    @Override
    public void remove(String storedText) {
        // Null or empty text is ignored.
        if (!TextUtils.isEmpty(storedText)) {
            delegate.remove(storedText);
        }
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    /**
     * Calls the delegate's stop, unlike stop() below, which only calls clear().
     */
    public void stopImmediately() {
        delegate.stop();
    }

    @Override
    public void stop() {
        LogService.getInstance().infoWithTag(TAG, "【TTSManager】停止播放, 队列大小=" + delegate.getQueueSize());
        // The queue size is logged before clear() runs on the delegate.
        clear();
    }

}
