/*
 * Routes speech-detection events between a client listener and a VAD engine chosen when the
 * manager is built. handleEvent translates client names such as detect.start, detect.data,
 * detect.stop and detect.exit into vad.* events for the engine. The same switch also accepts
 * vad.started, vad.error, detect.asr and detect.result, and re-emits them to the listener under
 * detect.* names. Listener callbacks are posted to the main looper, so they run on the main thread
 * whatever thread raised the event.
 */
package com.weltetor.speechdetect;

import android.os.Handler;
import android.os.Looper;

import com.weltetor.speechdetect.dnn.EventDnnVad;
import com.weltetor.speechdetect.framework.event.EventListener;
import com.weltetor.speechdetect.framework.event.EventManager;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.speechdetect.vad.EventManagerVad;

/**
 * 语音识别 Detect 实现层
 */
public class EventManagerDetect implements EventManager {
    /**
     * Bound to the main looper so every callback posted by notifyListener runs on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public EventManager.Event event;


    public EventListener listener;


    public EventManagerDetect() {
        // The feature toggle picks between the DNN-based engine and the other VAD engine. Both are
        // driven only through the Event interface, so the rest of this class is the same either
        // way.
        boolean isEnable = SpeechApolloUtil.isToggleAllowed("Android_vad_new_dnn_tag");
        if (isEnable) {
            this.event = new EventDnnVad();
        } else {
            this.event = new EventManagerVad();
        }
    }

    /**
     * 发送事件
     *
     * @param name     事件名称
     * @param params   参数，json格式，每个不同的事件有不同的参数定义
     * @param data     音频数据
     * @param dataLen  音频数据的大小
     * @param intExtra 附加的整型参数
     */
    @Override
    public void sendEvent(String name, String params, byte[] data, int dataLen, int intExtra) {
        // Exceptions from handleEvent or the engine are printed and swallowed, so a failing event
        // never reaches the caller.
        try {
            handleEvent(name, params, data, dataLen, intExtra);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加listener
     *
     * @param listener
     */
    @Override
    public void setListener(EventListener listener) {
        this.listener = listener;
    }

    /**
     * 删除指定的listener
     *
     * @param listener
     */
    @Override
    public void removeListener(EventListener listener) {
        // Only one listener slot exists, and this clears it whichever listener is passed.
        this.listener = null;
    }

    public final void notifyListener(final String name, final String params, final byte[] byteData, int intData, int intExtra) {
        synchronized (this) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read again on the main thread because removeListener may
                        // have cleared it between posting and running.
                        EventListener current = listener;
                        if (current != null) {
                            current.onEvent(name, params, byteData, 0, 0);
                        }
                    }
                });
            }
        }
    }

    public final void handleEvent(final String name, String params, byte[] data, int intData, int intExtra) throws Exception {
        // Names not listed here fall through the switch and are ignored without any error.
        switch (name) {
            case "detect.start":
                // The engine is handed this manager before vad.start is sent, so its replies have
                // somewhere to go from the first event on.
                event.setEventManager(this);
                event.sendEvent("vad.start", params, null, 0, 0);
                break;
            case "vad.started":
                notifyListener("detect.ready", "", null, 0, 0);
                break;
            case "vad.error":
                notifyListener("detect.error", params, null, 0, 0);
                break;
            // Audio chunks pass straight to the engine with their length and extra argument
            // unchanged.
            case "detect.data":
                event.sendEvent("vad.send", params, data, intData, intExtra);
                break;
            case "detect.stop":
                event.sendEvent("vad.stop", params, null, 0, 0);
                break;
            case "detect.exit":
                event.sendEvent("vad.exit", params, null, 0, 0);
                break;

            case "detect.asr":
                notifyListener("detect.asr", params, null, 0, 0);
                break;

            case "detect.result":
                notifyListener("detect.result", params, null, 0, 0);
                break;
        }
    }

}
