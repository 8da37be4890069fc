/*
 * Routes each OkHttp call either through a separately built interceptor chain that ends in
 * TransInterceptor, or straight down the caller's own chain. intercept asks shouldTrans, which
 * reads the call's forWebSocket flag by reflection and runs resolveTransCode's ordered checks,
 * storing the resulting code on the RequestContext's TransCall. On a hit it builds and runs the
 * alternate chain, and needFallback and handleTransError decide whether that attempt is kept and
 * record a reason code. A miss or a discarded attempt ends in chain.proceed on the original
 * request.
 */
package com.didiglobal.rabbit.interceptor;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.RabbitConfig;
import com.didiglobal.rabbit.huc.Hook;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.stat.TransCall;
import com.didiglobal.rabbit.trans.Http2SocketManager;
import com.didiglobal.rabbit.util.ApolloUtil;
import com.didiglobal.rabbit.util.Logger;
import com.didiglobal.rabbit.util.OkHttpUtil;
import com.didiglobal.rabbit.util.OmgUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.BridgeInterceptor;

/**
 * 根据条件将请求分流到Trans链路，失败时回落到短链
 */
public final class DivideInterceptor implements Interceptor {

    public static final String TAG = "DivideInterceptor";

    public OkHttpClient client;
    /**
     * Client network interceptors followed by the extra ones passed in, wrapped once at
     * construction and reused for every Trans chain that intercept builds.
     */
    public List<Interceptor> interceptors;
    /**
     * When false, intercept appends its own HeaderInterceptor to the Trans chain.
     */
    public boolean addHeaderInterceptor;

    public DivideInterceptor(
            final OkHttpClient client,
            final List<Interceptor> interceptors,
            final boolean addHeaderInterceptor
    ) {
        this.client = client;
        // Client network interceptors go first so they run before the caller-supplied ones in the
        // Trans chain.
        final List<Interceptor> temp = new ArrayList<>();
        temp.addAll(this.client.networkInterceptors());
        temp.addAll(interceptors);
        this.interceptors = WrapInterceptor.wrapInterceptors(temp);
        this.addHeaderInterceptor = addHeaderInterceptor;
    }

    /**
     * Runs the checks in a fixed order and returns the first failing reason, so a WebSocket call
     * reports FromWebSocket even if the sender is also disconnected; only a request passing every
     * check gets OK.
     */
    public final TransCall.TransDGCode resolveTransCode(final Request request, boolean forWebSocket) {
        if (forWebSocket) {
            return TransCall.TransDGCode.TransReqDGCodeFromWebSocket;
        }
        final RabbitConfig rabbitConfig = Rabbit.instance.getConfig();
        if (Hook.hasHookTag(request)) {
            return TransCall.TransDGCode.TransReqDGCodeFromHookUrlConn;
        }
        // A per-request header overrides the configured hook: any value other than "1" opts out,
        // and "1" skips the shouldHook test and goes on to the server and sender checks; without
        // the header, the config's TransHook decides by URL.
        final String useTransTagVal = request.header("rabbit_stat_key_use_trans_tag");
        if (useTransTagVal != null) {
            if (!useTransTagVal.equals("1")) {
                return TransCall.TransDGCode.TransReqDGRCodeUseTransFalse;
            }
        } else if (!rabbitConfig.getTransHook().shouldHook(request.url())) {
            return TransCall.TransDGCode.TransReqDGRCodeUseTransFalse;
        }

        // Server-side checks come before the local sender state, so an unsupported URL is reported
        // as such even when the sender is not ready.
        if (Http2SocketManager.getInstance().isUnsupportedUrl(request.url().toString())) {
            return TransCall.TransDGCode.TransReqDGRCodeServerNotSupport;
        }
        if (Http2SocketManager.getInstance().isServerLimited()) {
            return TransCall.TransDGCode.TransReqDGRCodeServerLimit;
        }
        if (!rabbitConfig.getTransSender().isReady()) {
            return TransCall.TransDGCode.TransReqDGRCodePushNotInit;
        }
        if (!rabbitConfig.getTransSender().isConnected()) {
            return TransCall.TransDGCode.TransReqDGRCodePushNotConnected;
        }
        return TransCall.TransDGCode.TransReqDGRCodeOK;
    }

