/* Stand-in for the on-device speech engine SDK (outside code). The engine (native, with its model
 * files) can't run here: this stand-in keeps its params and plays nothing; a text to speak goes
 * through start and finish at once, on the main thread, so the callers' queues go on. Without an
 * initialised engine it answers with an error. */
package com.didi.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.didi.speechsynthesizer.publicutility.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    public static final String TTS_SPEECH_MODEL_FILE = "tts_speech_model_file";
    public static final String TTS_TEXT_MODEL_FILE = "tts_text_model_file";
    /** Error code: the engine was not initialised. */
    public static final int ERROR_NOT_INIT = 2001;

    private final Map<String, String> params = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private SpeechSynthesizerListener listener;
    private boolean initialised;
    private boolean playing;
    private boolean paused;

    private SpeechSynthesizer(SpeechSynthesizerListener listener) {
        this.listener = listener;
    }

    public static SpeechSynthesizer newInstance(int type, Context context, SpeechSynthesizerListener listener) {
        return new SpeechSynthesizer(listener);
    }

    public int setParam(String key, String value) {
        params.put(key, value);
        return 0;
    }

    public int initEngine() {
        initialised = true;
        return 0;
    }

    public int synthesizeAndSpeak(String text, boolean play, SpeechSynthesizerListener speechListener) {
        final SpeechSynthesizerListener target = speechListener != null ? speechListener : listener;
        if (!initialised) {
            if (target != null) {
                main.post(() -> target.onError(this, new SpeechError(ERROR_NOT_INIT, "engine not initialised")));
            }
            return ERROR_NOT_INIT;
        }
        playing = true;
        main.post(() -> {
            if (target == null) {
                playing = false;
                return;
            }
            target.onStartWorking(this);
            target.onSpeechStart(this);
            target.onSynthesizeFinish(this);
            playing = false;
            target.onSpeechFinish(this);
        });
        return 0;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int cancel() {
        playing = false;
        if (listener != null) {
            listener.onCancel(this);
        }
        return 0;
    }

    public int releaseSynthesizer() {
        initialised = false;
        playing = false;
        return 0;
    }
}
