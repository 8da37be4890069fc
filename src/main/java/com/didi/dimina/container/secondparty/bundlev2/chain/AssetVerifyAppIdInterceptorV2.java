/*
 * Checks the app id and SDK id from the bundled asset config against the ids passed in from JS. On
 * a mismatch it logs the asset config and writes an error code to the shared InterceptorConfig. In
 * debug builds it also shows a long toast on the UI thread. The same config object is returned in
 * every case, so later tasks see any error code set here.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain;

import android.text.TextUtils;
import android.widget.Toast;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AssetVerifyAppIdInterceptorV2 implements PackageTask {
    @NotNull
    public static final String TAG = "Dimina-PM  zhang.san AssetVerifyAppIdInterceptorV2";
    @NotNull
    public static final AssetVerifyAppIdInterceptorV2 INSTANCE = new AssetVerifyAppIdInterceptorV2();

    @Override
    @Nullable
    public Object intercept(@Nullable DMMina dmMina, @NotNull InterceptorConfig interceptorConfig, @NotNull String key, @NotNull Continuation<? super InterceptorConfig> continuation) {
        // Without an asset config there is nothing to compare against, so the config passes
        // through unchanged.
        if (interceptorConfig.assetDmConfigBean != null) {

            if (!TextUtils.equals(interceptorConfig.assetDmConfigBean.getAppId(), interceptorConfig.jsAppId) || !TextUtils.equals(interceptorConfig.assetDmConfigBean.getSdkId(dmMina), interceptorConfig.jsSdkId)) {
                LogUtil.error(TAG, "!!!!!!!!!!!!!!! ------------  出现错误 ----------- !!!!!!!!!!!!!!!");
                LogUtil.error(TAG, "传入的jsAppId(或JsSdkId), 与 Asset 中读取的值不同");
                LogUtil.error(TAG, "asset配置:" + interceptorConfig.assetDmConfigBean);


                // The app id is tested first, so when both ids differ the code is -416; -415 is
                // set only when the app ids match and just the SDK ids differ.
                if (!TextUtils.equals(interceptorConfig.assetDmConfigBean.getAppId(), interceptorConfig.jsAppId)) {
                    // APP匹配错误
                    interceptorConfig.localErrCode = -416;
                } else {
                    // SDK匹配错误
                    interceptorConfig.localErrCode = -415;
                }


                if (Dimina.getInstance().isDebug()) {
                    // toast 提示调用者
                    UIHandlerUtil.runOnUiThread(() -> {
                       showAppIdMismatchToast();
                    });
                }



            }
        }
        return interceptorConfig;
    }

    /**
     * Call this only on the UI thread.
     */
    public static final void showAppIdMismatchToast() {
        Toast.makeText(Dimina.getInstance().getApp(), "错误:传入的jsAppId(或JsSdkId), 与 Asset 中读取的值不同", Toast.LENGTH_LONG).show();
    }
}