    /**
     * Returns true when the Trans response must be discarded. A null response or the 666666 code
     * keeps whatever reason code is already on the TransCall, while cancellation and redirects set
     * their own. Example: a 302 from Trans on a live call sets NeedRedirect and returns true, so
     * the request is repeated on the ordinary chain.
     */
    public final boolean needFallback(final Call call, final Response response, final RequestContext ctx) {
        if (response == null) return true;
        if (response.code() == 666666) return true;

        // Cancellation is checked before the redirect range, so a cancelled call with a 3xx
        // response records CallCanceled.
        if (call.isCanceled()) {
            ctx.getTransCall().setDgCode(TransCall.TransDGCode.TransReqDGRCodeCallCanceled);
            return true;
        }

        if (response.code() >= 300 && response.code() <= 399) {
            ctx.getTransCall().setDgCode(TransCall.TransDGCode.TransReqDGRCodeNeedRedirect);
            return true;
        }

        return false;
    }

    /**
     * Logs any non-null throwable; the code and error are attached only when a TransCall is given,
     * and a null throwable leaves the TransCall untouched.
     */
    public void handleTransError(TransCall transCall, Throwable e, TransCall.TransDGCode dgCode) {
        if (e == null) return;
        Logger.logError(TAG, "[Http2Socket-rabbit] Trans异常被catch:" + e.getMessage());

        if (transCall == null) return;
        transCall.setDgCode(dgCode);
        transCall.addError(e);
    }

    /**
     * Cached on first use from the first call's class and shared by all instances; later calls
     * reuse it without checking their own class.
     */
    public static Field forWebSocketField;

    /**
     * Turns on the watchdog flag of every WrapInterceptor in the list; other entries are left as
     * they are.
     */
    public final void markWrapInterceptors(List<Interceptor> interceptors) {
        for (Interceptor interceptor : interceptors) {
            if (interceptor instanceof WrapInterceptor) {
                ((WrapInterceptor) interceptor).watchDogEnabled = true;
            }
        }
    }

