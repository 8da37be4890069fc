/*
 * Builds HTTP client managers for the request library and hands out two shared ones, with timeouts
 * of 10,000 ms and 30,000 ms. Each shared manager is created lazily in its own holder class when
 * its getter is first called. Every manager gets per-API header parameter lists, a trace-id
 * injector, a per-request header, user identity from the privacy service, and a delegate that
 * wraps each caller's listener. The wrapper delivers the result to the caller first, then logs it,
 * and on failure also reports the error.
 */
package com.didiglobal.express.driver.http;

import com.blankj.utilcode.util.GsonUtils;
import com.didi.ph.foundation.http.config.KopHttpConfig;
import com.didi.ph.foundation.http.injector.IHttpListenerDelegate;
import com.didi.ph.foundation.http.injector.UserInfoInjector;
import com.didi.ph.foundation.http.manager.KopHttpManager;
import com.didichuxing.kop.ErrorBean;
import com.didichuxing.kop.listener.IHttpListener;
import com.didichuxing.omega.sdk.Omega;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.launch.InitPhoneManager;
import com.didiglobal.express.driver.quark.blame.CommonBlameTracker;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.service.log.LogType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KopManager {


    public static final String TAG = LogType.Network.getDesc();

    /**
     * Holder idiom: the JVM initializes this class, and so builds the manager, only on the first
     * read in getDefaultManager. Class initialization runs once, so all threads share one
     * instance.
     */
    public static class DefaultHolder {
        public static final KopHttpManager manager = createManager(10000L);
    }

    /**
     * 获取Manager
     *
     * @return get Manager
     */
    public static KopHttpManager getDefaultManager() {
        return DefaultHolder.manager;
    }

    /**
     * Each call builds a fresh config and header map and returns an independent manager, with the
     * timeout passed in milliseconds.
     */
    public static KopHttpManager createManager(long timeoutMillis) {
        // Maps an API name to a list of parameter names handed to the builder's header setting.
        // Two APIs are registered, with one name each; capacity 3 only pre-sizes the lists.
        Map<String, List<String>> header = new HashMap<>();
        List<String> list = new ArrayList<>(3);
        list.add("driverMobile");

        header.put("freight.o.d.getDriverStatus", list);

        List<String> paramList = new ArrayList<>(3);
        paramList.add("param");

        header.put("carbo.ant.updateMobile", paramList);
        KopHttpConfig config = new KopHttpConfig.Builder().setTimeoutMillis(timeoutMillis).setBaseUrl(Env.getAppSecret())
                .setChannelId(Env.getAppKey()).setAppId(Env.getKopHost()).setTraceIdInjector(new TraceIdInjectorImpl())
                .setHeaderInjector(() -> {
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("didi-header-omgid", Omega.getOmegaId());
                    return headers;
                })
                .setHttpListenerDelegate(new IHttpListenerDelegate() {
                    @Override
                    public <V> IHttpListener<V> createHttpListener(final IHttpListener<V> listener, final String apiName, final String traceId) {
                        return new IHttpListener<V>() {
                            @Override
                            public void onSuccess(V v) {
                                // Listeners of type EDHttpListener receive onResponse instead of
                                // onSuccess. The caller is notified before logging, so a logging
                                // failure cannot stop delivery.
                                if (listener instanceof EDHttpListener) {
                                    ((EDHttpListener<V>) listener).onResponse(v);
                                } else {
                                    listener.onSuccess(v);
                                }
                                // Gson serialization of the response can throw; the catch keeps
                                // that inside the callback and logs the throwable instead.
                                try {
                                    LogService.getInstance().infoWithTag(TAG, "request success||api=" + apiName + "||traceId=" + traceId + "||response=" + GsonUtils.toJson(v));
                                } catch (Exception e) {
                                    LogService.getInstance().info("KopHttpManager 接口日志打印错误");
                                    LogService.getInstance().errorWithThrowable(e);
                                }
                            }

                            @Override
                            public void onFailure(ErrorBean errorBean) {
                                if (listener instanceof EDHttpListener) {
                                    ((EDHttpListener<V>) listener).onError(errorBean);
                                } else {
                                    listener.onFailure(errorBean);
                                }
                                // A null error bean still reaches the caller above, but it skips
                                // the trace report, the log line and the blame report.
                                if (errorBean != null) {
                                    // 接口请求异常埋点
                                    TraceHelper.reportKopError(errorBean.code, errorBean.apiName, errorBean.msg, traceId);
                                    LogService.getInstance().infoWithTag(TAG, "request fail||api=" + apiName + "||traceId=" + traceId + "||response=" + GsonUtils.toJson(errorBean));
                                    // The blame report is sent only after the phone init manager
                                    // reports that it is initialized.
                                    if (InitPhoneManager.Companion.isInitialized()) {
                                        CommonBlameTracker.getInstance().reportHttpError(errorBean.apiName, errorBean.code, traceId, errorBean.msg);
                                    }
                                }
                            }
                        };
                    }
                })
                .setUserInfoInjector(new UserInfoInjector() {
                    @Override
                    public int getRole() {
                        return 28;
                    }

                    @Override
                    public String getToken() {
                        // Token and user id are read from the privacy service each time the
                        // library asks, so a new login is picked up without rebuilding the
                        // manager.
                        return PrivacyService.getInstance().getTicket();
                    }

                    @Override
                    public long getUserId() {
                        return PrivacyService.getInstance().getLongUid();
                    }
                })
                .setHeaders(header).build();


        return new KopHttpManager(DriverApplication.getInstance(), config);
    }


    /**
     * Same holder idiom for a separate manager with a 30,000 ms timeout, built on the first call
     * to getUploadManager.
     */
    public static class UploadHolder {
        public static final KopHttpManager manager = createManager(30 * 1000L);
    }

    public static KopHttpManager getUploadManager() {
        return UploadHolder.manager;
    }

}
