/*
 * Streams PCM audio to a speech-recognition service over one OkHttp WebSocket and turns its JSON
 * replies into AsrClientCallback events. A single atomic State, changed only through transitionTo
 * or the IDLE-to-CONNECTING compare-and-set in connect, is shared by the caller's thread, the
 * OkHttp listener thread and one scheduler thread shared by all instances. Calls must go connect,
 * then sendAudio repeatedly, then closeWebSocket, which sends a finish message and waits for
 * is_total_final, or forceClose for an immediate stop. Between connect and close, scheduled timers
 * handle ready, cold-start, silence and finish deadlines, and a repeating heartbeat sends pings
 * and detects a silent network.
 */
package com.weltetor.didispeech.client;

import com.weltetor.didispeech.AsrClientCallback;
import com.weltetor.didispeech.SpeechApolloUtil;
import com.weltetor.didispeech.SpeechLogger;
import com.weltetor.didispeech.framework.utils.SpeechOmegaUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WsAsrClient {
    /**
     * Default endpoint, used by buildUrl only when neither asrUrl nor wsDomain has been set.
     */
    private static final String WS_URL = "wss://asr-proxy.example/speech/facade/ws/stream-asr";
    /**
     * SAMPLE_RATE and FORMAT only describe the stream in the start message; the bytes given to
     * sendAudio are sent as they are and must already be in this form.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final String FORMAT = "pcm";
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * These four defaults apply only when the remote experiment config read by the getters at the
     * end of the class returns no other value.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT_MS = 4000;  // 心跳检测网络超时阈值
    private static final int DEFAULT_HEARTBEAT_INTERVAL_MS = 1000; // 心跳检查间隔
    private static final int DEFAULT_READY_TIMEOUT_MS = 5000;       // ready超时
    private static final int DEFAULT_FINISH_TIMEOUT_MS = 3000;      // finish消息等待超时

    /**
     * Passed to AsrClientCallback.onStatus when a session timer fires; these timers only report,
     * they do not close the connection.
     */
    public static final int TIMEOUT_COLD_START = 1;  // 冷启动超时
    public static final int TIMEOUT_SILENCE = 2;     // 静音超时

    public static final int READY_SUCCESS = 1; // ready返回成功

    /**
     * Holds the live socket, or null before connect and after close; forceClose takes it with
     * getAndSet(null), so only one caller ever closes a given socket.
     */
    private final AtomicReference<WebSocket> mWebSocket = new AtomicReference<>();
    private String language = "zh-CN";
    private String keywords;
    private String token = "YOUR_TOKEN";
    // 会话级别的超时时间，0表示不启动定时器
    private int coldStartTimeoutMs;
    private int silenceTimeoutMs;
    // 自定义域名
    private String wsDomain;
    // 完整的ASR接口地址（包含路径）
    // 优先级高于wsDomain
    private String asrUrl;
    /**
     * Volatile because updateCallback may replace it from another thread while listener and timer
     * threads are calling it.
     */
    private volatile AsrClientCallback mCallback;

    // 单一状态：IDLE(关闭)、CONNECTING(发起连接)、READY(连接完成)、SPEAKING, SILENCE_WAITING、FINISHING
    public enum State {
        IDLE,              // 关闭
        CONNECTING,        // 发起连接
        READY,             // 连接完成
        SPEAKING,          // 检测到语音
        SILENCE_WAITING,   // 静音等待
        FINISHING          // 发送finish包，等待服务器结束
    }

    /**
     * Starts in IDLE; each transition after connect goes through transitionTo, which rejects moves
     * that isValidTransition does not allow.
     */
    private final AtomicReference<State> state = new AtomicReference<>(State.IDLE);
    private final OkHttpClient mClient;
    private final WebSocketListener mListener;
    private final int instanceId; // 实例ID，用于日志排查
    private String sessionId;     // 当前session ID

    /**
     * Overwritten in connect with the current time, so a value from setSessionStartInfo only lasts
     * until the next connect.
     */
    private long sessionStartTimeMs;  // 从ASR流程开始的session启动时间

    // 实例计数器
    private static int instanceSeq = 0;

    /**
     * Running totals kept by sendAudio and reported to the tracker when closeWebSocket stops a
     * session.
     */
    private long audioBytes;   // 累计发送音频字节数
    private long audioFrames;  // 累计发送音频帧数
    // 当前超时Future，用于取消超时任务
    private volatile ScheduledFuture<?> currentTimeout;
    // finish超时Future
    private volatile ScheduledFuture<?> finishTimeout;
    // 心跳Future
    private volatile ScheduledFuture<?> heartbeatFuture;
    // 最后活跃时间（收到message时更新）
    private volatile long lastActiveTime = 0;
    // forceClose在FINISHING状态下关闭时置位
    private volatile boolean closedFromFinishing;


    /**
     * The listener built here holds all server-driven logic; it runs on OkHttp's threads, so it
     * changes state only through atomics and volatile fields.
     */
    public WsAsrClient(AsrClientCallback callback) {
        instanceId = nextInstanceId();
        this.mCallback = callback;
        // A value of 0 disables OkHttp's read and write timeouts, so the socket stays open through
        // long pauses; a dead link is detected by the heartbeat instead.
        mClient = new OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.SECONDS)
                .writeTimeout(0, TimeUnit.SECONDS)
                .build();

        mListener = new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // compareAndSet(CONNECTING, CONNECTING) changes nothing and only tests that the
                // state is still CONNECTING; if forceClose or a ready timeout has already moved it
                // to IDLE, this socket is closed rather than started.
                SpeechLogger.debug("asr stream[" + instanceId + "] onOpen success, state=" + state.get());

                // 校验：只有CONNECTING状态才能处理onOpen
                if (!state.compareAndSet(State.CONNECTING, State.CONNECTING)) {
                    SpeechLogger.info("asr stream[" + instanceId + "] onOpen ignored, not in CONNECTING state");
                    webSocket.close(1000, "stale connection");
                    return;
                }

                // The start message goes out before the heartbeat starts; the heartbeat skips
                // CONNECTING, so no pings are sent until the server's ready reply moves the state
                // to READY.
                sendStartMessage();
                startHeartbeat();//开始心跳
                // 埋点：连接成功
                SpeechOmegaUtil.WsStreamTracker.trackConnected(sessionId, sessionStartTimeMs, instanceId);
                if (mCallback != null) {
                    mCallback.onConnected();
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
                // Every text frame, pong included, resets the inactivity clock before anything
                // else, so even a frame ignored in IDLE counts as network activity.
                updateActiveTime(); // 活跃时间更新
                SpeechLogger.debug("asr stream[" + instanceId + "] onMessage：" + text);

                // IDLE状态下忽略所有消息
                if (state.get() == State.IDLE) {
                    SpeechLogger.debug("asr stream[" + instanceId + "] onMessage ignored in IDLE state");
                    return;
                }

                try {
                    // A frame that is not valid JSON, or a result frame without alternatives,
                    // throws JSONException; the catch below only logs it, and the state and timers
                    // stay as they were.
                    JSONObject json = new JSONObject(text);
                    String type = json.optString("type");
                    String err = json.optString("code");
                    String msg = json.optString("message");

                    switch (type) {
                        case "result":
                            // Only the first alternative is read, which matches the
                            // max_alternatives of 1 sent in the start message.
                            JSONArray alternatives = json.getJSONArray("alternatives");
                            boolean isFinal = json.optBoolean("is_final", false);
                            boolean isTotalFinal = json.optBoolean("is_total_final", false);
                            String txt = alternatives.getJSONObject(0).optString("text", "");

                            SpeechLogger.debug("asr stream result:" + txt + " isFinal:" + isFinal + " is_total_final:" + isTotalFinal);

                            // Empty texts are not passed on, but their is_final and is_total_final
                            // flags still drive the state changes below.
                            if (mCallback != null && !txt.isEmpty()) {
                                mCallback.onResult(txt, isFinal);
                            }

                            //检测到is_final可以断句，启动下一个静音检测
                            if (isFinal) {
                                // A final segment while SPEAKING starts a silence wait, for
                                // example a silenceTimeoutMs of 2000 reports TIMEOUT_SILENCE two
                                // seconds later unless VAD_START arrives first; in any other state
                                // the flag only gets logged.
                                if (state.get() == State.SPEAKING) {
                                    transitionTo(State.SILENCE_WAITING);
                                    startSilenceTimer();
                                    SpeechLogger.debug("asr stream event VAD_END:" + json.optString("vad_end_time"));
                                } else {
                                    SpeechLogger.debug("state:" + state.get());
                                }
                            }

                            // is_total_final=true 表示服务器确认本次识别结束
                            if (isTotalFinal) {
                                // 埋点：总结果
                                SpeechOmegaUtil.WsStreamTracker.trackTotalResult(sessionId, txt, sessionStartTimeMs);
                                // The server has confirmed the end of recognition, so the socket
                                // is closed right away, after onResult has delivered the last
                                // text.
                                forceClose();
                            }
                            break;
                        case "event":
                            String code = json.optString("code");
                            // VAD_START moves READY or SILENCE_WAITING to SPEAKING and cancels
                            // whichever cold-start or silence timer is pending; in other states it
                            // is ignored.
                            if ("VAD_START".equals(code)) {
                                State cur = state.get();
                                // ready 冷启动或者静默等待都可以开始说话
                                if (cur == State.READY || cur == State.SILENCE_WAITING) {
                                    transitionTo(State.SPEAKING);
                                    cancelCurrentTimeout();
                                    SpeechLogger.debug("asr stream event VAD_START:" + json.optString("vad_start_time"));
                                }

                            } else if ("VAD_END".equals(code)) {
                                // VAD_END只记录日志
                                SpeechLogger.debug("asr stream event VAD_END:" + json.optString("vad_end_time"));
                            }
                            break;
                        case "ready":
                            String requestId = json.optString("request_id");
                            // The ready reply is checked by its code first, then by its message
                            // text; a ready frame matching neither is neither tracked nor acted
                            // on.
                            if ("INTERNAL_ERROR".equals(err)) {
                                SpeechLogger.error("asr stream ready error, message:" + msg);
                                SpeechOmegaUtil.WsStreamTracker.trackError(sessionId, ERROR_INTERNAL_ERROR, msg, "server", sessionStartTimeMs);
                                if (mCallback != null) {
                                    mCallback.onError(ERROR_INTERNAL_ERROR, msg);
                                }
                                forceClose();
                            } else if ("Recognition started".equals(msg)) {
                                // 收到ready success，cancel current timeout，把冷启动开启，全域 connect 计时不能覆盖进行语音对话的超时时间(静默或冷启动)
                                if (state.get() == State.CONNECTING) {
                                    // Cancelling first stops the ready timeout set by connect, so
                                    // it cannot force-close a working session; the cold-start
                                    // timer then takes the currentTimeout slot.
                                    cancelCurrentTimeout();
                                    transitionTo(State.READY);
                                    startColdStartTimer();
                                }
                                // Tracked even when the state is no longer CONNECTING, for example
                                // when a late ready reply arrives after a close.
                                SpeechOmegaUtil.WsStreamTracker.trackReady(sessionId, sessionStartTimeMs);
                                SpeechLogger.debug("asr stream ready, session-uuid:" + requestId);
                            }
                            break;
                        case "pong":
                            SpeechLogger.debug("asr stream received pong");
                            // 活跃时间已在onMessage开头更新
                            break;
                        case "error":
                            SpeechLogger.error("asr stream[" + instanceId + "] server error:" + json);
                            // A server error frame reports ERROR_SERVER_ERROR with the frame's
                            // message and ends the session at once, without the finish exchange.
                            SpeechOmegaUtil.WsStreamTracker.trackError(sessionId, ERROR_SERVER_ERROR, msg, "server", sessionStartTimeMs);
                            if (mCallback != null) {
                                mCallback.onError(ERROR_SERVER_ERROR, msg);
                            }
                            forceClose();
                            break;

                        case "expired":
                            // 计费租约过期，不需要lease_ack，直接关闭
                            SpeechOmegaUtil.WsStreamTracker.trackError(sessionId, ERROR_LEASE_TIMEOUT, msg, "server", sessionStartTimeMs);
                            // An expired lease is reported as ERROR_LEASE_TIMEOUT and the socket
                            // is closed without a lease_ack.
                            if (mCallback != null) {
                                mCallback.onError(ERROR_LEASE_TIMEOUT, msg);
                            }
                            SpeechLogger.error("asr stream lease expired");
                            forceClose();
                            break;
                        case "need_lease":
                            // 计费租约需要确认，通知业务层
                            SpeechLogger.debug("asr stream need_lease received");
                            if (mCallback != null) {
                                // The lease request is passed up as onSpeechEnd; the caller
                                // answers through confirmLease, which sends lease_ack only when
                                // given true.
                                mCallback.onSpeechEnd();
                            }
                            break;
                        default:
                            SpeechLogger.debug("asr stream unknown message type: " + type + ", json=" + json);
                    }
                } catch (JSONException e) {
                    // Parse failures are only logged, so a malformed frame does not end the
                    // session.
                    SpeechLogger.error("asr stream parse message failed: " + e.getMessage());
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                SpeechLogger.debug("asr stream[" + instanceId + "] onClosing：" + reason);
                // onClosing cancels the session timer and heartbeat but not the finish timer; that
                // one is cancelled in onClosed or fires forceClose.
                cancelCurrentTimeout();
                stopHeartbeat();
                // Replying with close code 1000 completes the close handshake the server began,
                // after which OkHttp calls onClosed.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                SpeechLogger.debug("asr stream[" + instanceId + "] onClosed code:" + code + " reason:" + reason);

                // All three scheduled tasks are cancelled so that none can fire against a socket
                // that no longer exists.
                cancelCurrentTimeout();
                cancelFinishTimeout();
                stopHeartbeat();

                // 统一管理socket引用
                mWebSocket.set(null);

                // 检查是否是正常关闭流程（发送finish后服务端关闭）
                State currentState = state.get();
                // The state is read before moving to IDLE so the tracker can tell whether the
                // close came while FINISHING.
                if (currentState != State.IDLE) {
                    transitionTo(State.IDLE);
                }

                // 埋点：连接关闭
                SpeechOmegaUtil.WsStreamTracker.trackClosed(sessionId, code, currentState == State.FINISHING || closedFromFinishing, sessionStartTimeMs, instanceId);

                // onFinish is called on every onClosed, whether the server ended the session or
                // forceClose began the close.
                if (mCallback != null) {
                    mCallback.onFinish(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                SpeechLogger.error("asr stream[" + instanceId + "] error：" + t.getMessage());

                // Timers stop before the IDLE check, so even a repeated failure callback leaves no
                // task running.
                cancelCurrentTimeout();
                cancelFinishTimeout();
                stopHeartbeat();

                State currentState = state.get();
                // Returning here keeps a failure after forceClose or a duplicate failure from
                // reporting the error twice.
                if (currentState == State.IDLE) {
                    return; // 已经关闭，忽略重复回调
                }

                // 埋点：网络失败
                SpeechOmegaUtil.WsStreamTracker.trackError(sessionId, ERROR_SOCKET_FAILED, t.getMessage(), "network", sessionStartTimeMs);

                // 网络异常直接关闭，不走finish流程
                transitionTo(State.IDLE);

                // On network failure the caller gets onError and not onFinish, since the socket
                // never completed a close.
                if (mCallback != null) {
                    mCallback.onError(ERROR_SOCKET_FAILED, t.getMessage());
                }
            }
        };
    }

    /**
     * 构建连接URL
     * 优先级：asrUrl > wsDomain > 默认WS_URL
     * @param appKey 业务会话唯一标识
     */
    public String buildUrl(String appKey) {
        // Chooses asrUrl if set, then wsDomain plus the fixed path, then WS_URL, and always
        // appends the session key; with wsDomain "D" and appKey "K" the result is
        // D/speech/facade/ws/stream-asr?bizSessionId=K.
        String baseUrl;
        if (asrUrl != null && !asrUrl.isEmpty()) {
            // 完整ASR接口地址，最高优先级
            baseUrl = asrUrl;
        } else if (wsDomain != null && !wsDomain.isEmpty()) {
            // 自定义域名
            baseUrl = wsDomain + "/speech/facade/ws/stream-asr";
        } else {
            // 默认地址
            baseUrl = WS_URL;
        }
        return baseUrl + "?bizSessionId=" + appKey;
    }

    // ---------------- 超时调度（异步，主发送线程永不被阻塞） -----------------

    /** 共享调度器：所有 WsAsrClient 实例复用同一个线程，保证超时回调不与音频 I/O 竞争。 */
    public static class SchedulerHolder {
        /**
         * Single-threaded executor, so timer and heartbeat tasks of every instance run one at a
         * time and must return quickly.
         */
        public static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Only one session timer lives in currentTimeout; scheduling a new one cancels the old, so
     * ready, cold-start and silence deadlines replace one another.
     */
    private void scheduleTimeout(Runnable task, long delayMs) {
        cancelCurrentTimeout();
        currentTimeout = SchedulerHolder.executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * cancel(false) does not interrupt a task already running; the field is cleared even when the
     * future has finished.
     */
    private void cancelCurrentTimeout() {
        Future<?> f = currentTimeout;
        if (f != null && !f.isDone()) {
            f.cancel(false);
        }
        currentTimeout = null;
    }

    private void cancelFinishTimeout() {
        Future<?> f = finishTimeout;
        if (f != null && !f.isDone()) {
            f.cancel(false);
        }
        finishTimeout = null;
    }

    // ---------------- 心跳与活跃时间管理 -----------------

    /** 每次收到 message 时更新活跃时间 */
    private void updateActiveTime() {
        // Written from the listener thread and read by the heartbeat task, which is why the field
        // is volatile.
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * 启动心跳检测
     * 连接建立后立即启动，定期检查网络状态和发送ping
     */
    private void startHeartbeat() {
        // Stopping first keeps a second onOpen or restart from leaving two heartbeat tasks on the
        // shared executor.
        stopHeartbeat(); // 先停止之前的心跳

        lastActiveTime = System.currentTimeMillis(); // 初始化活跃时间
        long heartbeatInterval = getHeartbeatIntervalMs();
        long connectionTimeout = getConnectionTimeoutMs();

        // The interval and timeout are read once here, so a remote config change takes effect only
        // at the next connection.
        heartbeatFuture = SchedulerHolder.executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Only READY, SPEAKING and SILENCE_WAITING are checked; during FINISHING the
                // finish timeout is in charge instead.
                State currentState = state.get();
                // 非活跃状态不检测
                if (currentState == State.IDLE || currentState == State.CONNECTING || currentState == State.FINISHING) {
                    return;
                }

                // With defaults of 1000 and 4000, a tick seeing 1500ms since the last frame sends
                // a ping, while one seeing 4100ms reports ERROR_NETWORK_INACTIVE and closes; since
                // ticks are 1000ms apart, detection can come up to one interval after the timeout.
                long inactiveTime = System.currentTimeMillis() - lastActiveTime;

                // 检查网络是否超时
                if (inactiveTime > connectionTimeout) {
                    SpeechLogger.error("asr stream network inactive for " + inactiveTime + "ms, closing connection");
                    SpeechOmegaUtil.WsStreamTracker.trackTimeout(sessionId, "network_inactive", sessionStartTimeMs);
                    // 网络超时，直接关闭
                    if (mCallback != null) {
                        mCallback.onError(ERROR_NETWORK_INACTIVE, "network inactive timeout");
                    }
                    forceClose();
                    return;
                }

                // 发送ping保持连接活跃
                if (inactiveTime > heartbeatInterval) {
                    // A ping is sent only after a full interval with no frame, so steady result
                    // traffic keeps pings from being sent.
                    sendPing();
                }
            }
        }, heartbeatInterval, heartbeatInterval, TimeUnit.MILLISECONDS);
    }

    /** 停止心跳检测 */
    private void stopHeartbeat() {
        // Same cancel pattern as the timeouts: cancel(false) and then clear the field.
        Future<?> f = heartbeatFuture;
        if (f != null && !f.isDone()) {
            f.cancel(false);
        }
        heartbeatFuture = null;
    }

    /** 冷启动定时器：ready成功后启动，自动转调外部超时回调 */
    private void startColdStartTimer() {
        // A value of 0, the default when setColdStartTimeoutMs was never called with a positive
        // number, turns this timer off.
        if (coldStartTimeoutMs <= 0) {
            SpeechLogger.debug("asr stream cold start timer skipped, timeout=" + coldStartTimeoutMs);
            return;
        }
        SpeechLogger.debug("asr stream cold start timer started, timeout=" + coldStartTimeoutMs + "ms");
        // On expiry the caller only gets onStatus(TIMEOUT_COLD_START); the session stays open, and
        // a later VAD_START would still move it to SPEAKING.
        scheduleTimeout(new Runnable() {
            @Override
            public void run() {
                SpeechLogger.debug("asr stream coldStart timeout：" + coldStartTimeoutMs + "ms");
                SpeechOmegaUtil.WsStreamTracker.trackTimeout(sessionId, "cold_start_timeout", sessionStartTimeMs);
                if (mCallback != null) {
                    mCallback.onStatus(TIMEOUT_COLD_START);
                }
            }
        }, coldStartTimeoutMs);
    }

    /** 静音定时器：detect is_final 后启动，自动转调外部超时回调 */
    private void startSilenceTimer() {
        // As with the cold-start timer, 0 turns it off; it replaces any pending cold-start timer
        // through scheduleTimeout.
        if (silenceTimeoutMs <= 0) {
            SpeechLogger.debug("asr stream silence timer skipped, timeout=" + silenceTimeoutMs);
            return;
        }
        SpeechLogger.debug("asr stream silence timer started, timeout=" + silenceTimeoutMs + "ms");
        // Fires onStatus(TIMEOUT_SILENCE) only; a VAD_START before expiry cancels it through
        // cancelCurrentTimeout.
        scheduleTimeout(new Runnable() {
            @Override
            public void run() {
                SpeechLogger.debug("asr stream silence timeout：" + silenceTimeoutMs + "ms");
                SpeechOmegaUtil.WsStreamTracker.trackTimeout(sessionId, "silence_timeout", sessionStartTimeMs);
                if (mCallback != null) {
                    mCallback.onStatus(TIMEOUT_SILENCE);
                }
            }
        }, silenceTimeoutMs);
    }

    // ---------------- 状态机 -----------------

    private static synchronized int nextInstanceId() {
        // Static synchronized method, so instances created on different threads never share an ID;
        // the first instance gets 1.
        return ++instanceSeq;
    }

    public int getInstanceId() {
        return instanceId;
    }

    /**
     * 状态转换（原子操作，保证单一状态）
     * @return true表示转换成功，false表示当前状态不允许此转换
     */
    private boolean transitionTo(State target) {
        // Compare-and-set loop: if another thread changes the state between the read and the set,
        // the check runs again on the new state.
        State current;
        while (true) {
            current = state.get();
            // Asking for the current state succeeds with no validity check, which is why
            // forceClose can call transitionTo(IDLE) when already IDLE.
            if (current == target) {
                return true; // 状态相同，无需转换
            }
            // 校验转换合法性
            if (!isValidTransition(current, target)) {
                SpeechLogger.error("asr stream[" + instanceId + "] invalid state transition: " + current + " -> " + target);
                return false;
            }
            // A rejected move only logs and returns false; callers here ignore the result, so an
            // invalid move leaves the state unchanged.
            if (state.compareAndSet(current, target)) {
                SpeechLogger.debug("asr stream[" + instanceId + "] state: " + current + " -> " + target);
                return true;
            }
            // CAS失败，重试
        }
    }

    /**
     * 校验状态转换是否合法
     */
    private boolean isValidTransition(State from, State to) {
        // Allowed moves are IDLE to CONNECTING, CONNECTING to READY, READY to SPEAKING, SPEAKING
        // and SILENCE_WAITING back and forth, and any state to IDLE; FINISHING can only move to
        // IDLE, and only READY, SPEAKING or SILENCE_WAITING can move to FINISHING.
        switch (from) {
            case IDLE:
                return to == State.CONNECTING;
            case CONNECTING:
                return to == State.READY || to == State.IDLE;
            case READY:
                return to == State.SPEAKING || to == State.FINISHING || to == State.IDLE;
            case SPEAKING:
                return to == State.SILENCE_WAITING || to == State.FINISHING || to == State.IDLE;
            case SILENCE_WAITING:
                return to == State.SPEAKING || to == State.FINISHING || to == State.IDLE;
            case FINISHING:
                return to == State.IDLE;
            default:
                return false;
        }
    }

    public void setLanguage(String lang) {
        if (lang != null && !lang.isEmpty()) {
            this.language = lang;
        }
    }

    public void setKeywords(String keywords) {
        if (keywords != null && !keywords.isEmpty()) {
            this.keywords = keywords;
        }
    }

    public void setToken(String tk) {
        if (tk != null && !tk.isEmpty()) {
            this.token = tk;
        }
    }

    /**
     * 设置冷启动超时时间
     * @param ms 超时时间(ms)，非正数时忽略
     */
    public void setColdStartTimeoutMs(int ms) {
        // Non-positive values are ignored, so once a positive timeout is set this setter cannot
        // turn the timer back off.
        if (ms > 0) {
            this.coldStartTimeoutMs = ms;
        }
    }

    /**
     * 设置静音超时时间
     * @param ms 超时时间(ms)，非正数时忽略
     */
    public void setSilenceTimeoutMs(int ms) {
        if (ms > 0) {
            this.silenceTimeoutMs = ms;
        }
    }

    /**
     * 设置自定义域名
     * @param domain 自定义域名
     */
    public void setWsDomain(String domain) {
        // Used by buildUrl only when asrUrl is unset; null or empty values leave the earlier
        // setting in place.
        if (domain != null && !domain.isEmpty()) {
            this.wsDomain = domain;
        }
    }

    /**
     * 设置完整的ASR接口地址（包含路径）
     * 优先级高于setWsDomain
     * @param url 完整URL
     */
    public void setAsrUrl(String url) {
        // Takes precedence over wsDomain in buildUrl; null or empty input is ignored, so an
        // earlier URL cannot be cleared here.
        if (url != null && !url.isEmpty()) {
            this.asrUrl = url;
        }
    }

    /**
     * connect overwrites this value, so it only affects tracking calls made before the next
     * connect.
     */
    public void setSessionStartInfo(long sessionStartTimeMs) {
        this.sessionStartTimeMs = sessionStartTimeMs;
    }

    /**
     * Replaces the listener's target for all later events, including those from timers already
     * scheduled.
     */
    public void updateCallback(AsrClientCallback cb) {
        this.mCallback = cb;
    }

    public void connect(String appKey) {
        // A direct compare-and-set instead of transitionTo, so a connect made while any session is
        // active is refused and not queued.
        if (!state.compareAndSet(State.IDLE, State.CONNECTING)) {
            SpeechLogger.error("asr stream[" + instanceId + "] connect called in invalid state: " + state.get());
            return;
        }
        SpeechLogger.debug("asr stream[" + instanceId + "] state: IDLE -> CONNECTING");
        // Cleared for each new session so a close flag from the previous session does not change
        // this one's close tracking.
        closedFromFinishing = false;

        this.sessionId = appKey;
        // This start time is reused by every tracking call of the session, including the
        // ready-timeout task.
        this.sessionStartTimeMs = System.currentTimeMillis();

        // 埋点：连接开始
        SpeechOmegaUtil.WsStreamTracker.trackConnectStart(appKey, token, sessionStartTimeMs, instanceId);

        String url = buildUrl(appKey);
        SpeechLogger.debug("asr stream[" + instanceId + "] connect requestUrl=" + url);
        // newWebSocket returns at once and the handshake proceeds on OkHttp's threads; the socket
        // is stored before the ready timer is set, so the timer's forceClose can reach it.
        Request request = new Request.Builder().url(url).build();
        // 统一管理socket引用 - 使用AtomicReference确保原子更新
        mWebSocket.set(mClient.newWebSocket(request, mListener));

        // ready超时调度
        final long readyTimeoutMs = getReadyTimeoutMs();
        // This deadline covers the whole stretch from handshake to the "Recognition started"
        // reply; it reports ERROR_READY_TIMEOUT and closes unless the ready handler cancels it
        // first.
        scheduleTimeout(new Runnable() {
            @Override
            public void run() {
                SpeechLogger.error("asr stream[" + instanceId + "] ready timeout:" + readyTimeoutMs);
                SpeechOmegaUtil.WsStreamTracker.trackTimeout(appKey, "ready_timeout", sessionStartTimeMs);
                if (mCallback != null) {
                    mCallback.onError(ERROR_READY_TIMEOUT, "ready timeout:" + readyTimeoutMs);
                }
                forceClose();
            }
        }, readyTimeoutMs);
    }

    /**
     * 发送音频数据
     */
    public void sendAudio(byte[] audio, int offset, int len) {
        // Only a null socket is checked, not the state; the data is sent whenever a socket is
        // held.
        WebSocket ws = mWebSocket.get();
        if (ws == null) {
            SpeechLogger.error("asr stream[" + instanceId + "] websocket is null, skip sendAudio");
            return;
        }
        // 直接发送音频数据
        ws.send(ByteString.of(audio, offset, len));
        // len counts bytes, so one 640-byte call adds 640 to audioBytes and 1 to audioFrames.
        audioBytes += len;
        audioFrames++;
    }

    public void closeWebSocket() {
        // Cancelling the session timer first keeps a cold-start or silence timer from firing
        // during the close.
        SpeechLogger.debug("asr stream[" + instanceId + "] close socket mWebSocket=" + mWebSocket.get());
        cancelCurrentTimeout();

        WebSocket ws = mWebSocket.get();
        State currentState = state.get();

        // With no socket, or before the ready reply, there is nothing to finish, so the connection
        // closes at once.
        if (ws == null || currentState == State.IDLE || currentState == State.CONNECTING) {
            // 没有有效连接，直接关闭
            forceClose();
            return;
        }

        // In READY the server has seen no speech, so the finish exchange is skipped and the stop
        // is tracked before closing.
        if (currentState == State.READY) {
            // 还没开始说话，直接强制关闭，不要finish
            SpeechLogger.debug("asr stream[" + instanceId + "] close in READY state, skip finish flow");
            SpeechOmegaUtil.WsStreamTracker.trackStop(sessionId, sessionStartTimeMs, audioBytes, audioFrames);
            forceClose();
            return;
        }

        // SPEAKING and SILENCE_WAITING take the graceful path: finish is sent, the state becomes
        // FINISHING, and is_total_final or the server's close is awaited.
        try {
            SpeechOmegaUtil.WsStreamTracker.trackStop(sessionId, sessionStartTimeMs, audioBytes, audioFrames);

            // 发送finish消息
            JSONObject msg = new JSONObject();
            msg.put("type", "finish");
            ws.send(msg.toString());
            SpeechLogger.debug("asr stream sent finish message, waiting for is_total_final");

            // 状态转换为FINISHING，等待is_total_final
            transitionTo(State.FINISHING);

            // 启动finish超时，避免依赖onFailure/onClosed兜底
            cancelFinishTimeout();
            // Kept apart from currentTimeout so scheduleTimeout cannot cancel it; if no
            // is_total_final or close arrives within getFinishTimeoutMs, default 3000ms,
            // forceClose ends the session.
            finishTimeout = SchedulerHolder.executor.schedule(new Runnable() {
                @Override
                public void run() {
                    SpeechLogger.error("asr stream[" + instanceId + "] finish timeout, force close");
                    SpeechOmegaUtil.WsStreamTracker.trackTimeout(sessionId, "finish_timeout", sessionStartTimeMs);
                    forceClose();
                }
            }, getFinishTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (JSONException e) {
            SpeechLogger.error("asr stream send finish msg failed: " + e.getMessage());
            forceClose();
        }
    }

    /**
     * 强制关闭连接
     */
    public void forceClose() {
        // Safe to call more than once: timers are cleared, transitionTo(IDLE) succeeds from any
        // state, and only the first call gets a socket to close.
        SpeechLogger.debug("asr stream[" + instanceId + "] force close socket");
        cancelCurrentTimeout();
        cancelFinishTimeout();
        stopHeartbeat();

        // Recorded before the move to IDLE, so onClosed, which will then see IDLE, can still track
        // the close as following a finish.
        if (state.get() == State.FINISHING) {
            closedFromFinishing = true;
        }
        transitionTo(State.IDLE);
        // Releasing the reference before closing makes sendAudio and pings skip from here on, even
        // while the close handshake is still running.
        WebSocket ws = mWebSocket.getAndSet(null);
        if (ws != null) {
            ws.close(1000, "client close");
        }
    }

    /**
     *  确认lease时发送lease_ack消息
     */
    public void confirmLease(boolean lease){
        // Passing false sends nothing, and without lease_ack the server may later send an expired
        // frame.
        if(lease){
            sendLeaseAck();
        }
    }

    /**
     * 发送ping消息保持连接活跃
     */
    private void sendPing() {
        // The message is built before the socket is read, so a build failure skips the send
        // entirely.
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", "ping");
        } catch (JSONException e) {
            SpeechLogger.error("asr stream build ping msg failed: " + e.getMessage());
            return;
        }
        // The socket may be null if forceClose ran after this heartbeat tick began; the ping is
        // then dropped.
        WebSocket ws = mWebSocket.get();
        if (ws != null) {
            ws.send(msg.toString());
            SpeechLogger.debug("asr stream sent ping");
        }
    }

    /**
     * 发送lease_ack消息，确认计费租约
     */
    private void sendLeaseAck() {
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", "lease_ack");
        } catch (JSONException e) {
            SpeechLogger.error("asr stream build lease_ack msg failed: " + e.getMessage());
            return;
        }
        WebSocket ws = mWebSocket.get();
        if (ws != null) {
            ws.send(msg.toString());
            SpeechLogger.debug("asr stream sent lease_ack msg=" + msg);
        }
    }



    /**
     * 连接建立后发送start消息
     */
    private void sendStartMessage() {
        // Sent once from onOpen; the server answers with a ready frame, which the ready case in
        // onMessage handles.
        JSONObject msg = new JSONObject();
        try {
            msg.put("type", "start");
            msg.put("app_id", APP_ID);
            msg.put("token", token);
            JSONObject config = new JSONObject();
            config.put("language", language);
            config.put("sample_rate", SAMPLE_RATE);
            config.put("format", FORMAT);
            //is_final=false时也返回
            config.put("enable_interim_results", true);
            // Interim results make the server send partial texts with is_final false, which
            // onResult passes on with that flag.
            config.put("enable_punctuation", true);
            config.put("max_alternatives", 1);
            // Keywords are added only when a non-empty value was set, since setKeywords ignores
            // null and empty input.
            if(keywords != null && !keywords.isEmpty()){
                config.put("keywords", keywords);
            }
            msg.put("config", config);
        } catch (JSONException e) {
            SpeechLogger.error("asr stream build start msg failed: " + e.getMessage());
            return;
        }
        WebSocket ws = mWebSocket.get();
        if (ws != null) {
            ws.send(msg.toString());
            SpeechLogger.debug("start msg=" + msg);
        }
    }

    // ---------------- 高可用配置获取（每次动态获取，支持远程调整） -----------------
    private static long getConnectionTimeoutMs() {
        // Each getter reads the value through SpeechApolloUtil.getExperimentValue on every call,
        // falling back to the DEFAULT_ constant above.
        return SpeechApolloUtil.getExperimentValue("Android_assistant_ws_asr_config", "connection_timeout_ms", DEFAULT_CONNECTION_TIMEOUT_MS);
    }

    private static long getHeartbeatIntervalMs() {
        return SpeechApolloUtil.getExperimentValue("Android_assistant_ws_asr_config", "heartbeat_interval_ms", DEFAULT_HEARTBEAT_INTERVAL_MS);
    }

    private static long getReadyTimeoutMs() {
        return SpeechApolloUtil.getExperimentValue("Android_assistant_ws_asr_config", "ready_timeout_ms", DEFAULT_READY_TIMEOUT_MS);
    }

    private static long getFinishTimeoutMs() {
        return SpeechApolloUtil.getExperimentValue("Android_assistant_ws_asr_config", "finish_timeout_ms", DEFAULT_FINISH_TIMEOUT_MS);
    }

    // ---------------- 错误码 -----------------
    // 云服务，服务端错误
    public static final int ERROR_SERVER_ERROR = 7002;
    // 未知错误
    public static final int ERROR_UNKNOW_ERROR = 7003;
    // 流内部错误
    public static final int ERROR_INTERNAL_ERROR = 7004;
    // 云服务，网络异常无活跃
    public static final int ERROR_NETWORK_INACTIVE = 7005;
    // 云服务，建立 ws 连接失败
    public static final int ERROR_SOCKET_FAILED = 7001;
    // ready 超时错误
    public static final int ERROR_READY_TIMEOUT = 7010;
    // 计费租约过期
    public static final int ERROR_LEASE_TIMEOUT = 7012;
}
