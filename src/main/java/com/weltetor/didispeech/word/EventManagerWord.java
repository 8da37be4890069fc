/*
 * Runs offline word recognition driven by string commands: send parses the JSON parameters and
 * routes word.start, word.stop, word.exit and word.error. On start, this object registers as a PCM
 * consumer of the shared recorder. Fed bytes are written into the buffer's output stream, and a
 * single worker thread reads them back from its input stream in chunks of up to 3200 bytes. The
 * worker resamples to 8 kHz if asked, then hands each chunk to the native recognizer. Non-empty
 * results are posted to the listener on the main thread. The volatile idle flag, changed only
 * under the class-level lock, decides whether the worker loop keeps running.
 */
package com.weltetor.didispeech.word;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.event.EventListener;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.model.AudioRecordMode;
import com.weltetor.didispeech.framework.utils.AudioInputOutputBuffer;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;
import com.weltetor.didispeech.jni.ResampleJni;
import com.weltetor.didispeech.jni.WordJni;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class EventManagerWord implements EventManager, Supporter.PcmConsumer, Runnable {

    public final String logTag = "EventManagerWord--->";

    /**
     * The recorder callback writes into this buffer and the recognition thread reads from it; both
     * streams are taken once in the constructor.
     */
    public AudioInputOutputBuffer inputBuffer = new AudioInputOutputBuffer(32000);

    // 识别循环在这个单线程中执行
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    // 监听者的回调都投递到主线程
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public EventManagerWord() {
        inputBuffer.init();
        pcmOutput = inputBuffer.getOutputStream();
        pcmInput = inputBuffer.getInputStream();
        // Starting idle is what lets the first word.start pass its check.
        idle = true;
    }

    /*************************** event manager *******************************************/
    public EventListener listener;

    @Override
    public void unregisterListener(EventListener listener) {
        // Clears whichever listener is held, whatever argument is passed.
        this.listener = null;
    }

    @Override
    public void registerListener(EventListener listener) {
        // Only one listener is kept, so registering replaces the previous one.
        this.listener = listener;
    }

    @Override
    public void send(String eventName, String jsonParams, byte[] data, int offset, int length) {
        try {
            // A null jsonParams falls back to EMPTY_JSON; parse errors and exceptions thrown while
            // handling the command are only logged, so the caller gets no error back.
            JSONObject json = jsonParams == null ? EMPTY_JSON : new JSONObject(jsonParams);
            handleCommand(eventName, json, data, offset, length);
        } catch (Exception e) {
            SpeechLogger.error(logTag + e.toString());
        }
    }

    /*************************** common *******************************************/
    private void dispatchEvent(final String eventName, final JSONObject params, final byte[] data,
                               final int dataOffset, final int dataLength) {
        // The listener is read under this object's lock and captured, so a post already queued
        // still reaches it after an unregister; onEvent then runs on the main looper.
        synchronized (this) {
            final EventListener target = listener;
            if (target != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onEvent(eventName, (params == null ? EMPTY_JSON : params).toString(), data, 0, 0);
                    }
                });
            }
        }
    }

    private void handleCommand(String eventName, JSONObject json, final byte[] data, final int dataOffset, final int dataLength) throws Exception {
        // Unknown event names are ignored; word.error just echoes its parameters back to the
        // listener as an event.
        switch (eventName) {
            case "word.exit":
                exitWord();
                break;
            case "word.start":
                startRecognition(json);
                break;
            case "word.stop":
                stopRecognition();
                break;
            case "word.error":
                dispatchEvent("word.error", json, null,0, 0);
                break;
        }
    }

    /**
     * Volatile because the caller's thread writes it and the worker loop reads it for each chunk.
     */
    public volatile int sampleRate;

    private void startRecognition(JSONObject json) throws JSONException {
        // The unlocked check skips the lock while running, and the recheck under the class lock
        // stops two concurrent starts from both submitting the loop; defaults are useMic true and
        // sample 16000.
        if (idle) {
            synchronized (EventManagerWord.class) {
                if (idle) {
                    boolean useMic = json.optBoolean("useMic", true);
                    sampleRate = json.optInt("sample", 16000);
                    SpeechLogger.info(logTag + "the start==" + useMic);
                    this.recordMode = AudioRecordMode.getInstance();
                    recordMode.addConsumer(this);
                    try {
                        this.recordMode.startRecord(useMic);
                        dispatchEvent("word.ready", EMPTY_JSON,null,0,0);
                        WordJni.reset();
                        // idle turns false only after recording started and the recognizer was
                        // reset, right before submitting, because run() returns at once while idle
                        // is true.
                        idle = false;
                        executor.submit(this);
                    } catch (IOException e) {
                        // If startRecord throws, the consumer is detached and error 1001 is
                        // reported; idle stays true, so a later word.start can try again.
                        recordMode.detachConsumer(this, false);
                        JSONObject errorParams = new JSONObject();
                        errorParams.put("error", "1001#recording " + " permission is forbidden");
                        dispatchEvent("word.error", errorParams, null,0, 0);
                    }
                }
            }
        }
    }

    /**
     * Only detaches and flips idle; the worker sees this on its next loop check and returns, and
     * the native recognizer is not released here.
     */
    private void stopRecognition() {
        synchronized (EventManagerWord.class) {
            if (!idle) {
                // 申明不在承接pcm数据
                recordMode.detachConsumer(this, false);
                idle = true;
            }
        }

    }

    public final void exitWord() {
        // Does the same as stop, then queues the native release; the executor is not shut down, so
        // a later start can still submit to it.
        synchronized (EventManagerWord.class) {
            if (!idle) {
                // 申明不在承接pcm数据
                recordMode.detachConsumer(this, false);
                idle = true;
            }
            SpeechLogger.info(logTag + "the word will exit");
            // Runs even when recognition was already idle, on the worker after the current loop
            // has exited.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    WordJni.release();
                }
            });
        }
    }

    // 录音机
    public AudioRecordMode recordMode;
    // 接受数据
    public OutputStream pcmOutput;
    // 向jni传输数据
    public InputStream pcmInput;
    // 识别状态
    public volatile boolean idle;

    @Override
    public void onPcmFeed(byte[] bytes, int size) {
        try {
            pcmOutput.write(bytes, 0, size);
        } catch (IOException e) {
            SpeechLogger.error(logTag + "onPcmFeed write is error==" + e.getMessage());
        }
    }

    /**
     * Built for a 16000-to-8000 conversion; outLength is a one-element out-parameter that receives
     * the resampled byte count.
     */
    public ResampleJni resampler = new ResampleJni(16000, 8000);
    public byte[] audioBuffer = new byte[3200];
    public int[] outLength = new int[1];

    @Override
    public void run() {
        Thread.currentThread().setName("speech-offline-asr");
        try {
            // idle is checked once per chunk, so after a stop the chunk already being read is
            // still recognized.
            while (!idle) {
                int len = SpeechStreamUtil.read(pcmInput, audioBuffer, 0, audioBuffer.length);

                String recognition_result;

                if (sampleRate == 8000) {
                    // 要求8k时，先把16k数据重采样为8k再识别
                    byte[] pcm = new byte[audioBuffer.length / 2];
                    resampler.resample(audioBuffer, len, pcm, outLength);
                    recognition_result = WordJni.recognize(pcm, outLength[0],false);
                } else {
                    recognition_result = WordJni.recognize(audioBuffer, len,false);
                }

                if (!TextUtils.isEmpty(recognition_result)) {
                    // The recognizer is reset after each hit, before the text is posted under the
                    // key result.
                    WordJni.reset();
                    JSONObject result = new JSONObject();
                    result.put("result", recognition_result);
                    dispatchEvent("word.result", result, null, 0, 0);
                }
            }

        } catch (JSONException e) {
            SpeechLogger.error(logTag + "run json is error==" + e.getMessage());
        }
    }

}
