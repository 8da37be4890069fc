/*
 * Runs the old wake engine as an EventManager driven by string commands. send parses the JSON
 * payload, and handleCommand maps "wp.start", "wp.stop" and "wp.release" onto recording start,
 * recording stop and a queued native release. While recording, the shared recorder pushes PCM into
 * onPcmFeed, which writes it to outputStream; run() on the single worker thread reads it back from
 * inputStream and passes each chunk to WakeUpJni. Results reach registered listeners as
 * "wp.ready", "wp.error" and "wake.up" events posted to the main thread. The volatile closed flag
 * is the shared switch: start clears it before queuing the loop, and stop sets it so the loop
 * exits.
 */
package com.weltetor.didispeech.wake;

import android.os.Handler;
import android.os.Looper;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.model.AudioRecordMode;
import com.weltetor.didispeech.framework.test.TestConfig;
import com.weltetor.didispeech.framework.utils.AudioInputOutputBuffer;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * wake事件管理器  (经典唤醒)
 */
public class EventManagerWake implements EventManager, Supporter.PcmConsumer, Runnable {

    public final String logTag = "EventManagerWake---->";
    /**
     * Guarded by its own monitor in register, unregister and dispatchEvent, so iteration never
     * overlaps a change to the set; the HashSet also drops duplicate registrations.
     */
    public final Set<EventListener> listeners = new HashSet<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 单线程执行唤醒识别循环
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public AudioInputOutputBuffer audioBuffer = new AudioInputOutputBuffer(32000);
    public AudioRecordMode recordMode;
    public OutputStream outputStream;
    public InputStream inputStream;
    public int sampleRate;
    /**
     * True while idle, so the first "wp.start" passes the guard; stopRecording sets it to make
     * run() leave its loop on the next check.
     */
    public volatile boolean closed;
    /**
     * Each read in run() asks for up to 5280 bytes; the array is reused across iterations and is
     * only used inside run().
     */
    public final byte[] pcmBuffer = new byte[5280];


    /**
     * outputStream and inputStream are obtained from audioBuffer once here and kept for the
     * object's lifetime: onPcmFeed writes through the first and run() reads through the second.
     */
    public EventManagerWake() {
        audioBuffer.g();
        outputStream = audioBuffer.f();
        inputStream = audioBuffer.e();
        closed = true;
    }

    @Override
    public void unregisterListener(EventListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        synchronized (listeners) {
            if (null != listener)
                listeners.add(listener);
        }
    }

    @Override
    public void send(final String event, final String jsonStr, final byte[] byteData, final int offset, final int length) {
        try {
            // A null payload becomes EMPTY_JSON. Malformed JSON and any exception from
            // handleCommand, such as a "wp.start" without an integer "sample", are only logged, so
            // neither the caller nor the listeners see an error.
            final JSONObject jo = jsonStr == null ? EMPTY_JSON : new JSONObject(jsonStr);
            handleCommand(event, jo, byteData, offset, length);
        } catch (Exception ex) {
            SpeechLogger.error(logTag + "sendOnWorkThread is error==" + ex.getMessage());
        }
    }

    /**
     * 在主线程把事件分发给所有监听器
     */
    private void dispatchEvent(final String event, final JSONObject jobj, final byte[] data, final int offset, final int length) {
        // The lock is held only while posting. The callbacks run later on the main thread, so a
        // listener removed after the post still receives the event already queued for it.
        synchronized (listeners) {
            for (final EventListener l : listeners) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onEvent(event, (jobj == null ? EMPTY_JSON : jobj).toString(), data, offset, length);
                    }
                });
            }
        }
    }

    /**
     * The three checks are independent, and unknown event names fall through without effect.
     * "wp.start" reads "sample" with getInt, which throws when the key is missing.
     */
    private void handleCommand(String event, JSONObject json, byte[] pcmData, int offset, int length) throws JSONException {
        if ("wp.start".equals(event)) {
            sampleRate = json.getInt("sample");
            startRecording(json);
        }
        if ("wp.stop".equals(event)) {
            stopRecording();
        }
        if ("wp.release".equals(event)) {
            stopRecording();
            // Queued on the single worker thread so it runs only after the current loop has exited.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    WakeUpJni.c();
                }
            });
        }
    }

    private void stopRecording() {
        // Locks on the class object, the same lock startRecording uses, so start and stop on any
        // instance are serialized; a second stop finds closed already true and does nothing.
        synchronized (EventManagerWake.class) {
            if (!closed) {
                recordMode.detachConsumer(this, false);
                closed = true;
            }
        }
    }

    public final void startRecording(JSONObject json) throws JSONException {
        if (closed) {
            synchronized (EventManagerWake.class) {
                if (closed) {
                    // useMic is false whenever TestConfig.a() returns true; otherwise the MIC_USE
                    // key decides, defaulting to true when absent.
                    boolean useMic = !TestConfig.a() && json.optBoolean(WakeUpConfig.MIC_USE, true);
                    recordMode = AudioRecordMode.getInstance();
                    // Added before startRecord and detached again if startRecord throws, so a
                    // failed start leaves no consumer attached.
                    recordMode.addConsumer(this);
                    try {
                        recordMode.startRecord(useMic);
                        // The recorder's session id is delivered in the length argument of
                        // "wp.ready", with null data.
                        dispatchEvent("wp.ready", EMPTY_JSON, null, 0, recordMode.getSessionId());
                        WakeUpJni.f();
                        // Cleared only after recording and the native call have started, and
                        // before run() is queued, so the loop's first check finds the session
                        // open.
                        closed = false;
                        executor.submit(this);
                    } catch (IOException exception) {
                        // closed stays true here, so a later "wp.start" can retry; listeners get
                        // "wp.error" with the 1001 message instead of "wp.ready".
                        recordMode.detachConsumer(this, false);
                        JSONObject jsonException = new JSONObject();
                        jsonException.put("error", "1001#recording  permission is forbidden");
                        dispatchEvent("wp.error", jsonException, null, 0, 0);
                    }
                }
            }
        }
    }

    @Override
    public void onPcmFeed(byte[] pcmData, int length) {
        try {
            outputStream.write(pcmData, 0, length);
        } catch (IOException exception) {
            SpeechLogger.error(logTag + "write data is error==" + exception.getMessage());
        }
    }

    @Override
    public void run() {
        try {
            while (!closed) {
                int length = SpeechStreamUtil.e(inputStream, pcmBuffer, 0, pcmBuffer.length);
                // A non-positive count skips the native call, and the loop re-checks closed before
                // reading again.
                if (length <= 0) {
                    continue;
                }
                int index = WakeUpJni.e(pcmBuffer, length);
                // A positive result from WakeUpJni.e counts as a wake-up; zero or negative means
                // keep listening.
                if (index > 0) {
                    dispatchEvent("wake.up", new JSONObject().put("word", "wakeUp"), null, 0, 0);
                    // After reporting, the loop carries on instead of ending, so one start can
                    // produce many "wake.up" events until "wp.stop".
                    WakeUpJni.d();
                }
            }
            SpeechLogger.debug(logTag + "run() loop exited, isClosed=" + closed);
        } catch (JSONException exception) {
            SpeechLogger.error(logTag + "run json exception==" + exception.getMessage());
        }
    }


}
