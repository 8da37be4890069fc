/*
 * Drives the DNN detection pipeline. A microphone stream feeds DetectVadImpl, whose detected audio
 * blocks arrive in onAudioData and are queued; VadEventTask then drains the queue into the native
 * decoder. Commands arrive as vad.start, vad.send, vad.stop and vad.exit, and vad.start must come
 * first because it creates the microphone and VAD the others use. When a block marked last reaches
 * the decoder, sendDetectResult fetches the decoder result and reports it as detect.asr if it
 * carries off_asr. VAD errors release the VAD and decoder and return to the event manager as
 * vad.error.
 */
package com.weltetor.speechdetect.dnn;

import android.text.TextUtils;

import com.weltetor.speechdetect.decoder.DecoderJni;
import com.weltetor.speechdetect.framework.event.EventManager;
import com.weltetor.speechdetect.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.speechdetect.record.MicrophoneInputStream;
import com.weltetor.speechdetect.vad.VadInputStream;

import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音监测 管理
 */
public class EventDnnVad implements EventManager.Event, DetectVadIn.VADConsumer, DetectVadIn.OnErrorListener {

    public final String logTag = "EventDnnVad---->";
    public EventManager eventManager;
    public MicrophoneInputStream microphone;
    public volatile boolean running;
    /**
     * Static, so it is shared by every instance. It is passed as the dictionary path on each
     * start.
     */
    public static String configPath;
    public Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Carries QueueData from the VAD thread to VadEventTask. It is created without a capacity, so
     * put does not block.
     */
    public final LinkedBlockingQueue queue = new LinkedBlockingQueue();
    public DetectVadImpl vadImpl;
    /**
     * Kept from vad.start, and VadEventTask writes a last flag into it before each push.
     */
    public JSONObject params;
    /**
     * True from an END block until the next BEGIN, and copied into each queued block as its last
     * flag.
     */
    public boolean ended = false;


    @Override
    public void sendEvent(String name, String params, byte[] data, int intData, int intExtra) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Null params become an empty object, so handlers never see null. Invalid JSON is
            // logged and the event is dropped.
            if (params != null) {
                jsonObject = new JSONObject(params);
            }
            handleEvent(name, jsonObject, data, intData, intExtra);
        } catch (JSONException e) {
            SpeechLogger.error(logTag + "send json is error ==" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public final void handleEvent(String name, JSONObject params, byte[] data, int intData, int intExtra) throws Exception {
        switch (name) {
            case "vad.start":
                this.params = params;
                startVad(params);
                break;
            case "vad.send":
                // Audio is written into the microphone stream that DetectVadImpl reads. Before
                // vad.start it is dropped.
                if (microphone != null) {
                    microphone.writeData(data);
                }
                break;
            case "vad.stop":
                stopVad();
                break;
            case "vad.exit":
                release();
                break;
        }
    }


    @Override
    public void onAudioData(byte[] data, int size, VadInputStream.SpeechStatus status) {
        switch (status) {
            case BEGIN:
                ended = false;
                break;
            case END:
                ended = true;
                // END resets the native VAD state from the VAD thread itself, so the next chunk
                // begins a new utterance.
                vadImpl.reset();
                break;
        }
        // Blocks of every status are queued. For example, BEGIN, DEFAULT, then END yield last
        // flags of false, false and true.
        QueueData struct = new QueueData(size);
        // 送入数据体
        System.arraycopy(data, 0, struct.audio, 0, size);
        // 其他信息体
        struct.last = this.ended;
        try {
            queue.put(struct);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void setEventManager(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    public final synchronized void release() {
        // Stops the VAD first and waits for a block the event task is pushing, so no more blocks
        // reach the decoder before it is stopped and released.
        stopVad();
        // The decoder is stopped, then released, through static calls, so it is shared by all
        // instances.
        DecoderJni.stopDecoder();
        DecoderJni.releaseDecoder();
    }

    public final void startVad(JSONObject params) throws Exception {
        // Each start builds a new DetectVadImpl, so later stop and reset calls reach only the
        // latest session.
        vadImpl = new DetectVadImpl();
        MicrophoneInputStream microphoneInputStream = createMicrophone(params);

        vadImpl.setInputStream(microphoneInputStream);
        vadImpl.setConsumer(this);
        vadImpl.setErrorListener(this);
        //重置数据支持
        queue.clear();
        // running is set before vadImpl.start because a failed init calls onError, which clears
        // it. The check below then skips the task and vad.started.
        running = true;
        vadImpl.start(configPath);
        if (!running) {
            return;
        }

        executor.execute(new VadEventTask());
        EventManagerMessagePool.sendJsonEvent(eventManager, "vad.started", params, null, 0, 0);
    }

    public MicrophoneInputStream createMicrophone(JSONObject params) throws Exception {
        final boolean useMic = params.optBoolean("useMic", false);
        // The sample rate is fixed at 8000 Hz. Only useMic is read from params, and it defaults to
        // false.
        final int sampleRate = 8000;

        microphone = new MicrophoneInputStream(sampleRate, useMic, -1);
        return microphone;

    }

    public final void stopVad() {
        if (vadImpl != null) {
            vadImpl.stop();
        }
        this.running = false;
    }


    public final void sendDetectResult() {
        // The result is fetched and the decoder reset before parsing, so even an unparseable
        // result leaves the decoder ready for the next utterance.
        String sampleRate = DecoderJni.getDetectResult();
        DecoderJni.reset();
        SpeechLogger.debug("detect==dnn---->>>" + sampleRate);

        // Nothing is sent for an empty result or one without a non-empty off_asr. Otherwise the
        // whole result string is forwarded.
        if (TextUtils.isEmpty(sampleRate)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(sampleRate);
            String offAsr = object.optString("off_asr", "");
            if (!TextUtils.isEmpty(offAsr)) {
                EventManagerMessagePool.sendStringEvent(eventManager, "detect.asr", sampleRate);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int errorCode, String error) {
        // Releasing first also clears running. The error text joins code and message with #, so
        // code 11 with data send gives 11#data send.
        release();
        SpeechLogger.error(logTag + "errorCode==" + errorCode);
        HashMap<String, String> errorInfo = new HashMap<>();
        errorInfo.put("error", errorCode + "#" + error);
        EventManagerMessagePool.sendJsonEvent(eventManager, "vad.error", new JSONObject(errorInfo), null, 0, 0);
    }

    public final class VadEventTask implements Runnable {

        @Override
        public void run() {
            while (running) {
                try {
                    // take blocks, so a cleared running flag takes effect only after the next item
                    // or an interrupt; an item taken after stopVad is dropped.
                    QueueData struct = (QueueData) queue.take();
                    try {
                        params.put("last", struct.last);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Holding the instance lock pairs the push and its result with the
                    // synchronized release. A block is either fully handled before the decoder
                    // stops, or not pushed at all.
                    synchronized (EventDnnVad.this) {
                        if (!running) {
                            break;
                        }
                        DecoderJni.pushData(struct.audio, struct.audio.length, struct.last);
                        if (struct.last) {
                            sendDetectResult();
                        }
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop by clearing running.
                    running = false;
                }
            }
        }
    }

    /**
     * One VAD block with its last flag. audio is sized exactly to the block length, which pushData
     * receives as the data length.
     */
    public class QueueData {
        public byte[] audio;
        public boolean last;

        public QueueData(int frameSize) {
            this.audio = new byte[frameSize];
        }
    }
}
