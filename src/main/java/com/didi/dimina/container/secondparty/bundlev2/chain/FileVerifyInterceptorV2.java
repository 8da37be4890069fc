/*
 * Checks that the installed JS SDK and JS app files are complete. When a check fails, it deletes
 * that package's whole versioned directory and overwrites the saved local version for jsAppId with
 * an empty string. It runs only while localErrCode is still CODE_PENDING, and it dereferences
 * localDmConfigBean without a null check, so an earlier step must have set it. Both checks run
 * whenever it proceeds. If both fail, both loss flags stay set, but localErrCode keeps the app
 * check's result because that is written last.
 */
package com.didi.dimina.container.secondparty.bundlev2.chain;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;
import com.didi.dimina.container.secondparty.bundle.util.FileChecker;
import com.didi.dimina.container.secondparty.bundle.util.PmFileHelper;
import com.didi.dimina.container.secondparty.bundlev2.task.PackageTask;
import com.didi.dimina.container.util.FileUtil;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FileVerifyInterceptorV2 implements PackageTask {
    @NotNull
    public static final String TAG = "Dimina-PM  zhang.san FileVerifyInterceptorV2";
    @NotNull
    public static final FileVerifyInterceptorV2 INSTANCE = new FileVerifyInterceptorV2();

    @Override
    @Nullable
    public Object intercept(@Nullable DMMina dmMina, @NotNull InterceptorConfig interceptorConfig, @NotNull String key, @NotNull Continuation<? super InterceptorConfig> continuation) {
        // Any error already recorded by an earlier task skips both file checks, and the config is
        // returned as is.
        if (interceptorConfig.localErrCode != InterceptorConfig.CODE_PENDING) {
            return interceptorConfig;
        }

        // 检查 jsSdk
        String jsSdkDestDir = PmFileHelper.getPackageDir(Dimina.getInstance().getApp(),
                interceptorConfig.localDmConfigBean.getSdkId(dmMina),
                interceptorConfig.localDmConfigBean.getSdkVersionCode()) +
                File.separator + "DIMINA_JSSDK";
        LogUtil.info(TAG, "verifyJsSdk(), jsSdkDestDir=" + jsSdkDestDir);
        // Zero means the directory passed; any other value becomes localErrCode.
        int sdkResult = FileChecker.verifyJsSdk(jsSdkDestDir);
        if (sdkResult != 0) {
            // 校验失败
            LogUtil.info(TAG, "本地 jssdk 验证失败,存在丢失文件  sdkResult");
            interceptorConfig.localErrCode = sdkResult;
            interceptorConfig.isJsSdkFileLoss = true;

            // 清空 JSSDK 目录
            String jsSdkDir = PmFileHelper.getPackageDir(Dimina.getInstance().getApp(),
                    interceptorConfig.localDmConfigBean.getSdkId(dmMina),
                    interceptorConfig.localDmConfigBean.getSdkVersionCode());
            // This deletes the parent package directory for the SDK id and version, not just the
            // DIMINA_JSSDK subfolder that was checked.
            FileUtil.deleteFile(jsSdkDir);
            PmFileHelper.saveLocalAppVersion(interceptorConfig.jsAppId,"", dmMina);
        }

        // 检查 jsApp
        String jsAppDestDir = PmFileHelper.getPackageDir(Dimina.getInstance().getApp(),
                interceptorConfig.localDmConfigBean.getAppId(),
                interceptorConfig.localDmConfigBean.getAppVersionCode()) +
                File.separator + "app";
        LogUtil.info(TAG, "verifyJsApp(), jsAppDestDir=" + jsAppDestDir);
        // The app check runs even when the SDK check failed, so a second failure overwrites the
        // SDK result in localErrCode.
        int sdkJsApp = FileChecker.verifyJsApp(jsAppDestDir);
        if (sdkJsApp != 0) {
            // 校验失败
            LogUtil.info(TAG, "本地 jsapp 验证失败,存在丢失文件  sdkResult");
            interceptorConfig.localErrCode = sdkJsApp;
            interceptorConfig.isJsAppFileLoss = true;

            // 清空 JSAPP 目录
            String jsAppDir = PmFileHelper.getPackageDir(Dimina.getInstance().getApp(),
                    interceptorConfig.localDmConfigBean.getAppId(),
                    interceptorConfig.localDmConfigBean.getAppVersionCode());
            // As in the SDK branch, the whole versioned app package directory is removed, not only
            // its app subfolder.
            FileUtil.deleteFile(jsAppDir);
            PmFileHelper.saveLocalAppVersion(interceptorConfig.jsAppId,"", dmMina);
        }
        
        return interceptorConfig;
    }


}
