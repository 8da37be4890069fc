/*
 * Routes one speech recognition session between the client, the vad module and the net module.
 * send parses the JSON and handleEvent maps each event name: asr2v.start creates the vad module
 * and starts the mic, mic2v.beginning creates the net module and sends net.start, net.start-called
 * sends mic2v.record, and dec.data chunks go to the net module. Module events reach listeners
 * under asr2v names. The volatile cancelled and finished flags, reset on each start, suppress
 * later events once a session is cancelled or has failed.
 */
package com.weltetor.didispeech.asr;

import android.content.Context;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.framework.utils.NetUtil;
import com.weltetor.didispeech.SpeechLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * SpeechAsr适配多个Asr类
 * <p>
 * Routes events between the vad module, the net module and the registered listeners.
 */
public class EventManagerMultiAsr implements EventManager, Supporter.PcmConsumer {

    public final Context context;
    /**
     * Replaced on every asr2v.start; netAsr is replaced on every mic2v.beginning.
     */
    public EventAsrVad vadAsr;
    public EventAsrNet netAsr;
    public List<EventListener> listeners = new ArrayList<>();
    public volatile boolean cancelled = false;
    public volatile boolean finished = false;

    public EventManagerMultiAsr(Context v) {
        context = v;
    }

    /**
     * A null json maps to a new empty JSONObject. Any exception from handling is printed and not
     * rethrown to the caller.
     */
    @Override
    public void send(String name, String json, byte[] data, int offset, int length) {
        // Any exception from parsing or from handleEvent, including those thrown while forwarding
        // to modules or listeners, is printed and swallowed.
        JSONObject params = null;
        try {
            if (json == null) {
                params = new JSONObject();
            } else {
                params = new JSONObject(json);
            }
            handleEvent(name, params, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void unregisterListener(EventListener listener) {
        // The list's own monitor guards registration and dispatch, so registration waits while a
        // dispatch is in progress.
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void onPcmFeed(byte[] audio, int length) {
    }

    public EventAsrVad getVadAsr() {
        return vadAsr;
    }

    /**
     * Listeners are called while the lock is held and the list is being iterated, so a listener
     * must not register or unregister from inside onEvent; null params are sent as the empty JSON
     * string.
     */
    public final void dispatchToListeners(String name, JSONObject params, byte[] data, int offset, int length) {
        synchronized (this.listeners) {
            if (this.listeners.size() > 0) {
                synchronized (this.listeners) {
                    for (EventListener listener : listeners) {
                        listener.onEvent(name, params != null ? params.toString() : EventManager.EMPTY_JSON.toString(), data, offset, length);
                    }
                }
            }
        }
    }

    public final void handleEvent(String name, JSONObject params, byte[] data, int offset, int length) throws Exception {
        switch (name) {
            //asr start: check the network, then start the vad module
            case "asr2v.start":
                SpeechLogger.info("asr start---" + params.toString());
                // Without a network the error goes straight to listeners as code 2001, and no vad
                // module is created.
                if (!NetUtil.isNetworkAvailable(this.context)) {
                    params.put("asr_error", "2001#can't connect to network");
                    dispatchToListeners("asr2v.error", params, null, 0, 0);
                    return;
                }
                vadAsr = new EventAsrVad();
                vadAsr.attachTo(this);
                // The flags are reset before mic2v.start so the new session's ready and beginning
                // events are not suppressed.
                cancelled = false;
                finished = false;
                vadAsr.onEvent("mic2v.start", params.toString(), null, 0, 0);
                break;
            case "asr2v.stop":
                if (finished || cancelled) {
                    return;
                }
                SpeechLogger.info("asr --stop");
                if (vadAsr != null) {
                    vadAsr.onEvent("mic2v.stop", params.toString(), null, 0, 0);
                }
                break;
            case "asr2v.cancel":
                SpeechLogger.info("asr --cancel");
                // The flag is set before the modules are cancelled, so guarded events raised
                // during teardown are dropped; the message pool is then cleared.
                cancelled = true;
                if (vadAsr != null) {
                    vadAsr.onEvent("mic2v.cancel", params.toString(), null, 0, 0);
                }
                if (netAsr != null) {
                    netAsr.onEvent("dec.cancel", params.toString(), null, 0, 0);
                }
                EventManagerMessagePool.clear();
                break;
            case "asr2v.finish":
                // Finishing stops the vad module through mic2v.cancel before the result goes to
                // listeners.
                if (cancelled) {
                    return;
                }
                if (vadAsr != null) {
                    vadAsr.onEvent("mic2v.cancel", params.toString(), null, 0, 0);
                }
                dispatchToListeners(name, params, data, offset, length);
                break;
            case "newasr.finish":
                SpeechLogger.debug("test asr result newasr.finish" + params.toString());
                dispatchToListeners(name, params, null, 0, 0);
                break;
            // Close is forwarded even after cancel or finish, so listeners always hear
            // asr2v.closed.
            case "mic2v.closed":
                SpeechLogger.debug("test asr result get closed send asr close" + params.toString());
                dispatchToListeners("asr2v.closed", params, null, 0, 0);
                break;
            case "mic2v.ready":
                if (finished || cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.ready", params, null, 0, 0);
                break;
            case "mic2v.beginning":
                if (finished || cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.begin", params, null, 0, 0);
                // A new net module is created for each speech beginning, started with idx 0 in its
                // params.
                netAsr = new EventAsrNet();
                params.put("idx", 0);
                netAsr.attachTo(this);
                netAsr.onEvent("net.start", params.toString(), null, 0, 0);
                break;
            case "mic2v.error":
                // finished is set before the cancel check so later ready, beginning and partial
                // events are dropped even after a cancel.
                finished = true;
                if (cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.error", params, null, 0, 0);
                if (netAsr != null) {
                    netAsr.onEvent("net.error", params.toString(), null, 0, 0);
                }
                cancelled = true;
                break;
            case "mic2v.stop-called":
                if (finished || cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.end", params, null, 0, 0);
                break;
            case "dec.data":
                SpeechLogger.debug("test asr dec data");
                if (netAsr != null) {
                    netAsr.onEvent("dec.data", params.toString(), data, 0, length);
                }
                break;
            case "net.start-called":
                if (finished || cancelled) {
                    return;
                }
                // Assumes vadAsr is set, which holds after an asr2v.start.
                vadAsr.onEvent("mic2v.record", params.toString(), null, 0, 0);
                break;
            case "net.error":
                if (cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.error", params, null, 0, 0);
                if (vadAsr != null) {
                    vadAsr.onEvent("mic2v.error", params.toString(), null, 0, 0);
                }
                // Set after the vad module is told to error so that its own guarded events that
                // follow are suppressed.
                cancelled = true;
                break;
            case "asr2v.error":
                if (cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.error", params, null, 0, 0);
                break;
            case "asr2v.lease.requested":
                if (cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.lease.requested", params, null, 0, 0);
                break;
            case "asr2v.partial":
                // Partial results stop after an error or cancel, while a silence timeout is
                // dropped only after a cancel.
                if (finished || cancelled) {
                    return;
                }
                dispatchToListeners(name, params, data, offset, length);
                break;
            case "asr2v.silence.timeout":
                if (cancelled) {
                    return;
                }
                dispatchToListeners("asr2v.silence.timeout", params, null, 0, 0);
                break;
        }
    }

}
