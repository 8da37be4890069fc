/*
 * Sends audio read from audioStream to a speech recognizer in one of two modes chosen by useWs. In
 * WebSocket mode, start opens a new client. Once that client reports it is connected, a background
 * task streams each buffer to it, while results, errors and timeouts flow back to resultCallback.
 * In HTTP mode the task instead collects all audio until the model is closed, wraps it as WAV,
 * posts it in one request and parses the JSON reply. isClosed, inherited from VadModel, gates both
 * loops. The client field and the static sLastClient decide which connection is current and which
 * events are stale.
 */
package com.weltetor.didispeech.model;

import com.weltetor.didispeech.AsrClientCallback;
import com.weltetor.didispeech.VadModel;
import com.weltetor.didispeech.asr.ResultCallback;
import com.weltetor.didispeech.client.NewAsrClient;
import com.weltetor.didispeech.client.PcmToWavConverter;
import com.weltetor.didispeech.client.WsAsrClient;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechOmegaUtil;
import com.weltetor.didispeech.framework.utils.SpeechStreamUtil;
import com.weltetor.didispeech.util.VoiceTaskHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class NoVadModelImpl extends VadModel {
    /**
     * Built-in endpoints used only when useDefaultUrl is set; start picks one of them according to
     * useWs.
     */
    private static final String WS_TEST_URL = "ws://203.0.113.10:8000/speech/facade/ws/stream-asr";
    private static final String HTTP_TEST_URL = "http://203.0.113.10:8000/speech/facade/api/stream/asr";

    /**
     * Receives every result and error; each use checks it for null, so it may be left null.
     */
    public ResultCallback resultCallback;

    /**
     * The connection whose events are honoured; startWsAsrClient writes it, and closed() and
     * stop() set it to null.
     */
    public volatile WsAsrClient client;
    /**
     * Static, so every instance shares it: it holds the most recent client any instance created,
     * and that client is force-closed before the next one starts.
     */
    public static volatile WsAsrClient sLastClient;


    public String asrUrl;
    public String token;
    public boolean useDefaultUrl;
    public String connectUrl;
    public String keywords;
    public String language;
    public int silenceTimeoutMs;
    public int coldStartTimeoutMs;
    public String wsDomain;

    public NoVadModelImpl(int vadType, ResultCallback resultCallback) {
        super(vadType);
        this.resultCallback = resultCallback;
    }

    /**
     * Binds the callback to one client so each event can be compared with the current client; once
     * this.client is replaced or nulled, that client's events are dropped.
     */
    public final AsrClientCallback createWsCallback(WsAsrClient client) {
        return new AsrClientCallback() {
            public final boolean isStaleClient() {
                return client != NoVadModelImpl.this.client;
            }
            
            @Override
            public void onConnected() {
                if (isStaleClient()) {
                    SpeechLogger.warn("VadModel--->onConnected ignored, stale client=" + client.getInstanceId());
                    return;
                }
                SpeechLogger.debug("VadModel--->WebSocket connected, start asr stream, currentClient=" + 
                    (NoVadModelImpl.this.client != null ? NoVadModelImpl.this.client.getInstanceId() : "null"));
                // Streaming starts only after the socket is up, so no buffer is sent before
                // connect completes.
                startAudioTask();
            }

            @Override
            public void onResult(String text, boolean isFinal) {
                if (isStaleClient()) {
                    SpeechLogger.debug("VadModel--->onAsrResult ignored, stale client=" + client.getInstanceId());
                    return;
                }
                if (resultCallback != null) {
                    resultCallback.onResult(text, isFinal);
                }
            }

            @Override
            public void onSpeechEnd() {
                if (isStaleClient()) {
                    return;
                }
                // The server's speech-end signal is passed on as a lease request; the answer goes
                // back to the server through confirmWsLease.
                if (resultCallback != null) {
                    resultCallback.onLeaseRequested();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (isStaleClient()) {
                    SpeechLogger.debug("VadModel--->onSocketError ignored, stale client=" + client.getInstanceId());
                    return;
                }
                SpeechLogger.error("VadModel--->WebSocket error: " + code + ", " + message + ", currentClient=" + 
                    (NoVadModelImpl.this.client != null ? NoVadModelImpl.this.client.getInstanceId() : "null"));
                if (resultCallback != null) {
                    resultCallback.onAsrError(code, "WebSocket error: " + message);
                }
            }

            @Override
            public void onStatus(int event) {
                if (isStaleClient()) {
                    SpeechLogger.debug("VadModel--->onSilenceTimeout ignored, stale client=" + client.getInstanceId());
                    return;
                }
                // Event 1 means a cold-start timeout and 2 a silence timeout; both, and any other
                // value, end in onSilenceTimeout.
                if (event == 1) {
                    SpeechLogger.debug("VadModel--->cold start timeout, no speech detected");
                } else if (event == 2) {
                    SpeechLogger.debug("VadModel--->silence timeout, user stopped speaking");
                }
                if (resultCallback != null) {
                    resultCallback.onSilenceTimeout();
                }
            }

            @Override
            public void onFinish(int code, String message) {
                if (isStaleClient()) {
                    SpeechLogger.debug("VadModel--->onSocketClose ignored, stale client=" + client.getInstanceId());
                    return;
                }
                SpeechLogger.debug("VadModel--->WebSocket closed: " + code + ", " + message + ", currentClient=" + 
                    (NoVadModelImpl.this.client != null ? NoVadModelImpl.this.client.getInstanceId() : "null"));
                // closed() nulls this.client, so any later event from this same client counts as
                // stale.
                closed();
            }
        };
    }

    public void setAsrUrl(String asrUrl) {
        this.asrUrl = asrUrl;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setColdStartTimeoutMs(int timeoutMs) {
        this.coldStartTimeoutMs = timeoutMs;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setConnectUrl(String connectUrl) {
        this.connectUrl = connectUrl;
    }

    public void setSilenceTimeoutMs(int silenceTimeoutMs) {
        this.silenceTimeoutMs = silenceTimeoutMs;
    }

    public void setUseDefaultUrl(boolean useDefaultUrl) {
        this.useDefaultUrl = useDefaultUrl;
    }

    /**
     * useWs is inherited from VadModel and is read by start and startAudioTask.
     */
    public void setUseWs(boolean useWs) {
        this.useWs = useWs;
    }

    public void setWsDomain(String wsDomain) {
        this.wsDomain = wsDomain;
    }


    @Override
    public void start(String tag) {
        // isClosed is checked without the lock and then again under it, so only one caller flips
        // it and starts a session; a model that is already running ignores start. The lock is
        // class-wide and therefore shared by every instance.
        if (!isClosed) {
            return;
        }
        synchronized (VadModel.class) {
            if (!isClosed) {
                return;
            }
            isClosed = false;
            SpeechLogger.debug("useWs = " + useWs + " buffer len = " + buffer.length);
            if (useDefaultUrl) {
                // This replaces any URL given through setAsrUrl.
                this.asrUrl = useWs ? WS_TEST_URL : HTTP_TEST_URL;
            }
            if (useWs) {
                startWsAsrClient();
            } else {
                startAudioTask();
            }
        }
    }

    public final void startWsAsrClient() {
        // Force close the old client to ensure its connection is truly terminated
        WsAsrClient lastClient = sLastClient;
        // Closing the previous client first stops a new session from running beside the last one's
        // connection, even when another instance opened it.
        if (lastClient != null) {
            SpeechLogger.debug("VadModel--->startWsAsrClient: forceClose sLastClient=" + lastClient.getInstanceId());
            lastClient.forceClose();
        }

        WsAsrClient newClient = new WsAsrClient(null);
        // this.client is assigned before the callback is built and before connect, so the new
        // client's first events are not treated as stale.
        this.client = newClient;
        sLastClient = newClient; // For the purpose of the right ending a current connection later
        newClient.updateCallback(createWsCallback(newClient));
        SpeechLogger.debug("VadModel--->startWsAsrClient: newClient=" + newClient.getInstanceId());
        newClient.setSilenceTimeoutMs(silenceTimeoutMs);
        newClient.setColdStartTimeoutMs(coldStartTimeoutMs);
        newClient.setKeywords(keywords);
        newClient.setToken(token);
        newClient.setLanguage(language);
        newClient.setWsDomain(wsDomain);
        newClient.setAsrUrl(asrUrl);
        // All settings are copied into the client before connect; setters called later only affect
        // the next session.
        newClient.connect(connectUrl);
    }

    /**
     * Does nothing when no connection is current.
     */
    public void confirmWsLease(boolean success) {
        WsAsrClient client = this.client;
        if (client != null) {
            client.confirmLease(success);
        }
    }

    @Override
    public void closed() {
        super.closed();
        // The volatile field is read once into a local so a concurrent null write cannot land
        // between the check and the call.
        WsAsrClient client = this.client;
        SpeechLogger.debug("VadModel--->closed() called, client=" + (client != null ? client.getInstanceId() : "null"));
        if (client != null) {
            client.closeWebSocket();
            this.client = null;
        }
    }

    /**
     * stop mirrors closed(): both close the socket and null client, which makes any outstanding
     * events from it stale.
     */
    @Override
    public void stop() {
        super.stop();
        WsAsrClient client = this.client;
        SpeechLogger.debug("VadModel--->stop() called, client=" + (client != null ? client.getInstanceId() : "null"));
        if (client != null) {
            client.closeWebSocket();
            this.client = null;
        }
    }

    public final void startAudioTask() {
        // useWs is read again here, so the task type follows the flag as it stands at this call.
        Runnable runnable = useWs ? new WsAudioTask() : new HttpAudioTask();
        VoiceTaskHelper.getInstance().execute(runnable);
    }

    public class WsAudioTask implements Runnable {
        @Override
        public void run() {
            // taskClient is only logged; each send re-reads client, so audio goes to whichever
            // client is current and is dropped while client is null.
            WsAsrClient taskClient = client;
            SpeechLogger.debug("VadModel--->WsAudioTask started, isClosed=" + isClosed + ", client=" + 
                (taskClient != null ? taskClient.getInstanceId() : "null"));
            int sendCount = 0;
            while (!isClosed) {
                int readSize = SpeechStreamUtil.read(audioStream, buffer, 0, buffer.length);
                // Empty or failed reads are skipped, and the loop rechecks isClosed straight away.
                if (readSize <= 0) {
                    continue;
                }
                WsAsrClient currentClient = client;
                if (currentClient != null) {
                    currentClient.sendAudio(buffer, 0, readSize);
                    sendCount++;
                    // Only the first five sends are logged.
                    if (sendCount <= 5) {
                        SpeechLogger.debug("VadModel--->WsAudioTask sent audio, read=" + readSize + " count=" + sendCount + ", client=" + currentClient.getInstanceId());
                    }
                }
            }
            SpeechLogger.debug("VadModel--->WsAudioTask ended, total sent=" + sendCount);
        }
    }

    public class HttpAudioTask implements Runnable {
        @Override
        public void run() {
            // Holds the whole utterance in memory; nothing is sent until isClosed becomes true.
            ByteArrayOutputStream audioBuffer = new ByteArrayOutputStream();
            while (!isClosed) {
                int readSize = SpeechStreamUtil.read(audioStream, buffer, 0, buffer.length);
                if (readSize > 0) {
                    // append to buffer until close is called
                    audioBuffer.write(buffer, 0, readSize);
                    // status moves to NO_VAD_START on each non-empty read and to NO_VAD_END once
                    // the loop ends.
                    status = VadModel.SpeechStatus.NO_VAD_START;
                    SpeechLogger.debug("VadModel--->test asr no vad feed status=" + status);
                }
            }
            // Runs once after the loop exits, so the request goes out even when no audio was read.
            status = VadModel.SpeechStatus.NO_VAD_END;
            sendRequest(audioBuffer);
        }

        public final void sendRequest(ByteArrayOutputStream audioBuffer) {
            SpeechLogger.debug("test asr result send request");
            try {
                byte[] pcm = audioBuffer.toByteArray();
                // The header describes 16 kHz mono 16-bit PCM, which is 32000 bytes per second, so
                // a 64000-byte buffer becomes a 2-second clip.
                byte[] wav = PcmToWavConverter.toWavBytes(pcm, 16000, 1, 16);
                
                // 使用 NewAsrClient 发送请求
                NewAsrClient.curl(wav, keywords, token, connectUrl, asrUrl, createCallback(), false);
                
            } catch (IOException exception) {
                // A conversion or send failure is reported with code -2 to both the tracker and
                // resultCallback.
                SpeechOmegaUtil.getInstance().trackError(-2, exception.getMessage());
                SpeechLogger.error("test http asr result send request exception: " + exception.getMessage());
                if (resultCallback != null) {
                    resultCallback.onAsrError(-2, "send request failed: " + exception.getMessage());
                }
            }
        }

        public final AsrClientCallback createCallback() {
            return new AsrClientCallback() {
                @Override
                public void onConnected() {
                    // HTTP do not have connect
                }

                @Override
                public void onResult(String content, boolean isFinal) {
                    // Parse asr result
                    try {
                        JSONObject response = new JSONObject(content);
                        // A reply with no errno field counts as success.
                        int code = response.optInt("errno", 0); // 默认为成功

                        if (code != 0) {
                            String desc = response.optString("errmsg", "unknown error");
                            // Only errno 1001 reaches the caller, renamed to 8001; other nonzero
                            // codes are only tracked, and their result is dropped.
                            if (code == 1001) {
                                if (resultCallback != null) {
                                    resultCallback.onAsrError(8001, desc);
                                }
                            }
                            SpeechOmegaUtil.getInstance().trackError(code, desc);
                            return;
                        }
                    } catch (JSONException exception) {
                        // A reply that isn't JSON is only logged here; parseAsrResult then fails
                        // on it as well, and the caller gets error -1.
                        SpeechLogger.error("test asr parse errno failed: " + exception.getMessage());
                    }
                    String result = parseAsrResult(content);
                    // null means the data object or the JSON itself was bad; an empty content
                    // string still counts as a result.
                    if (result == null) {
                        if (resultCallback != null) {
                            resultCallback.onAsrError(-1, "parse asr result failed");
                        }
                        return;
                    }
                    SpeechLogger.debug("test asr result=" + result);
                    if (resultCallback != null) {
                        resultCallback.onResult(result, isFinal);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // HTTP do not have error
                }

                @Override
                public void onSpeechEnd() {
                    // HTTP do not have speech end
                }

                @Override
                public void onFinish(int code, String content) {
                    // HTTP do not have finish
                }

                @Override
                public void onStatus(int event) {
                    // HTTP do not have silence
                }
            };
        }

        /**
         * Returns data.content, "" when data has no content, or null when data is missing or the
         * text isn't JSON; each null case is tracked, with -1 for missing data and -2 for a parse
         * error.
         */
        public final String parseAsrResult(String content) {
            String json = "";
            try {
                JSONObject result = new JSONObject(content);
                JSONObject data = result.optJSONObject("data");
                if (data == null) {
                    SpeechLogger.error("test asr parseAsrResult: data is null, text=" + content);
                    SpeechOmegaUtil.getInstance().trackError(-1, "data field missing");
                    return null;
                }
                json = data.optString("content", "");
            } catch (JSONException exception) {
                SpeechLogger.error("test asr parseAsrResult text:" + content + "exception=" + exception.getMessage());
                SpeechOmegaUtil.getInstance().trackError(-2, content + exception.getMessage());
                return null;
            }
            return json;
        }
    }
}
