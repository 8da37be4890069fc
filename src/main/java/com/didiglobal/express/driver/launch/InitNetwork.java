/*
 * Startup task that hands the network engine its wrapper objects, a per-transaction tracking
 * callback, the "EXPRESS" label and an external-parameter factory. It then sets up HTTP DNS for a
 * fixed host list, queues engine.d onto the main thread and asks an RPC factory for its "http"
 * client.
 */
package com.didiglobal.express.driver.launch;

import com.alibaba.android.alpha.Task;
import com.didi.sdk.push.TransAdapter;
import com.didichuxing.foundation.rpc.RpcServiceFactory;
import com.didichuxing.mas.sdk.quality.init.MASSDK;
import com.didiglobal.express.driver.common.AccountManager;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.util.Constants;
import com.didiglobal.express.driver.util.OmegaUtil;

import didihttp.StatisticalContext;

import didihttpdns.HttpDnsManager;
import didihttpdns.model.DnsParam;

import didinet.NetEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

public final class InitNetwork extends Task {
    public InitNetwork() {
        super("InitNetwork");
    }

    @Override public void run() {
        DriverApplication app = DriverApplication.getInstance();

        NetEngine engine = NetEngine.i();
        engine.A(new ApolloWrapper());
        engine.F(new OmegaWrapper());
        engine.H(new TransAdapter());
        engine.c(InitNetwork::trackHttpTransaction);
        // 网络上传的外部参数
        engine.I("EXPRESS");
        engine.G(InitNetwork::createExternalParam);

        // HttpDns
        DnsParam dnsParam = new DnsParam();
        dnsParam.apolloName = "HTTP_DNS_EXPRESS";
        // Arrays.copyOf gives the list its own array, so later writes to Constants.HTTP_DNS_HOST
        // do not change the configured host names.
        dnsParam.hostNames = CollectionsKt.listOf(Arrays.copyOf(Constants.HTTP_DNS_HOST, Constants.HTTP_DNS_HOST.length));
        dnsParam.requestHttpDnsUrl = Constants.HTTP_DNS_REQUEST_URL;
        HttpDnsManager.l().o(app, dnsParam, InitNetwork::fallbackDnsResult, new SignInterceptorGetter());

        // 将NetEngine的启动抛给主线程
        AndroidSchedulers.mainThread().scheduleDirect(() -> startNetEngine(engine, app));

        // RPC
        RpcServiceFactory factory = new RpcServiceFactory(app);
        factory.getRpcClient("http");
    }

    private static void startNetEngine(NetEngine engine, DriverApplication app) {
        engine.d(app);
    }

    private static NetEngine.ExternalParam createExternalParam() {
        NetEngine.ExternalParam externalParam = new NetEngine.ExternalParam();
        // Debuggable builds pass 1 and all others pass 2.
        externalParam.h(DriverApplication.getInstance().isDebuggable() ? 1 : 2);
        return externalParam;
    }

    private static void trackHttpTransaction(StatisticalContext statisticalContext) {
        // Nothing is recorded until privacy is confirmed, so requests made before that are never
        // reported.
        if (!AccountManager.INSTANCE.isPrivacyConfirmed()) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("url", OmegaUtil.normalizeGatewayUrl(
                statisticalContext.q().j().toString())
        );
        statisticalContext.b(map);
        MASSDK.trackHttpTransactionEvent(map);
    }

    /**
     * Returns null for every map.
     */
    static String fallbackDnsResult(Map map) {
        return null;
    }

}
