/*
 * Serves the JS bridge's scanCode call. It reads an optional camera permission description from
 * the container config and starts the scanner with it. A scan result comes back as a success
 * callback holding {"result": text}, and any cancel as a fail callback.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan;

import android.app.Activity;
import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

public class ScanSubJSBridge {

    public DMMina container;

    public ScanSubJSBridge() {

    }

    public ScanSubJSBridge(Context context, DMMina container) {
        this.container = container;

    }
    /**
     * 扫一扫
     *
     * @param dataJson 传参
     * @param callback 回调
     * @param activity 上下文
     */
    public void scanCode(final JSONObject dataJson, final CallbackFunction callback, final Activity activity) {
        LogUtil.info("ScanSubJSBridge", "scanCode");


        // Stays null when any link in the config chain is missing, which makes startScan use the
        // plain request with no description dialog.
        String permissionDesc = null;

        if (this.container != null
                && this.container.getConfig() != null
                && this.container.getConfig().getCallbackConfig() != null
                && this.container.getConfig().getCallbackConfig().getPermissionDescProvider() != null) {

            // Asks the provider for the description registered under type 1.
            permissionDesc = this.container.getConfig().getCallbackConfig().getPermissionDescProvider().requirePermissionDescription(1);
        }

        ScanActivity.startScan(activity, permissionDesc, new ScanActivity.ScanResultListener() {

            @Override
            public void onSuccess(String result) {

                JSONObject resultJson = new JSONObject();

                JSONUtil.put(resultJson, "result", result);

                CallBackUtil.callbackSuccess(resultJson, callback);
            }

            @Override
            public void onCancel() {

                // Back navigation and a denied permission both end here, so the JS side gets the
                // same fixed fail message for either case.
                CallBackUtil.callbackFail(null, "取消扫码", callback);
            }
        });

    }
}
