/*
 * Exposes text-to-speech and audio playback to script as the VoicePrompt component. TTS work goes
 * through a static TTSWrapper that host code installs with registerTTS. Until then the TTS queries
 * report false, the control methods do nothing, and the TTS play methods report failure. Audio
 * clips go through the MediaPlayerControl singleton instead. Play callbacks get 1 when playback
 * finishes, and 0 when input is rejected, playback is stopped, or an error occurs.
 */
package com.didi.daijia.hummer.component;

import android.text.TextUtils;

import com.didi.daijia.voice.audio.MediaPlayerControl;
import com.didi.daijia.voice.tts.SpeechError;
import com.didi.daijia.voice.tts.TTSPriority;
import com.didi.daijia.voice.tts.TTSWrapper;
import com.didi.daijia.voice.tts.TtsPlayStateCallback;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;

@Component("VoicePrompt")
public class HMVoicePrompt {

    /**
     * Static, so it is shared by every component instance. It stays null until registerTTS runs,
     * and any later registerTTS call replaces it.
     */
    private static TTSWrapper sTtsWrapper;
    /**
     * Values sent to every play callback in this class: 0 for failure, 1 for success.
     */
    private static final int FAILED = 0, SUCCESS = 1;

    public static void registerTTS(TTSWrapper ttsWrapper) {
        sTtsWrapper = ttsWrapper;
    }

    @JsMethod("isPlaying")
    public static boolean isPlaying() {
        // True when either TTS or the media player is playing. The TTS check runs first, so the
        // media player is queried only when TTS is idle.
        return isTtsPlaying() || isVoicePlaying();
    }

    @JsMethod("isTtsPlaying")
    public static boolean isTtsPlaying() {
        // Without a registered wrapper, TTS is reported as not playing rather than failing.
        return sTtsWrapper == null ? false : sTtsWrapper.isPlaying();
    }

    @JsMethod("isVoicePlaying")
    public static boolean isVoicePlaying() {
        return MediaPlayerControl.getInstance().isPlaying();
    }

    @JsMethod("stopTts")
    public static void stopTts() {
        if (sTtsWrapper != null) {
            sTtsWrapper.stop();
        }
    }

    @JsMethod("pauseTts")
    public static void pauseTts() {
        if (sTtsWrapper != null) {
            sTtsWrapper.pause();
        }
    }

    @JsMethod("resumeTts")
    public static void resumeTts() {
        if (sTtsWrapper != null) {
            sTtsWrapper.resume();
        }
    }

    @JsMethod("stopAndRemoveTtsQueue")
    public static void stopAndRemoveTtsQueue() {
        if (sTtsWrapper != null) {
            // Clears the wrapper's queue; the stop and the clear are both left to clearQueue.
            sTtsWrapper.clearQueue();
        }
    }

    /**
     * 播放语音（会根据优先级插队播放）
     *
     * @param text     播放的语音文字
     * @param priority 优先级
     */

    @JsMethod("playTtsByPriority")
    public static void playTtsByPriority(String text, int priority, final JSCallback jsCallback) {
        // A missing wrapper or empty text reports FAILED right away and queues nothing, so the
        // callback gets a single failure reply.
        if (sTtsWrapper == null) {
            if (jsCallback != null) {
                jsCallback.F(FAILED);
            }
            return;

        } else if (TextUtils.isEmpty(text)) {
            if (jsCallback != null) {
                jsCallback.F(FAILED);
            }
            return;
        }
        // onStart sends nothing. Only the end of playback replies: SUCCESS on finish, FAILED on
        // stop or error.
        TtsPlayStateCallback callback = new TtsPlayStateCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (jsCallback != null) {
                    jsCallback.F(SUCCESS);
                }
            }

            @Override
            public void onStop() {
                if (jsCallback != null) {
                    jsCallback.F(FAILED);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (jsCallback != null) {
                    jsCallback.F(FAILED);
                }
            }
        };
        // Script priorities 1, 2 and 3 map to the wrapper values 10, 5 and 1, so priority 1 passes
        // the largest number. Any other value, such as the default 0, queues nothing and reports
        // FAILED. Integer.MIN_VALUE is passed as the last argument in every case.
        switch (priority) {
            case 1:
                sTtsWrapper.postPlay(text, callback, 10, Integer.MIN_VALUE);
                break;
            case 2:
                sTtsWrapper.postPlay(text, callback, 5, Integer.MIN_VALUE);
                break;
            case 3:
                sTtsWrapper.postPlay(text, callback, 1, Integer.MIN_VALUE);
                break;
            default:
                if (jsCallback != null) {
                    jsCallback.F(FAILED);
                }
                break;
        }
    }

    /**
     * 播放语音（会根据优先级插队播放）
     *
     * @param text    播放的语音文字
     * @param atFirst 是否优先播放
     */

    @JsMethod("insetTtsAtFirst")
    public static void insetTtsAtFirst(String text, boolean atFirst, final JSCallback jsCallback) {
        // Same guards as playTtsByPriority: no wrapper or empty text reports FAILED and plays
        // nothing.
        if (sTtsWrapper == null) {
            if (jsCallback != null) {
                jsCallback.F(FAILED);
            }
            return;

        } else if (TextUtils.isEmpty(text)) {
            if (jsCallback != null) {
                jsCallback.F(FAILED);
            }
            return;
        }

        // Same reply rules as in playTtsByPriority: nothing on start, SUCCESS on finish, FAILED on
        // stop or error.
        TtsPlayStateCallback callback = new TtsPlayStateCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                if (jsCallback != null) {
                    jsCallback.F(SUCCESS);
                }
            }

            @Override
            public void onStop() {
                if (jsCallback != null) {
                    jsCallback.F(FAILED);
                }
            }

            @Override
            public void onError(SpeechError error) {
                if (jsCallback != null) {
                    jsCallback.F(FAILED);
                }
            }
        };

        // When atFirst is true, the text goes through playWithCallback. Otherwise it is queued
        // with a value from TTSPriority.HIGHEST_PRIORITY_COUNTER, which incrementAndGet raises on
        // every call, so each later call passes a larger value than the one before.
        if (atFirst) {
            sTtsWrapper.playWithCallback(text, callback);

        } else {
            sTtsWrapper.postPlay(text, callback, TTSPriority.HIGHEST_PRIORITY_COUNTER.incrementAndGet(), Integer.MIN_VALUE);
        }
    }

    @JsMethod("stopVoice")
    public static void stopVoice() {
        MediaPlayerControl.getInstance().stop();
    }

    @JsMethod("playVoice")
    public static void playVoice(String voiceUrl, final JSCallback jsCallback) {
        // An empty or null URL reports FAILED and never reaches the media player.
        if (TextUtils.isEmpty(voiceUrl)) {
            if (jsCallback != null) {
                jsCallback.F(FAILED);
            }
            return;
        }

        // Only completion is reported. For a non-empty URL this method never sends FAILED itself,
        // so a callback may get no reply at all if completion never happens.
        MediaPlayerControl.getInstance().play(voiceUrl, () -> {
            if(jsCallback != null){
                jsCallback.F(SUCCESS);
            }
        });
    }
}