    public final boolean shouldTrans(Call call, final Request request, final RequestContext ctx) {
        boolean forWebSocket = false;

        // If reflection fails the call is treated as not a WebSocket, and the exception is only
        // printed.
        try {
            if (forWebSocketField == null) {
                forWebSocketField = call.getClass().getDeclaredField("forWebSocket");
                forWebSocketField.setAccessible(true);
            }
            forWebSocket = (Boolean) forWebSocketField.get(call);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TransCall.TransDGCode dgCode = resolveTransCode(request, forWebSocket);
        // The code is stored even when it is not OK, so the miss branch of intercept can map it to
        // a TransState.
        ctx.getTransCall().setDgCode(dgCode);

        String host = request.url().host();
        String path = request.url().encodedPath();
        String url = host + path;

        Logger.logInfo(TAG, "[Http2Socket-rabbit]TransDGCode is " + dgCode + ", forWebSocket is " + forWebSocket + ", url is " + url);

        return dgCode == TransCall.TransDGCode.TransReqDGRCodeOK;
    }

    /**
     * PushNotInit maps to none_trans, the opt-out and bypass reasons to without_trans, and the
     * server and connection reasons, plus any other code such as OK or the chain error codes, to
     * failed_trans.
     */
    public final TransCall.TransState mapToTransState(TransCall.TransDGCode dgCode) {
        switch (dgCode) {
            case TransReqDGRCodePushNotInit:
                return TransCall.TransState.none_trans;
            case TransReqDGRCodeServerNotSupport:
            case TransReqDGRCodeServerLimit:
            case TransReqDGRCodePushNotConnected:
                return TransCall.TransState.failed_trans;
            case TransReqDGCodeFromWebSocket:
            case TransReqDGCodeFromHookUrlConn:
            case TransReqDGRCodeUseTransFalse:
                return TransCall.TransState.without_trans;
            default:
                return TransCall.TransState.failed_trans;
        }
    }

    @NonNull
    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        final Call call = chain.call();
        final Request request = chain.request();
        final String host = request.url().host();
        final String path = request.url().encodedPath();
        final String url = host + path;

        final RequestContext requestContext = RequestContext.fromChainOrCreate(chain);
        boolean isUrlMatch = shouldTrans(call, request, RequestContext.fromChainOrCreate(chain));
        if (isUrlMatch) {
            Logger.logInfo(TAG, "[Http2Socket-rabbit] 命中Trans:" + url);

            // Trans chain order: FirstNetInterceptorLong, bridge headers and cookies, the stored
            // interceptors, the optional HeaderInterceptor, logging, LastNetInterceptorLong, then
            // TransInterceptor at the end.
            List<Interceptor> newinterceptors = new ArrayList<>();
            newinterceptors.add(new FirstNetInterceptorLong());
            newinterceptors.add(new BridgeInterceptor(client.cookieJar()));
            newinterceptors.addAll(interceptors);
            if (!this.addHeaderInterceptor) {
                newinterceptors.add(new HeaderInterceptor());
            }
            newinterceptors.add(new HttpLoggingInterceptor());
            newinterceptors.add(new LastNetInterceptorLong());
            newinterceptors.add(new TransInterceptor());
            // The new list is wrapped again and every wrapper gets its watchdog enabled before the
            // chain is built.
            newinterceptors = WrapInterceptor.wrapInterceptors(newinterceptors);
            markWrapInterceptors(newinterceptors);

            Response response = null;
            Interceptor.Chain newChain = null;
            try {
                // A failure here leaves newChain and response null, so needFallback returns true
                // and the request goes down the ordinary chain.
                newChain = OkHttpUtil.createInterceptorChain(call, newinterceptors, request, client);
            } catch (Throwable e) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("scene", "trans_create_catch");
                hashMap.put("scene_info", e.toString());
                new OmgUtil().trackEvent("tech_rabbit_scene_info", hashMap);
                handleTransError(requestContext.getTransCall(), e, TransCall.TransDGCode.TransReqDGRCodeCreateChainError);
            }
            if (newChain != null) {
                try {
                    // Any throwable, not just IOException, is caught here; the error and the
                    // ChainProceedError code are recorded and response stays null, which forces
                    // the fallback.
                    response = newChain.proceed(request);
                } catch (Throwable e) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("scene", "trans_proceed_catch");
                    hashMap.put("scene_info", e.toString());
                    Logger.logError(TAG, "[Http2Socket-rabbit] Trans失败了:" + url + " " + e);
                    new OmgUtil().trackEvent("tech_rabbit_scene_info", hashMap);
                    handleTransError(requestContext.getTransCall(), e, TransCall.TransDGCode.TransReqDGRCodeChainProceedError);
                }
            }

            if (!needFallback(call, response, requestContext)) {
                Logger.logInfo(TAG, "[Http2Socket-rabbit] Trans成功了:" + url);
                requestContext.getTransCall().setTransState(TransCall.TransState.success_trans);
                return response;
            } else {
                // The unused body is closed before falling back, except for a
                // NoContentResponseBody.
                if (response != null && response.body() != null
                        && !(response.body() instanceof TransInterceptor.NoContentResponseBody)) {
                    response.body().close();
                }
                requestContext.getTransCall().setTransState(TransCall.TransState.failed_trans);
            }
        } else {
            // With the remote feature flag on and a code recorded, the miss reason becomes a finer
            // TransState; otherwise every miss is recorded as without_trans.
            if (ApolloUtil.isFeatureEnabled("is_need_transform_trans_code", false)
                    && requestContext.getTransCall().getDgCode() != null) {
                Logger.logInfo(TAG, "未命中Trans=>" + requestContext.getTransCall().getDgCode().value() + ":" + url);
                requestContext.getTransCall().setTransState(mapToTransState(requestContext.getTransCall().getDgCode()));
            } else {
                Logger.logInfo(TAG, "未命中Trans=>" + url);
                requestContext.getTransCall().setTransState(TransCall.TransState.without_trans);
            }
        }

        // 短链保底兼容
        Logger.logInfo(TAG, "[Http2Socket-rabbit] 开始走短链了:" + url);
        // Reached after a miss or a discarded Trans attempt; exceptions from this ordinary chain
        // propagate to the caller.
        Response response = chain.proceed(chain.request());
        Logger.logInfo(TAG, "[Http2Socket-rabbit] 短链请求成功:" + url);
        return response;
    }

}
