/*
 * Runs one speech recognition session over HTTP as a listener on an EventManager: a start event
 * posts a create-session request, each audio event posts a numbered PCM chunk, and every response
 * comes back through a callback. A successful create reply announces the session, and a reply
 * whose idx is 1 or -1 starts a loop of GET polls that runs until the server reports a final
 * result. sessionActive, sessionId, serverUrl and lastActiveTime are shared by event handling and
 * the HTTP callbacks. Failed requests re-enter as a self-error event, and server errors, timeouts
 * and bad replies are posted as net.error.
 */
package com.weltetor.didispeech.asr;

import android.os.SystemClock;
import android.text.TextUtils;

import com.weltetor.didispeech.framework.event.EventManager;
import com.weltetor.didispeech.framework.event.EventManagerMessagePool;
import com.weltetor.didispeech.SpeechLogger;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asr的网络模块：创建会话、上传录音数据并轮询识别结果
 * 监听事件：net.start、dec.data、net.error、dec.cancel、dec.self-error
 * 派发事件：net.start-called、asr2v.partial、asr2v.finish、net.error
 */
public class EventAsrNet implements EventManager.Event {

    public final String LOG_PREFIX = "EventAsrNet--->";

    public final static String REQ_SELF_ERROR = "dec.self-error";

    public EventManager eventManager;

    /**
     * startSession resets this to 0, so the first chunk of each session is number 1.
     */
    public AtomicInteger chunkIndex = new AtomicInteger(0);

    public boolean lastChunk; //最后一个数据块标识

    /**
     * Cleared on each start and filled from the first create reply; used as sid on chunk uploads
     * and to finish or cancel the server session.
     */
    public String sessionId = "";
    //记录上一次网络结果贞的更新时间
    public long lastActiveTime = 0;
    // 默认15秒无上传贞则认为会话已过期
    public static final int SESSION_TIMEOUT_SEC = 15;
    //标注WebAsr状态，若创建失败则不再推送数据
    public volatile boolean sessionActive = false;

    public String serverUrl = "https://speech.example/asr/v2";

    /**
     * Any exception from parsing or handling, such as a JSONException from a missing key, becomes
     * a net.error event carrying the message under "error".
     */
    @Override
    public void onEvent(final String eventName, final String stringParams, final byte[] buffer, final int offset, final int length) {
        try {
            SpeechLogger.debug("test asr event asr net on=" + eventName);
            JSONObject asrResult = new JSONObject(stringParams);
            dispatchEvent(eventName, asrResult, buffer, offset, length);
        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("error", e.getMessage());
            JSONObject resultParams = new JSONObject(map);
            EventManagerMessagePool.postDataEvent(eventManager, "net.error", resultParams, null, 0, 0);
        }
    }

    @Override
    public void attachTo(EventManager eventManager) {
        this.eventManager = eventManager;
    }

