/*
 * Wraps a multi-ASR event manager as one app-wide client that turns its named events into numeric
 * status callbacks on the UI thread. start cancels any prior run, builds a fresh event manager,
 * registers eventListener and sends the start command with the intent's extras as JSON. Each
 * cancel increments session. Handlers capture the session when an event arrives and compare it
 * again when the posted task runs, so results, partials and audio from a cancelled run are
 * dropped. The flags cancelled, vadStarted and micOpen, which the UI-thread handlers read and
 * write, gate which events reach the listener.
 */
package com.weltetor.didispeech.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltetor.didispeech.asr.EventManagerMultiAsr;
import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.utils.ArgsUtil;
import com.weltetor.didispeech.framework.utils.Er;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;
import com.weltetor.didispeech.framework.utils.UiThreadTask;

import java.util.Map;

import org.json.JSONObject;

public class SpeechAsrClient {

    /**
     * Lazily created by getInstance and kept for the process; release cancels the current run but
     * leaves the instance set.
     */
    public static SpeechAsrClient instance;

    public final Context context;

    public EventManager eventManager;

    public SpeechAsrClientListener listener;

    private static final String mUrl = "https://asr.example/asr/v2";

    /**
     * Set by cancel and cleared by start; only partial results and audio check it.
     */
    public volatile boolean cancelled = false;

    /**
     * Cleared on the ready event and set on the VAD begin event, so audio is forwarded only after
     * speech onset has been reported.
     */
    public volatile boolean vadStarted = false;

    /**
     * Set on ready and cleared after the closed event is reported, so each mic opening yields at
     * most one 1009 callback.
     */
    public volatile boolean micOpen = false;

    /**
     * Generation counter bumped by each cancel; handlers compare it with the value captured when
     * their event arrived.
     */
    private volatile int session = 0;

    public final String logPrefix = "SpeechAsrClient--->";

