/*
 * Adds device, network, push-connection and config fields to a network-event map, rewrites its URL
 * through the first registered interceptor whose prefix matches, then passes the map to MASSDK. If
 * that hand-off throws, the stack trace is reported as an Omega event instead. The phone and
 * network trackers are static, created by initStateTrackers, and app-state fields are skipped
 * until then. The interceptor list is shared static state; every access locks on the list itself.
 */
package com.didiglobal.carrot.omg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.push.PushClient;
import com.didi.sdk.push.PushItem;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.carrot.Carrot;
import com.didiglobal.carrot.trans.PushListener;
import com.didiglobal.carrot.util.Logger;
import com.didiglobal.carrot.util.NetworkStateManager;
import com.didiglobal.carrot.util.PhoneState;
import com.didiglobal.lolly.IPv6Detect;
import com.didiglobal.rabbit.bridge.OmegaSender;
import com.didiglobal.teemo.Teemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OmegaSenderImpl extends OmegaSender {
    /**
     * Null until initStateTrackers runs.
     */
    public static NetworkStateManager networkStateManager;
    public static PhoneState phoneState;
    public static final List<ICarrotInterceptor> interceptors = new ArrayList<>();
    /**
     * The class lock makes concurrent first calls create each tracker at most once; later calls
     * keep the trackers built from the first context.
     */
    public static synchronized void initStateTrackers(Context context){
        if (phoneState == null){
            phoneState = new PhoneState(context);
        }
        if (networkStateManager == null){
            networkStateManager = new NetworkStateManager(context);
        }
    }

    /**
     * 添加拦截器
     * */
    @Deprecated
    public static void addInterceptor(ICarrotInterceptor listener) {
        // Keeps nulls out of the list that resolveUrl iterates.
        if (listener == null) {
            return;
        }
        synchronized (interceptors) {
            interceptors.add(listener);
        }
    }

    /**
     * 移除拦截器
     * */
    @Deprecated
    public static void removeInterceptor(ICarrotInterceptor listener) {
        if (listener == null) {
            return;
        }
        synchronized (interceptors) {
            interceptors.remove(listener);
        }
    }

    @Override
    public void send(HashMap<String, Object> netEvent) {
        // Null or empty events are dropped and never reported.
        if (netEvent == null || netEvent.isEmpty()) {
            return;
        }
        // Any throwable while enriching stops adding further fields, but the event is still sent
        // with what was already added.
        try {
            if (phoneState != null){
                netEvent.put("appState", phoneState.getAppState());
                // Background duration is only recorded while the app is in the background.
                if (phoneState.isInBackground()){
                    netEvent.put("bkgDur", phoneState.getBackgroundDuration());
                }
            }
            netEvent.put("ipStack", Teemo.INSTANCE.ipStackStr());

            netEvent.put("cfg", "Carrot");
            netEvent.put("pushIpv6First", PushItem.connectIpv6First);
            PushClient client = PushClient.getClient();
            // With push disabled, pushStat -2 replaces transAddr; push_conn is recorded in both
            // cases.
            if (PushListener.isPushEnabled()) {
                String pushIpPort = client.getConnectIp() + ":" + client.getConnectPort();
                netEvent.put("transAddr", pushIpPort);
            } else {
                netEvent.put("pushStat", -2);
            }
            netEvent.put("push_conn", client.isConnected());

            String proxy = Teemo.httpProxy();
            if (!TextUtils.isEmpty(proxy)) {
                netEvent.put("proxy", proxy);
            }
            String vpn = Teemo.vpn();
            if (!TextUtils.isEmpty(vpn)) {
                netEvent.put("vpn", vpn);
            }
            netEvent.put("cellular_signal", Teemo.mobileSignalLevel());
            IPv6Detect ipv6Detect = IPv6Detect.INSTANCE;
            if (ipv6Detect.isRunning()) {
                netEvent.put("ipv6_detect", ipv6Detect.getStackTypeName());
            }

            netEvent.put("configVer", Carrot.getConfigVersion());
        } catch (Throwable ignore) {
        }
        Logger.info("OmegaSender", "网络埋点回调已经执行！！");

        // A non-String "url" value fails the cast here, so the event goes to the Omega fallback
        // instead of MASSDK.
        try {
            resolveUrl((String) netEvent.get("url"), netEvent);
            MASSDK.trackHttpTransactionEvent(netEvent);
            Logger.debug("OmegaSender", "上报了请求：" + netEvent.get("url"));
        } catch (Throwable t) {
            Logger.debug("OmegaSender", "请务必接入MASSDK，不然埋点上传失败");
            try {
                Map<String, Object> params= new HashMap<>();
                params.put("scene", "omg_util_catch");
                params.put("scene_info", Log.getStackTraceString(t));
                Omega.trackEvent("tech_rabbit_scene_info", params);
            } catch (Throwable ignore){

            }
        }
    }

    /**
     * 进行url转换
     *
     * @param url url
     * @param netEvent 埋点数据
     */
    public final void resolveUrl(String url, Map<String, Object> netEvent) {
        try {
            Map<String, Object> params = new HashMap<>();
            List<ICarrotInterceptor> snapshot;
            // Copying under the lock lets interceptor callbacks run without holding it, and a
            // concurrent add or remove cannot disturb the loop.
            synchronized (interceptors) {
                snapshot = new ArrayList<>(interceptors);
            }
            if (!TextUtils.isEmpty(url) && !snapshot.isEmpty()){
                for (ICarrotInterceptor interceptor : snapshot) {
                    String prefix = interceptor.getUrlPrefix();
                    if (TextUtils.isEmpty(prefix)){
                        continue;
                    }
                    if (url.startsWith(prefix)){
                        interceptor.intercept(url, params);
                        break;
                    }
                }
            }

            // A matching interceptor supplies its replacement URL under the "url" key of params.
            Object newUrlObj = params.get("url");

            // A missing or empty replacement keeps the original URL; otherwise the original is
            // kept as origin_url. A non-String replacement throws here, is logged, and leaves the
            // event's URL unchanged.
            if (newUrlObj == null || TextUtils.isEmpty((String) newUrlObj)) {
                netEvent.put("url", url);
            } else {
                netEvent.put("url", newUrlObj);
                netEvent.put("origin_url", url);
            }
        } catch (Throwable e) {
            Logger.error("OmegaSender", "url转换失败：" + e);
        }
    }

}
