/*
 * Prepares a remote install. It first records a trace and a performance start mark, then stops
 * with remoteErrCode -411 when the debug kit's download limit value matches a fixed string for
 * this app. Otherwise it makes sure localDmConfigBean is non-null. Tracing happens before the
 * debug check, so the start is recorded even when the install is skipped.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain;

import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.mina.DMMinaPerformance;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.secondparty.util.Trace4DiUtil;
import com.didi.dimina.container.util.DebugKitStoreUtil;
import com.didi.dimina.container.util.LogUtil;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 远程安装前的准备：性能打点、开发者模式检查
 */
public final class RemotePreInterceptorV2 implements PackageTask {
    @NotNull
    public static final String TAG = "Dimina-PM  zhang.san RemotePreInterceptorV2";

    @NotNull
    public static final RemotePreInterceptorV2 INSTANCE = new RemotePreInterceptorV2();

    @Override
    @Nullable
    public Object intercept(@Nullable DMMina dmMina, @NotNull InterceptorConfig interceptorConfig, @NotNull String key, @NotNull Continuation<? super InterceptorConfig> continuation) {
        tracePerformance(dmMina, interceptorConfig);

        // 是否进入开发者模式
        if (TextUtils.equals("debugkit_dload_limittrue", DebugKitStoreUtil.getDownloadLimit(interceptorConfig.jsAppId))) {
            LogUtil.error(TAG, "进入开发者模式, 不执行远程安装  ");
            interceptorConfig.remoteErrCode = -411;
            return interceptorConfig;
        }

        // An empty DMConfigBean replaces null so later tasks can read localDmConfigBean without
        // their own null checks.
        if (interceptorConfig.localDmConfigBean == null) {
            interceptorConfig.localDmConfigBean = new DMConfigBean();
        }

        return interceptorConfig;
    }

    public final void tracePerformance(DMMina dmMina, InterceptorConfig interceptorConfig) {
        // When there is no DMMina, -1 is passed as the index and the performance mark is skipped.
        Trace4DiUtil.traceRemotePre(dmMina != null ? dmMina.getMinaIndex() : -1);
        if (dmMina != null) {
            DMMinaPerformance performance = dmMina.getPerformance();
            if (performance != null) {
                performance.markRemoteInstallStart();
            }
        }
    }
}