    public SpeechAsrClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lazy creation. Only the first caller's context is used, reduced to its
     * application context.
     */
    public static SpeechAsrClient getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechAsrClient.class) {
                if (instance == null) {
                    instance = new SpeechAsrClient(context);
                }
            }
        }
        return instance;
    }

    /**
     * Runs on whatever thread the event manager calls from. Each branch posts its work to the UI
     * thread, so listener callbacks and flag changes all happen there.
     */
    public final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String name, final String params, final byte[] data, final int offset, final int length) {
            SpeechLogger.debug(logPrefix + "asr event get " + name);
            // Captured here, before posting, so a cancel that happens between arrival and
            // execution makes the comparison fail.
            final int eventSession = session;
            if ("newasr.finish".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null && eventSession == session) {
                            try {
                                JSONObject jsonObject = new JSONObject(params);
                                // A missing is_final counts as final, giving 1010. An explicit
                                // false gives 1011, a non-final result.
                                boolean isFinal = jsonObject.optBoolean("is_final", true);
                                SpeechLogger.debug(logPrefix + "test asr result ui post newasr finish isFinal=" + isFinal + jsonObject.optString("asr_result"));
                                if (!isFinal) {
                                    listener.onEventStatusChange(1011, jsonObject.optString("asr_result"));
                                } else {
                                    listener.onEventStatusChange(1010, jsonObject.optString("asr_result"));
                                }
                            } catch (Exception e) {
                                SpeechLogger.error(logPrefix + "test asr result error=" + e.getMessage());
                            }
                        }
                    }
                });
            }

            if ("asr2v.closed".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only one closed notification is reported per mic opening, and none if
                        // ready never arrived.
                        if (micOpen) { //打开了麦克风才去上报事件
                            SpeechLogger.debug(logPrefix + "test asr result the mic is closed");
                            if (listener != null) {
                                listener.onEventStatusChange(1009, params);
                            }
                            micOpen = false;
                        }
                    }
                });
            }

            if ("asr2v.partial".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && eventSession == session) {
                            // Unlike some other branches, this one and the finish, ready, begin,
                            // audio and error branches call listener without a null check.
                            listener.onEventStatusChange(1006, params);
                        }
                    }
                });
            }

            if ("asr2v.finish".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.info(logPrefix + "the asr is end-->" + params);
                        if (eventSession != session) {
                            return;
                        }
                        listener.onEventStatusChange(1007, params);
                    }
                });
            }


            if ("asr2v.ready".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        // Ready starts a new capture, so the VAD flag is reset and the mic is
                        // marked open before the listener hears 1001.
                        vadStarted = false;
                        micOpen = true;
                        listener.onEventStatusChange(1001, "");
                    }
                });
            }

            if ("asr2v.begin".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.info(logPrefix + "the vad start");
                        listener.onEventStatusChange(1002, "");
                        vadStarted = true;
                    }
                });
            }

            if ("asr2v.audio".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled && vadStarted && eventSession == session) {
                            // The payload is the slice data[offset, offset + length), copied into
                            // its own array of exactly length bytes.
                            byte[] audio = new byte[length];
                            System.arraycopy(data, offset, audio, 0, length);
                            listener.onEventStatusChange(1004, audio);
                            // The same chunk is reported twice, first as raw bytes (1004) and then
                            // as a volume level computed from it (1003).
                            float evaluate = SpeechStreamUtil.calculateVolume(audio);
                            listener.onEventStatusChange(1003, evaluate);
                        }
                    }
                });
            }

            if ("asr2v.end".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.info(logPrefix + "the vad end");
                        if (listener != null) {
                            listener.onEventStatusChange(1005, params);
                        }
                    }
                });
            }

            if ("asr2v.error".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The error text comes from the asr_error field and is mapped to a
                            // numeric code by Er. Parse failures are only printed, so a malformed
                            // error event reaches no listener.
                            String errorMessage = new JSONObject(params).getString("asr_error");
                            listener.onError(Er.getCode(errorMessage), errorMessage);
                            SpeechLogger.error(logPrefix + "error==" + errorMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            if ("asr2v.silence.timeout".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.debug(logPrefix + "the vad silence timeout,param = " + params);
                        if (listener != null) {
                            listener.onEventStatusChange(1012, "");
                        }
                    }
                });
            }

            // 服务器请求借用麦克风
            if ("asr2v.lease.requested".equals(name)) {
                UiThreadTask.post(new Runnable() {
                    @Override
                    public void run() {
                        SpeechLogger.debug(logPrefix + "lease requested by server");
                        if (listener != null) {
                            listener.onEventStatusChange(1013, "");
                        }
                    }
                });
            }
        }
    };

    /**
     * Each call makes a new manager, and the previous one is not unregistered here; cancel does
     * that.
     */
    public final void initEventManager(Context context) {
        eventManager = new EventManagerMultiAsr(context);
        eventManager.registerListener(eventListener);
    }

    public final String buildArgsJson(Intent intent) {
        Bundle bundle = intent.getExtras();
        // Extras are converted to a map by ArgsUtil using the named config file, then serialized
        // as the start command's JSON argument.
        ArgsUtil util = ArgsUtil.getInstance(context, "assistant-config.xml");
        Map<String, Object> args = util.toMap(bundle);
        return new JSONObject(args).toString();
    }

    /**
     * Returns 0 once the start command is sent. It returns 1 when intent or callback is null, but
     * cancel, manager creation and listener assignment have already happened by then.
     */
    public int start(Intent intent, SpeechAsrClientListener callback) {
        // Cancelling first invalidates the old session and unregisters eventListener from the old
        // manager, so its late events cannot reach the new run.
        cancel();
        initEventManager(context);
        this.listener = callback;
        if (intent == null || callback == null) {
            return 1; // 失败
        }
        if (TextUtils.isEmpty(intent.getStringExtra("url"))) {
            // A missing or empty url extra is replaced with the built-in service address. A
            // missing vad_is_on defaults to 1, while an explicit value is kept.
            intent.putExtra("url", mUrl);
        }
        intent.putExtra("vad_is_on", intent.getIntExtra("vad_is_on", 1));
        // Cleared only after the previous run's cancel, so new partials and audio are allowed
        // through.
        cancelled = false;
        eventManager.send("asr2v.start", buildArgsJson(intent), null, 0, 0);
        return 0;
    }

    public void stop() {
        if (eventManager != null) {
            eventManager.send("asr2v.stop", null, null, 0, 0);
        }
    }

    /**
     * Before the first start eventManager is null and this does nothing, including leaving session
     * unchanged.
     */
    public void cancel() {
        if (eventManager != null) {
            cancelled = true;
            // Incrementing this makes every already-posted task that checks the session discard
            // its event.
            session++;
            eventManager.send("asr2v.cancel", null, null, 0, 0);
            eventManager.unregisterListener(eventListener);
        }
    }

    public void setListener(SpeechAsrClientListener callback) {
        this.listener = callback;
    }

    public void release() {
        if (instance != null) {
            synchronized (SpeechAsrClient.class) {
                if (instance != null) {
                    cancel();
                }
            }
        }
    }

}
