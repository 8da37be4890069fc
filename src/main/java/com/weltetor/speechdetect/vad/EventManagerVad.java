/*
 * Runs voice activity detection driven by named events. sendEvent passes "vad.start", "vad.send",
 * "vad.stop" and "vad.exit" to dispatch. start wraps a MicrophoneInputStream in a VadInputStream
 * and submits run to a static single-thread executor. run reads 4800-byte chunks, maps the
 * stream's speech status onto the speechEnded and ready flags, pushes each chunk to DecoderJni,
 * and sends the decoder's result as "detect.asr" when speech ends. The volatile flags are shared
 * between the caller thread and the worker, and failures are reported as "vad.error" with the
 * exception message.
 */
package com.weltetor.speechdetect.vad;

import android.text.TextUtils;

import com.weltetor.speechdetect.decoder.DecoderJni;
import com.weltetor.speechdetect.framework.event.EventManager;
import com.weltetor.speechdetect.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.speechdetect.framework.utils.SpeechStreamUtil;
import com.weltetor.speechdetect.record.MicrophoneInputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vad
 */
public class EventManagerVad implements EventManager.Event, Runnable {

    public EventManager eventManager;
    /**
     * A single thread shared by every instance, so queued tasks run strictly in order.
     */
    public final static ExecutorService executor = Executors.newSingleThreadExecutor();
    public volatile boolean speechEnded;
    public volatile boolean stopped;
    public volatile boolean ready;
    public VadInputStream vadInputStream;
    public MicrophoneInputStream microphoneStream;

    public EventManagerVad() {
    }

    /**
     * The decoder is reset and both flags are cleared before the empty check, so state is reset
     * even when there is no result to send.
     */
    private void flushDetectResult() throws JSONException {
        String detectResult = DecoderJni.getDetectResult();
        DecoderJni.reset();
        speechEnded = false;
        ready = false;
        SpeechLogger.debug("detect==mfe---->>" + detectResult);
        if (TextUtils.isEmpty(detectResult)) {
            return;
        }
        EventManagerMessagePool.sendStringEvent(eventManager, "detect.asr", detectResult);
    }

    @Override
    public void sendEvent(String name, String params, byte[] data, int offset, int length) {
        try {
            dispatch(name, params, data, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            stopped=true;
            closeStream();
            Map<String, String> map = new HashMap<>();
            map.put("error", e.getMessage());
            EventManagerMessagePool.sendJsonEvent(eventManager, "vad.error", new JSONObject(map), null, 0, 0);
        }
    }

    public MicrophoneInputStream createMicrophone(String params) throws Exception {
        JSONObject jsonObject = new JSONObject(params);
        // A missing useMic key means false; params that are not valid JSON throw and end up in
        // sendEvent's error handling.
        boolean useMic = jsonObject.optBoolean("useMic", false);
        return new MicrophoneInputStream(8000, useMic, -1);
    }

    @Override
    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public final void release() {
        DecoderJni.stopDecode();
        DecoderJni.releaseDecoder();
        MfeUtil.getInstance().reset();
        stopped=true;
    }

    public final void closeStream() {
        // stopped is set before closing so that, if run then fails on a closed stream, its catch
        // sends no "vad.error".
        stopped = true;
        if (vadInputStream != null) {
            try {
                vadInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void start(String params) throws Exception {
        microphoneStream = createMicrophone(params);
        vadInputStream = new VadInputStream(microphoneStream);
        // Reset before the task is submitted; otherwise a stopped flag left over from an earlier
        // session would end the loop at once.
        stopped = false;
        submitTask();
        EventManagerMessagePool.sendStringEvent(eventManager, "vad.started", params);
    }

    public final void onReady() {
        speechEnded = false;
        ready = true;
    }

    public final void dispatch(String name, String params, byte[] data, int offset, int length) throws Exception {
        switch (name) {
            case "vad.exit":
                closeStream();
                // Queued behind the reading task on the same single thread, so the decoder is
                // released only after run has returned.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        release();
                    }
                });
                break;
            case "vad.start":
                start(params);
                break;
            case "vad.send":
                // Audio sent before "vad.start" has created a microphone stream is dropped.
                if (microphoneStream != null) {
                    microphoneStream.putData(data);
                }
                break;
            case "vad.stop":
                closeStream();
                break;

        }

    }

    public final void submitTask() {
        if (executor != null) {
            executor.submit(this);
        }
    }

    @Override
    public void run() {
        Thread.currentThread().setName("speech-detect");
        try {
            while (!stopped) {
                // A new buffer for each pass; readFully returns how many of the 4800 bytes were
                // filled.
                byte[] bytes = new byte[4800];
                int count = SpeechStreamUtil.readFully(vadInputStream, bytes, 0, bytes.length);
                //已经采集到了数据
                if (count > 0) {
                    VadInputStream.SpeechStatus status = vadInputStream.getSpeechStatus();
                    SpeechLogger.info("the count==" + status);
                    switch (status) {
                        case READY:
                            onReady();
                            break;
                        // A timeout is handled like a normal end of speech.
                        case MFE_TIMEOUT_ERR:
                        case END:
                            SpeechLogger.info("the voice is end");
                            speechEnded = true;
                            break;
                    }
                    // The end flag is passed with the chunk in which the end was seen;
                    // flushDetectResult then clears it for the next utterance.
                    DecoderJni.pushData(bytes, count, speechEnded);
                    if (speechEnded) {
                        flushDetectResult();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SpeechLogger.info("the is exit==" + stopped);
            // Once stopped is set, an exception is expected from the closed stream and is not
            // reported.
            if (!stopped) {
                Map<String, String> map = new HashMap<>();
                map.put("error", e.getMessage());
                EventManagerMessagePool.sendJsonEvent(eventManager, "vad.error", new JSONObject(map), null, 0, 0);
            }
        } finally {
            closeStream();
            try {
                // Sends any result still pending when READY was seen but no end arrived before the
                // loop stopped.
                if (ready) {
                    flushDetectResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
