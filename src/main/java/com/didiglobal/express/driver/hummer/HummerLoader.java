/*
 * Routes a navigation page to a Hummer render based on the shape of its URL. HTTP URLs get the
 * module ID inserted after the Hummer root. Paths under JsBundles/ are fetched asynchronously
 * through Mait with that prefix swapped for the module ID. Any other URL only shows a short toast.
 * Bundle loads record start and end page-render traces with the elapsed time, while loadPageUrl
 * passes URLs through unchanged.
 */
package com.didiglobal.express.driver.hummer;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ToastUtils;
import com.didi.hummer.HummerRender;
import com.didi.hummer.adapter.HummerAdapter;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didi.mait.sdk.Mait;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.bean.ModuleInfo;
import com.didi.mait.sdk.loader.OnLoadListener;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;

import java.io.File;

public class HummerLoader {
    public static final String ASSETS_DIR = "JsBundles";//bundle所在的根目录
    public static final String LOCAL_HUMMER_PATH = "JsBundles/";

    /**
     * Returns "-1" when Mait.k yields no module info for the ID.
     */
    public static String getModuleVersion(String moduleId){
        ModuleInfo moduleInfo = Mait.k("YOUR_MAIT_APP_ID",moduleId);
        return moduleInfo!=null?moduleInfo.version:"-1";
    }

    public static void loadModuleBundle(@NonNull NavPage page, HummerRender render) { // 传入"moduleID"代表使用bundle的方式加载
        // Stays empty when params lack "moduleID", so "JsBundles/home.js" is rewritten to
        // "/home.js".
        String moduleID = "";
        if (page.params != null && page.params.containsKey("moduleID")) {
            moduleID = (String) page.params.get("moduleID");
        }

        if (page.isHttpUrl()) {
            render.L(page.url.replace(Env.getHummerRoot(), Env.getHummerRoot() + moduleID + File.separator));
        } else if (page.url.startsWith(LOCAL_HUMMER_PATH)){
            // Captured by the listener so success and failure traces both measure time since the
            // request.
            long startTime = System.currentTimeMillis();
            TraceHelper.trackHummerPageRender("start",page.id,0L,moduleID,"","");
            Mait.q("YOUR_MAIT_APP_ID",page.url.replace(LOCAL_HUMMER_PATH, moduleID + File.separator), new OnLoadListener() {
                @Override
                public void a(BundleResult arg) {
                    // A null result logs an error and records no end trace.
                    if (arg == null) {
                        LogService.getInstance().error("mait load bundleResult is null");
                        return;
                    }
                    if (arg.module != null) {
                        // Module name and version are registered against page.url only when the
                        // result carries module info.
                        HummerAdapter.l("_HUMMER_SDK_NAMESPACE_DEFAULT_").h(page.url, arg.module.moduleName, arg.module.version);
                    }
                    render.G(arg.jsContent, "file://" + arg.jsFilePath);
                    TraceHelper.trackHummerBundleRender(page.url,startTime,render.j().o()!=null);
                    // Re-reads moduleID from params, so a missing key reports null here rather
                    // than "".
                    TraceHelper.trackHummerPageRender("end",page.id,System.currentTimeMillis()-startTime,page.params != null ? page.params.get("moduleID") : null,"success",arg.jsVersion);
                }

                @Override
                public void b(boolean arg) {

                }

                @Override
                public void onLoadFailed(Exception e) {
                    LogService.getInstance().errorWithTagAndThrowable("mait", "load failed", e);
                    TraceHelper.trackHummerPageRender("end",page.id,System.currentTimeMillis()-startTime,page.params != null ? page.params.get("moduleID") : null,"fail","");
                }
            });
        }else{
            ToastUtils.showShort(page.url + ": not supported");
        }
    }

    public static void loadPageUrl(@NonNull NavPage page, HummerRender render) {
        if (page.isHttpUrl()) {
            render.L(page.url);
        } else if (page.url.startsWith(LOCAL_HUMMER_PATH)){
            // The URL keeps its JsBundles/ prefix.
            String path = (page.url);
            render.I(path);
        }else{
            ToastUtils.showShort(page.url + ": not supported");
        }
    }
}
