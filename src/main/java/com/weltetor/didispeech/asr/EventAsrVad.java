/*
 * Runs one microphone recording session and turns its audio into compressed chunks for the event
 * manager. On mic2v.start it builds either a VAD model or a no-VAD model that runs recognition
 * itself, registers that model and the event manager as PCM consumers of the shared record mode,
 * starts recording and posts mic2v.ready. The model calls onAudioData with a speech status; each
 * chunk is encoded and queued, BEGIN posts mic2v.beginning, and END or ERR posts mic2v.stop-called
 * and flags the chunk as last. mic2v.record starts VadEventTask, which drains the queue into
 * dec.data events until it takes the last item. The shared params object is changed by callbacks
 * and by the drain task.
 */
package com.weltetor.didispeech.asr;

import com.weltetor.didispeech.VadModel;
import com.weltetor.didispeech.VadSupporter;
import com.weltetor.didispeech.framework.AssistantConstant;
import com.weltetor.didispeech.framework.Supporter;
import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.framework.model.AudioRecordMode;
import com.weltetor.didispeech.framework.test.TestConfig;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.model.NoVadModelImpl;
import com.weltetor.didispeech.model.VadAudioModelImpl;
import com.weltetor.didispeech.util.CompressUtil;
import com.weltetor.didispeech.util.VoiceTaskHelper;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vad实现类.
 *
 * 1. mic2v.start start：
 * 2. mic2v.stop stop：
 *
 */
public class EventAsrVad implements EventManager.Event, VadSupporter.VADConsumer, Supporter.OnErrorListener {

    /**
     * 录音模块VAD VAD
     */
    public VadModel vadModel;
    /**
     * 录音模块录音模式 AudioRecordMode
     */
    public AudioRecordMode recordMode;
    /**
     * event manager, also used as "Supporter.PcmConsumer"
     */
    public EventManager eventManager;
    /**
     * vad params, sent along with every event
     */
    public JSONObject params;

    public final String tag = "EventAsrVad---->";
    /**
     * Created per session in startSession with the sample rate, used by onAudioData and released
     * in stopSession.
     */
    public CompressUtil compressor;
    /**
     * Volatile because handleEvent sets it on the event thread while VadEventTask reads and clears
     * it on its own thread.
     */
    public volatile boolean recording;
    /**
     * Set by END or ERR so that the chunk arriving with that status, and any later one, is tagged
     * as last.
     */
    public boolean stopped = false;
    /**
     * Unbounded queue of QueueData from onAudioData to VadEventTask; startSession clears it before
     * the model starts.
     */
    public final LinkedBlockingQueue dataQueue = new LinkedBlockingQueue();

    @Override
    public void onEvent(String name, String json, byte[] data, int offset, int length) {
        // A null json becomes an empty object so handleEvent always gets non-null params;
        // malformed JSON is logged and the event is dropped.
        JSONObject params = null;
        try {
            if (null == json) {
                params = new JSONObject();
            } else {
                params = new JSONObject(json);
            }
            handleEvent(name, params, data, offset, length);
        } catch (JSONException e) {
            SpeechLogger.error(tag + "send json is error ==" + e.getMessage());
        }

    }

