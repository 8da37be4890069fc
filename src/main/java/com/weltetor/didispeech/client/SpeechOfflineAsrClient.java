/*
 * Wraps an offline native word-recognition engine behind a process-wide client that reports
 * results and errors to one OfflineAsrClientListener. Two bits in stateFlags track progress: init
 * sets the init bit, start sets the running bit, stop clears it and exit clears the init bit.
 * Commands travel as named events through EventManagerWord, and its word.* callbacks come back to
 * onEvent. recognize instead calls the native engine directly. Both paths report recognized text
 * as status 3002.
 */
package com.weltetor.didispeech.client;

import android.content.Context;
import android.text.TextUtils;

import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.utils.Er;
import com.weltetor.didispeech.framework.utils.FileUtils;
import com.weltetor.didispeech.framework.utils.JsonUtils;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.jni.WordJni;
import com.weltetor.didispeech.word.EventManagerWord;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 离线唤醒word sdk的唤醒封装
 */
public class SpeechOfflineAsrClient implements EventListener {

    public static SpeechOfflineAsrClient instance;

    public EventManagerWord eventManager;

    public Context context;

    public static class WordUpClientHolder {
        /**
         * Holder-class idiom: the single instance is built when the holder class is first loaded.
         */
        public static SpeechOfflineAsrClient INSTANCE = new SpeechOfflineAsrClient();
    }

    /**
     * Every call overwrites context and listener on the shared instance, so the most recent
     * caller's listener receives all later callbacks.
     */
    public static SpeechOfflineAsrClient getInstance(Context context, OfflineAsrClientListener listener) {
        instance = WordUpClientHolder.INSTANCE;
        instance.context = context.getApplicationContext();
        instance.listener = listener;
        return instance;
    }

    public static final int ERROR_SDK_UNKNOWN = 40001;

    public Map params;

    /**
     * Bit 0 (flagInit = 1) marks a successful init; bit 1 (flagRunning = 2) marks a started
     * engine.
     */
    public int stateFlags = 0;

    public final int flagInit = 1;

    public final int flagRunning = 1 << 1;

    public OfflineAsrClientListener listener;

    private SpeechOfflineAsrClient() {
        eventManager = new EventManagerWord();
        eventManager.registerListener(this);
    }

    /**
     * Synchronized so that only one native recognize call runs at a time. A non-empty result is
     * both returned and sent as 3002; an empty result is only returned.
     */
    public synchronized String recognize(byte[] frame, int audio_len, boolean isLast) {
        String word = WordJni.recognize(frame, audio_len, isLast);
        if (!TextUtils.isEmpty(word)) {
            listener.onEventStatusChange(3002, word);
        }
        return word;
    }

    @Override
    public void onEvent(String name, String params, byte[] data, int offset, int length) {
        // Events other than these three names are ignored.
        switch (name) {
            case "word.result":
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String result = jsonObject.optString("result");
                    listener.onEventStatusChange(3002, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "word.ready":
                listener.onEventStatusChange(3001, params);
                break;

            case "word.error":
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String errorStr = jsonObject.getString("error");
                    // Both the numeric code and the message are derived by Er from the single
                    // error string.
                    listener.onError(Er.getCode(errorStr), Er.getMessage(errorStr));
                } catch (JSONException e) {
                    SpeechLogger.error("json is error ==" + e.getMessage());
                }
                break;
        }
    }

    public int init() {
        // Once the init bit is set, later calls return at once without touching native code.
        if ((stateFlags & flagInit) > 0) {
            SpeechLogger.info("the offline is init ----->>>");
            return 0;
        }
        // The word_res assets are copied to app data first, and the native engine is given the
        // res_file path inside the copied folder.
        String wordResDir = FileUtils.assetsFileToData(instance.context, "word_res") + File.separator + "word_res";
        String res = wordResDir + "/res_file";
        int ret = WordJni.init(res);
        // Returns 0 in both cases. A native failure is reported only through onError 5001 and by
        // leaving the init bit clear, which makes start fail later.
        if (ret != 0) {
            listener.onError(5001, "sdk init is fail");
        } else {
            stateFlags |= flagInit;
        }
        return 0;
    }

    public int start(Map<String, Object> params) {
        // Start is refused until init has succeeded, with onError 5001 and -1.
        if ((stateFlags & flagInit) <= 0) {
            listener.onError(5001, "start sdk init is fail");
            return -1;
        }
        if (params == null) {
            params = new HashMap<>();
        }
        this.params = params;
        // Null params become an empty map, and the map is stored and then serialized as the
        // word.start argument.
        String json = JsonUtils.paseHashMap(params).toString();
        eventManager.send("word.start", json, null, 0, 0);
        stateFlags |= flagRunning;
        return 0;
    }

    public int stop() {
        if ((stateFlags & flagRunning) <= 0) {
            return -1;
        }
        SpeechLogger.info("the wake client is stop");
        eventManager.send("word.stop", null, null, 0, 0);
        stateFlags &= ~flagRunning;
        return 0;
    }

    public int resume() {
        // Pause and resume only require the running bit and do not change stateFlags.
        if ((stateFlags & flagRunning) <= 0) {
            return -1;
        }
        SpeechLogger.info("the wake client is resume");
        eventManager.send("word.resume", null, null, 0, 0);
        return 0;
    }

    public int pause() {
        if ((stateFlags & flagRunning) <= 0) {
            return -1;
        }
        SpeechLogger.info("the wake client is pause");
        eventManager.send("word.pause", null, null, 0, 0);
        return 0;
    }

    public int exit() {
        if ((stateFlags & flagInit) <= 0) {
            listener.onError(5001, "sdk init is fail");
            return -1;
        }
        SpeechLogger.info("the wake client is exit");
        eventManager.send("word.exit", null, null, 0, 0);
        // Only the init bit is cleared, so init must run again before start.
        stateFlags &= ~flagInit;
        return 0;
    }

}