    /**
     * 按事件名分发处理
     */
    public final void dispatchEvent(final String eventName, final JSONObject jParams, final byte[] data, final int offset, final int length) throws JSONException {
        switch (eventName) {
            case "net.start":
                startSession(jParams, data);
                break;
            case "dec.data":
                sendAudio(data, jParams);
                break;
            case "net.error":
            case "dec.cancel":
                // Once the flag is false, sendAudio, postAudio and pollResult return without
                // network work.
                sessionActive = false;
                HttpUtil2.cancelSession(sessionId);
                break;
            case REQ_SELF_ERROR:
                // 只在会话激活时才派发网络错误
                if (sessionActive) {
                    // A second self-error finds the flag already false, so only the first failure
                    // of a session is reposted as net.error.
                    HttpUtil2.cancelSession(sessionId);
                    EventManagerMessagePool.postDataEvent(eventManager, "net.error", jParams, data, offset, length);
                    sessionActive = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Audio arriving before net.start or after a cancel is dropped; a missing "last" key makes
     * getBoolean throw, which onEvent reports as net.error.
     */
    public final void sendAudio(byte[] data, JSONObject jparams) throws JSONException{
        if (!sessionActive) {
            return;
        }
        SpeechLogger.debug("test asr send Data2Net");
        lastChunk = jparams.getBoolean("last");
        // 最后一包的序号取负值
        jparams.put("idx", chunkIndex.addAndGet(1) * (lastChunk ? -1 : 1));
        // 尝试发送下一包数据
        postAudio(buildSendQuery(jparams), "", "asr_audio", "audio/pcm", jparams, data);
    }

    public final void startSession(JSONObject jparams, byte[] data) {
        // optString falls back to the current URL when the key is absent, and an empty value fails
        // the check below, so in both cases the previous URL stays.
        String urlFromJson = jparams.optString(DidiConstant.EXTRA_URL, serverUrl);
        if (!TextUtils.isEmpty(urlFromJson)) {
            serverUrl = urlFromJson;
        }
        // These resets must come before postAudio, which drops the request while sessionActive is
        // false; the empty sessionId lets handleStartResult take the new sid.
        sessionId = "";
        sessionActive = true;
        chunkIndex.set(0);
        postAudio(buildStartQuery(jparams), buildStartBody(jparams), "create-session", "text/json", jparams, data);
    }

    /**
     * A missing key ends the query at that point, so a params object without "app" yields
     * "pid=<pid>&appname=".
     */
    public final String buildSendQuery(JSONObject jparams) {
        StringBuffer query = new StringBuffer();
        try {
            query.append("pid");
            query.append("=");
            query.append(jparams.getString(DidiConstant.EXTRA_PID));
            query.append("&");
            query.append("appname");
            query.append("=");
            query.append(jparams.getString("app"));
            query.append("&");
            query.append("idx");
            query.append("=");
            query.append(jparams.getString("idx"));
            query.append("&");
            query.append("sid");
            query.append("=");
            query.append(sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    public final String buildStartQuery(JSONObject jparams) {
        StringBuffer query = new StringBuffer();
        // A missing sample gives -1; any value other than exactly 8000, such as 16000 or 44100, is
        // sent as rate 16.
        int sample = jparams.optInt(DidiConstant.EXTRA_SAMPLE, -1);
        int rate = (sample == 8000) ? 8 : 16;
        try {
            query.append("pid");
            query.append("=");
            query.append(jparams.getString(DidiConstant.EXTRA_PID));
            query.append("&");
            query.append("appname");
            query.append("=");
            query.append(jparams.getString("app"));
            query.append("&");
            query.append("idx");
            query.append("=");
            query.append(jparams.getString("idx"));
            query.append("&");
            query.append("rate");
            query.append("=");
            query.append(rate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    public final String buildStartBody(JSONObject jparams) {
        JSONObject body = new JSONObject();
        try {
            body.put("devid", jparams.getString("devid"));
            body.put("pfm", jparams.getString("pfm"));
            body.put("ver", jparams.getString("ver"));
            String appparam = jparams.getString(DidiConstant.EXTRA_APP_PARAM);
            // An app param that reads as the text "null" is sent as an empty JSON object; a
            // missing key stops filling the body, and the partial body is still returned.
            if("null".equals(appparam)){
                body.put(DidiConstant.EXTRA_APP_PARAM, "{}");
            } else{
                body.put(DidiConstant.EXTRA_APP_PARAM, jparams.getString(DidiConstant.EXTRA_APP_PARAM));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body.toString();
    }


    /**
     * sid is read from the params, where handleStartResult stored the server's value, not from the
     * sessionId field.
     */
    public final String buildPollQuery(JSONObject jparams) {
        StringBuffer query = new StringBuffer();
        try {
            query.append("pid");
            query.append("=");
            query.append(jparams.getString(DidiConstant.EXTRA_PID));
            query.append("&");
            query.append("appname");
            query.append("=");
            query.append(jparams.getString("app"));
            query.append("&");
            query.append("sid");
            query.append("=");
            query.append(jparams.getString("sid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return query.toString();
    }

    public synchronized void pollResult(String query, final JSONObject jParams) {
        if (!sessionActive) {
            return;
        }
        // Only successful POST replies refresh lastActiveTime, so with the last one at 100000 ms a
        // poll at 115001 ms times out, while one at 115000 ms still goes out.
        if (System.currentTimeMillis() - lastActiveTime > SESSION_TIMEOUT_SEC * 1000) {
            notifyTimeout(jParams);
            return;
        }
        // handleSendResult decides whether to poll again; a failed request re-enters onEvent as a
        // self-error carrying the failure map.
        HttpUtil2.getRequest(query, serverUrl,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(String string) {
                        onSendResponse(EventAsrNet.this, string, jParams);
                    }

                    @Override
                    public void onFailure(HashMap map) {
                        SpeechLogger.error(LOG_PREFIX + "get===fail" + map.toString());
                        EventAsrNet.this.onEvent(REQ_SELF_ERROR, new JSONObject(map).toString(), null, 0, 0);
                    }
                });
    }

    /**
     * 通知会话超时
     */
    public final void notifyTimeout(JSONObject jparams) {
        // The error is written into the shared params, and a JSONException from put is ignored so
        // the event is still posted; sessionActive is left unchanged.
        try {
            jparams.put("asr_error", "2002" + "#" + "Network operation timeout of speech end");
        } catch (JSONException e) {
        }
        EventManagerMessagePool.postEvent(eventManager, "net.error", jparams);
    }

    public  void postAudio(String query, String body, String dataKey, String dataType, final JSONObject jparams, byte[] data) {
        if (!sessionActive) {
            return;
        }
        // The create request and every audio chunk share this POST path, so all of their replies
        // reach handleStartResult.
        HttpUtil2.postRequest(query, body, dataKey,
                dataType, data, serverUrl,
                new HttpCallBack() {

                    @Override
                    public void onSuccess(String string) {
                        onStartResponse(EventAsrNet.this, string, jparams);
                    }

                    @Override
                    public void onFailure(HashMap map) {
                        SpeechLogger.error(LOG_PREFIX + "post===fail" + map.toString());
                        EventAsrNet.this.onEvent(REQ_SELF_ERROR, new JSONObject(map).toString(), null, 0, 0);
                    }
                });

    }

    public static boolean onStartResponse(EventAsrNet object, String result,
                                          JSONObject jparams) {
        return object.handleStartResult(result, jparams);
    }

    public static boolean onSendResponse(EventAsrNet object, String result,
                                         JSONObject jparams) {
        return object.handleSendResult(result, jparams);
    }

    /**
     * Takes sid, err_no and idx from asr_param; a missing key or unparsable reply reaches the
     * outer catch, which clears the message pool and posts net.error with the exception text as
     * asr_error.
     */
    public final boolean handleStartResult(String result, JSONObject jParams) {
        try {
            JSONObject jresult = null;
            try {
                jresult = new JSONObject(result);
            } catch (JSONException e) {
                SpeechLogger.error(e.getMessage());
                throw new Exception("3009" + "#" + "server result json parse error");
            }

            JSONObject jAsrParams = jresult.getJSONObject("asr_param");

            String sid = jAsrParams.getString("sid");
            int errorCode = jAsrParams.getInt("err_no");
            int sendIdx = jAsrParams.getInt("idx");

            // buildPollQuery later reads the sid from these shared params.
            jParams.put("sid", sid);

            if (errorCode == 0) {
                lastActiveTime = System.currentTimeMillis();
                // idx 0 answers the create request, and 1 or -1 answers the first chunk and starts
                // polling; replies for later chunks only refresh lastActiveTime.
                switch (Math.abs(sendIdx)) {
                    case 0:
                        // 会话创建成功
                        if (!sessionActive) {
                            break;
                        }
                        if(TextUtils.isEmpty(sessionId)){
                            sessionId = sid;
                        }

                        EventManagerMessagePool.postEvent(eventManager, "net.start-called", jParams);
                        SpeechLogger.debug(LOG_PREFIX + "test asr the params==" + jAsrParams.toString());
                        break;
                    case 1:
                        pollResult(buildPollQuery(jParams), jParams);
                        break;
                    default:
                        break;
                }
            } else {
                handleError(errorCode, jAsrParams, jParams);
            }
        } catch (Exception e) {
            EventManagerMessagePool.clear();
            e.printStackTrace();
            try {
                jParams.put("asr_error", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            EventManagerMessagePool.postEvent(eventManager, "net.error", jParams);
        }
        return true;
    }

    /**
     * The poll loop goes on only through statuses 1 and 2; status 3, any other status or a nonzero
     * err_no ends it.
     */
    public final boolean handleSendResult(String result, JSONObject jParams) {
        try {
            JSONObject jresult = null;
            try {
                jresult = new JSONObject(result);
            } catch (JSONException e) {
                SpeechLogger.error(e.getMessage());
                throw new Exception("3009" + "#" + "server result json parse error");
            }
            JSONObject jAsrParams = jresult.getJSONObject("asr_param");
            int errorCode = jAsrParams.getInt("err_no");
            int ctrl = jAsrParams.getInt("status");
            if (errorCode == 0) {
                switch (ctrl) {
                    case 1:
                        // 结果未就绪，稍后再次轮询
                        SystemClock.sleep(40L);
                        pollResult(buildPollQuery(jParams), jParams);
                         break;
                    case 2:
                        // The next poll is requested before the partial result is posted, and the
                        // event carries the whole server reply.
                        pollResult(buildPollQuery(jParams), jParams);
                    EventManagerMessagePool.postEvent(eventManager, "asr2v.partial", new JSONObject(result));
                        break;
                    case 3:
                        // Finishes the server session but leaves sessionActive set.
                        finishSession();
                        SpeechLogger.debug(LOG_PREFIX + "getResponse==" + result);
                        EventManagerMessagePool.postEvent(eventManager, "asr2v.finish", new JSONObject(result));
                        break;
                    default:
                        break;
                }
            } else {
                handleError(errorCode, jAsrParams, jParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventManagerMessagePool.clear();
            e.printStackTrace();
            try {
                jParams.put("asr_error", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            EventManagerMessagePool.postEvent(eventManager, "net.error", jParams);
        }
        return true;
    }

    public final void finishSession() {
        HttpUtil2.finishSession(sessionId);
    }

    public final void cancelSession() {
        HttpUtil2.cancelSession(sessionId);
        sessionActive = false;
    }

    /**
     * Posts the server's asr_param object, not the request params; the text is built before the
     * key is added, so err_no 3001 gives "3001#" followed by the asr_param JSON.
     */
    public final void handleError(int errorCode, JSONObject asrParams, JSONObject jparams) throws JSONException {
        cancelSession();
        asrParams.put("asr_error", errorCode + "#" + asrParams.toString());
        EventManagerMessagePool.postEvent(eventManager, "net.error", asrParams);
    }
}