    @Override
    public void onAudioData(byte[] bytes, int size, VadModel.SpeechStatus status) {
        // Status is handled before encoding so the END chunk itself is queued with isLast set;
        // other statuses leave stopped unchanged.
        switch (status) {
            case BEGIN:
                stopped = false;
                EventManagerMessagePool.postEvent(this.eventManager, "mic2v.beginning", this.params);
                break;
            case ERR:
            case END:
                EventManagerMessagePool.postEvent(this.eventManager, "mic2v.stop-called", this.params);
                stopped = true;
                break;
        }
        // The output buffer is as large as the input, and encode returns the encoded byte count;
        // for example 640 input bytes encoded to 200 give a 200-byte QueueData.
        int size2Handle = size;
        byte[] bytes2Handle = new byte[size2Handle];
        int encode = compressor.encode(bytes, bytes2Handle, size2Handle);
        if (encode > 0) {
            QueueData data = new QueueData(encode);
            System.arraycopy(bytes2Handle, 0, data.bytes, 0, encode);
            data.isLast = stopped;
            try {
                dataQueue.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // With no encoded output, the session ends only if speech has stopped or encode
            // returned a negative value; after release, a terminal item with isLast set is queued
            // so VadEventTask forwards it and exits.
            if (stopped || encode < 0) {
                release();
                QueueData data = new QueueData(10);
                data.isLast = true;
                try {
                    dataQueue.put(data);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void attachTo(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * Bounds a value to [min, max]; for example clamp(1500, 2000, 10000) gives 2000 and
     * clamp(12000, 2000, 10000) gives 10000.
     */
    public final int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * stopSession does nothing before a session has set recordMode, but the model is still
     * released whenever one exists.
     */
    public final void release() {
        stopSession();
        if (null != vadModel) {
            vadModel.release();
        }
    }

    /**
     * 将 app_param 字段解析为 JSONObject, 解析失败或为空时返回 null.
     */
    public final JSONObject parseAppParam(JSONObject json) {
        // app_param holds a JSON object encoded as a string inside the outer params.
        String appParamStr = json.optString(AssistantConstant.EXTRA_APP_PARAM, "");
        if (!appParamStr.isEmpty()) {
            try {
                return new JSONObject(appParamStr);
            } catch (JSONException e) {
                SpeechLogger.error(tag + "Failed to parse app_param: " + e.getMessage());
            }
        }
        return null;
    }

    /**
     * 读取指定的 int 参数, 缺失时从 app_param 中查找.
     */
    public final int getIntParam(JSONObject json, String key, int defVal) {
        // -1 marks a missing value, so a key absent from params falls back to app_param and then
        // to defVal; an explicit -1 is treated the same way.
        int value = json.optInt(key, -1);
        if (value == -1) {
            JSONObject appParam = parseAppParam(json);
            if (appParam != null) {
                value = appParam.optInt(key, -1);
                if (value != -1) {
                    SpeechLogger.debug(tag + "Read " + key + " from app_param: " + value);
                }
            }
        }
        return value != -1 ? value : defVal;
    }

    /**
     *  3. to handle event 根据事件做处理
     * ①. "mic2v.start":  to before event for check params 判断入参是否正常 is need  vad
     * ②. "mic2v.record":
     * ③. "mic2v.error":
     * ④. "mic2v.cancel":
     * ⑤. "mic2v.stop":
     */
    public final void handleEvent(String name, JSONObject params, byte[] data, int offset, int length) {
        // Unknown names are ignored; mic2v.record keeps params because VadEventTask writes the
        // last flag into them and sends them with every chunk.
        switch (name) {
            case "mic2v.start":
                this.params = params;
                startSession(params);
                break;
            case "mic2v.stop":
                stopSession();
                break;
            case "mic2v.record":
                recording = true;
                this.params = params;
                VoiceTaskHelper.getInstance().execute(new VadEventTask());
                break;
            case "mic2v.cancel":
            case "mic2v.error":
                release();
                break;
        }
    }

    public final void startSession(JSONObject params) {
        //check params
        boolean start = !TestConfig.isTestMode() && params.optBoolean(AssistantConstant.MIC_IS_USED, true);
        int sample = params.optInt(AssistantConstant.EXTRA_SAMPLE, 16000);
        // A value of 1 for the VAD key, read through getIntParam, selects the VAD model; any other
        // value selects the no-VAD model.
        boolean isNeedVad = getIntParam(params, AssistantConstant.VAD_IS_ON, 1) == 1;
        int silenceTimeoutMs = getIntParam(params, AssistantConstant.EXTRA_SILENCE_TIMEOUT_MS, 5000);
        // Both timeouts default to 5000 ms and are clamped to 2000–10000 ms, so 500 becomes 2000.
        silenceTimeoutMs = clamp(silenceTimeoutMs, 2000, 10000);

        int coldStartTimeoutMs = getIntParam(params, AssistantConstant.EXTRA_COLD_START_TIMEOUT_MS, 5000);
        coldStartTimeoutMs = clamp(coldStartTimeoutMs, 2000, 10000);
        boolean useWs = params.optBoolean(AssistantConstant.USE_WS, false);
        String keywords = params.optString(AssistantConstant.EXTRA_KEYWORDS, "");
        String caller = params.optString(AssistantConstant.EXTRA_CALLER, "");
        String language = params.optString(AssistantConstant.EXTRA_LANGUAGE, "");
        String newAsrDomain = params.optString(AssistantConstant.NEW_ASR_DOMAIN, "");
        String asrUrl = params.optString(AssistantConstant.EXTRA_NEW_ASR_URL, "");
        int usePreEnvInt = params.optInt(AssistantConstant.EXTRA_USE_ASR_PRE_ENV, 0);
        // Only an exact value of 1 enables this; 0, 2 or a missing key leave it false.
        boolean usePreEnv = (usePreEnvInt == 1);
        // app_sessionid 从 app_param 中解析
        String sessionId = "";
        // The session id comes from the nested app_param string; a parse failure is logged and the
        // id stays empty.
        try {
            String appParamStr = params.optString(AssistantConstant.EXTRA_APP_PARAM, "");
            if (!appParamStr.isEmpty()) {
                JSONObject appParam = new JSONObject(appParamStr);
                sessionId = appParam.optString(AssistantConstant.EXTRA_SESSION_ID, "");
            }
        } catch (JSONException e) {
            SpeechLogger.error(tag + "Failed to read sessionid from app_param: " + e.getMessage());
            sessionId = "";
        }
        SpeechLogger.info(tag + "the start=" + start + " isNeedVad=" + isNeedVad + " silenceTimeoutMs=" + silenceTimeoutMs + " coldStartTimeoutMs=" + coldStartTimeoutMs + " keywords=" + keywords + " useWs=" + useWs + " caller=" + caller + " language=" + language + " usePreEnv=" + usePreEnv + " asrUrl=" + asrUrl + " sessionId=" + sessionId);
        //init vad  template
        recordMode = AudioRecordMode.getInstance();
        if (isNeedVad) {
            vadModel = new VadAudioModelImpl(sample);
        } else {
            // The callbacks write into the shared this.params and post that same object, so
            // result, error and timeout fields stay in params for later events.
            NoVadModelImpl noVadModel = new NoVadModelImpl(sample, new ResultCallback() {
                @Override
                public void onResult(String result, boolean isFinal) {
                    try {
                        EventAsrVad.this.params.put("asr_result", result);
                        EventAsrVad.this.params.put("is_final", isFinal);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventManagerMessagePool.postEvent(eventManager, "newasr.finish", EventAsrVad.this.params);
                }

                @Override
                public void onLeaseRequested() {
                    EventManagerMessagePool.postEvent(eventManager, "asr2v.lease.requested", EventAsrVad.this.params);
                }

                @Override
                public void onAsrError(int code, String msg) {
                    //  error during asr, notify it as asr2v.error
                    try {
                        EventAsrVad.this.params.put("asr_error", code + "#" + msg);
                    } catch (JSONException e) {
                        SpeechLogger.error(tag + "onAsrError build error params failed: " + e.getMessage());
                    }
                    EventManagerMessagePool.postEvent(eventManager, "asr2v.error", EventAsrVad.this.params);
                }

                @Override
                public void onSilenceTimeout() {
                    EventManagerMessagePool.postEvent(eventManager, "asr2v.silence.timeout", EventAsrVad.this.params);
                }
            });
            noVadModel.setKeywords(keywords);
            noVadModel.setUseWs(useWs);
            noVadModel.setSilenceTimeoutMs(silenceTimeoutMs);
            noVadModel.setColdStartTimeoutMs(coldStartTimeoutMs);
            noVadModel.setToken(caller);
            noVadModel.setLanguage(language);
            // The session id is what gets passed to setConnectUrl.
            noVadModel.setConnectUrl(sessionId);
            noVadModel.setWsDomain(newAsrDomain);
            noVadModel.setAsrUrl(asrUrl);
            noVadModel.setUseDefaultUrl(usePreEnv);
            vadModel = noVadModel;
        }
        // The model reports audio to this object and errors to onError; both consumers are added
        // before startRecord so the first frames reach them.
        vadModel.setVadConsumer(this);
        vadModel.setOnErrorListener(this);
        recordMode.addConsumer(vadModel);
        recordMode.addConsumer((Supporter.PcmConsumer) this.eventManager);
        try {
            // The compressor exists before recording starts, so an IOException path through
            // onError and stopSession can still release it.
            compressor = new CompressUtil(sample);
            // An IOException from start or model start is reported as 1001. mic2v.ready is posted
            // only after recordMode.startRecord returns.
            recordMode.startRecord(start);
            //notify that the mic is ready
            EventManagerMessagePool.postDataEvent(eventManager, "mic2v.ready", this.params, null, 0, 0);
            // Clearing here, after ready and before the model starts, drops items left over from
            // an earlier session.
            dataQueue.clear();
            String vadConfig = params.optString("vadConfig");
            vadModel.start(vadConfig);
        } catch (IOException e) {
            //callback client onerror
            SpeechLogger.error(tag + "the error " + e.getMessage());
            // A recording failure becomes error 1001 through onError, which releases the session
            // and posts mic2v.error.
            onError(1001, "recording  permission is forbidden");
        }
    }

    /**
     * recordMode is set only in startSession, so this is a no-op before any start; consumers are
     * removed in reverse order of their registration.
     */
    public final void stopSession() {
        //stop vad
        if (recordMode != null) {
            SpeechLogger.debug(tag + "vad is stop==");
            EventManagerMessagePool.postEvent(this.eventManager, "mic2v.closed", this.params);
            recordMode.removeConsumer((Supporter.PcmConsumer) eventManager);
            recordMode.detachConsumer(vadModel, false);
            vadModel.stop();
            compressor.release();
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Resources are released first; mic2v.error is posted only when params exist, that is
        // after a start or record event.
        release();
        SpeechLogger.error(tag + "errorCode==" + errorCode);
        if (null != params) {
            try {
                params.putOpt("asr_error", errorCode + "#" + errorMessage);
                EventManagerMessagePool.postEvent(eventManager, "mic2v.error", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the VoiceTaskHelper executor; take blocks until a chunk arrives, so the loop ends on
     * a last-flagged item or an interrupt, and each chunk is posted whole as dec.data.
     */
    public final class VadEventTask implements Runnable {

        @Override
        public void run() {
            //recording false: exit thread
            while (recording) {
                try {
                    QueueData data = (QueueData) dataQueue.take();
                    try {
                        params.put("last", data.isLast);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    SpeechLogger.debug("test asr data peek");
                    EventManagerMessagePool.postDataEvent(eventManager, "dec.data", params, data.bytes, 0, data.bytes.length);
                    if (data.isLast) {
                        recording = false;
                        break;
                    }
                } catch (InterruptedException e) {
                    recording = false;
                }
            }
        }
    }

    /**
     * bytes is sized exactly to the encoded length so the whole array is posted as dec.data.
     */
    public class QueueData {
        public byte[] bytes;
        public boolean isLast;

        public QueueData(int i) {
            bytes = new byte[i];
        }
    }

}
