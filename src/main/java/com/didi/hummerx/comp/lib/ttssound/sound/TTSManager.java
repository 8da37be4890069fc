/*
 * Wraps a TTS delegate, DidiTTS by default and replaceable through setDelegate, and forwards most
 * TTS interface calls to it. postPlay builds non-interruptible, non-repeatable content with a
 * priority, then enqueues it while the delegate is speaking or plays it otherwise. stop only
 * clears the delegate's queue, while stopPlaying calls the delegate's stop.
 */
package com.didi.hummerx.comp.lib.ttssound.sound;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummerx.comp.lib.ttssound.tts.DidiTTS;
import com.didi.hummerx.comp.lib.ttssound.tts.SpeechError;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsContent;
import com.didi.hummerx.comp.lib.ttssound.tts.TtsPlayStateCallback;
import com.didiglobal.express.driver.service.log.LogService;

public class TTSManager implements TTS {

    private static final String TAG = "ExpressDriver_TTSManager";

    private Context context;
    private TTS delegate;

    public TTSManager(Context context) {
        this.context = context;
        delegate = DidiTTS.getInstance(context);
    }

    /**
     * Null is ignored, so the previous delegate stays in place.
     */
    public void setDelegate(TTS tts) {
        if (tts != null) {
            delegate = tts;
        }
    }

    /**
     * Levels 0, 1 and 2 map to HIGH, NORMAL and LOW; level 1 gives priority 5. Any other level
     * drops the text silently.
     */
    public void playWithPriorityLevel(String text, int priorityLevel) {
        switch (priorityLevel) {
            case 0:
                postPlay(text, TTSPriority.HIGH);
                break;
            case 1:
                postPlay(text, TTSPriority.NORMAL);
                break;
            case 2:
                postPlay(text, TTSPriority.LOW);
                break;
            default:
                break;
        }
    }

    public void postPlay(String text, int priority) {
        LogService.getInstance().debug(TAG, "[postPlay] content:" + text + "; level: " + priority);
        TtsContent content = createContent(text);
        content.setPriority(priority);
        content.setInterruptible(false);
        content.setRepeatable(false);
        // Asks the delegate, because this class's own isPlaying always returns false.
        if (delegate.isPlaying()) {
            delegate.enqueue(content);
        } else {
            play(content);
        }
    }


    /**
     * Every state callback is empty, so start, error, completion and cancel events are discarded.
     */
    private TtsContent createContent(String text) {
        return new TtsContent(text, new TtsPlayStateCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(SpeechError speechError) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    public boolean isReady() {
        return delegate.isReady();
    }

    @Override
    public void enqueue(TtsContent content) {
        delegate.enqueue(content);
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    @Override
    public void play(TtsContent content) {
        delegate.play(content);
    }

    @Override
    public void stop() {
        // Does not call the delegate's stop; stopPlaying does that.
        LogService.getInstance().debug(TAG, "[stop] onDestory tts queue --> size = " + delegate.getQueueSize());
        clearQueue();
    }

    @Override
    public void clearQueue() {
        delegate.clearQueue();
    }

    @Override
    public void updateStreamType(int streamType) {
        delegate.updateStreamType(streamType);
    }

    public void stopPlaying() {
        delegate.stop();
    }

    @Override
    public void remove(String text) {
        // Null or empty text is not forwarded.
        if (!TextUtils.isEmpty(text)) {
            delegate.remove(text);
        }
    }

    @Override
    public int getQueueSize() {
        return delegate.getQueueSize();
    }

    @Override
    public void reset() {
        delegate.reset();
    }

    @Override
    public void destory() {
        delegate.destory();
    }

    /**
     * Sends the same value to both the delegate's setStreamType and its updateStreamType.
     */
    public void switchStreamType(int streamType) {
        setStreamType(streamType);
        delegate.updateStreamType(streamType);
    }

    @Override
    public void setStreamType(int streamType) {
        delegate.setStreamType(streamType);
    }

    /**
     * Returns false whatever the delegate's state.
     */
    @Override
    public boolean isPlaying() {
        return false;
    }
}
