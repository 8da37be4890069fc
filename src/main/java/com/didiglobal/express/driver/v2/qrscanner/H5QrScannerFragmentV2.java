package com.didiglobal.express.driver.v2.qrscanner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.annotation.Router;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.v2.router.FragmentArgsBuilder;

import java.util.Map;

/**
 * 承载 H5 扫码结果跳转的 V2 Fragment。
 *
 * 路由：{@value #ROUTE_URI}
 */
@Router(scheme = "ed", host = "router", path = "/fragment/h5_qr_scanner_v2")
public class H5QrScannerFragmentV2 extends QRScannerFragmentV2 {

    public static final String LOG_TAG = "H5QrScannerFragmentV2";

    public static final String ROUTE_URI = "ed://router/fragment/h5_qr_scanner_v2";

    /**
     * Builds route arguments exactly as the parent route does, by delegating to the parent's
     * shared Factory instance.
     */
    public static final class Factory implements FragmentArgsBuilder {
        public static final Factory INSTANCE = new Factory();

        @Override
        public Bundle buildArgs(String routeUri, Bundle rawArgs) {
            return QRScannerFragmentV2.Factory.INSTANCE.buildArgs(routeUri, rawArgs);
        }
    }

    @Override
    public void onScanResult(BarcodeResult result) {
        // A null result gives null text, which takes the error branch below.
        String resultStr = result == null ? null : result.l();
        LogService.getInstance().infoWithTag(LOG_TAG, "scan result: " + resultStr);

        boolean success = false;
        // Only these prefixes are routed. Empty or other text falls to the error toast.
        if (!TextUtils.isEmpty(resultStr)
                && (resultStr.startsWith("http")
                || resultStr.startsWith("https")
                || resultStr.startsWith("native://")
                || resultStr.startsWith("hummer://"))) {
            try {
                if (resultStr.startsWith("hummer://")) {
                    resultStr = convertHummerUrl(resultStr);
                }
                // Empty here means convertHummerUrl rejected the link and has already shown its
                // own toast, so only a trace report is added.
                if (TextUtils.isEmpty(resultStr)) {
                    TraceHelper.reportFreightError("index", "modelId Exception");
                } else {
                    Map params = StringUtil.parseQueryParams(resultStr);
                    LogService.getInstance().infoWithTag(LOG_TAG, "param result: " + params);
                    // The activity is read before exitScanner runs, and that reference is the one
                    // handed to the navigator.
                    FragmentActivity act = getActivity();
                    exitScanner();
                    OPRouteJsBridge.INSTANCE.navigateToPageWithCallback(act, resultStr, params, null);
                    success = true;
                }
            } catch (Exception e) {
                LogService.getInstance().errorWithTag(LOG_TAG, "error " + e.getMessage());
            }
        } else {
            LogService.getInstance().errorWithTag(LOG_TAG, "[onBarCodeResultGot] result str " + resultStr);
            ToastUtils.show(requireContext(), getString(R.string.error_qr_code_str));
        }

        // This stays false on the error branch, on an empty conversion or on any caught exception,
        // so the scanner is still closed when no page opens.
        if (!success) {
            exitScanner();
        }
    }

    public final String convertHummerUrl(String resultStr) {
        String pageKeyStr = StringUtil.extractJsName(resultStr);
        if (TextUtils.isEmpty(pageKeyStr)) {
            LogService.getInstance()
                    .errorWithTag(LOG_TAG, "[onBarCodeResultGot] result str page key is null " + resultStr);
            showQrCodeError();
            return "";
        }

        // The page key is the lookup key, and a missing cached value means the link cannot be
        // resolved.
        String modelId = StringUtil.getCachedValue(pageKeyStr);
        if (TextUtils.isEmpty(modelId)) {
            LogService.getInstance()
                    .errorWithTag(LOG_TAG, "[onBarCodeResultGot] result str model id is null " + resultStr);
            showQrCodeError();
            return "";
        }

        // Because lastIndexOf is used, a later "//" in the link moves the tail start past it.
        int startIndex = resultStr.lastIndexOf("//");
        if (startIndex == -1) {
            LogService.getInstance()
                    .errorWithTag(LOG_TAG, "[onBarCodeResultGot] result str startIndex = 0 " + resultStr);
            showQrCodeError();
            return "";
        }

        String nStr = "hummer://" + modelId + "/" + resultStr.substring(startIndex + 2);
        LogService.getInstance().infoWithTag(LOG_TAG, "finalStr: " + nStr);
        return nStr;
    }

    /**
     * When the fragment has no context, the toast is skipped rather than thrown on.
     */
    public final void showQrCodeError() {
        Context ctx = getContext();
        if (ctx != null) {
            ToastUtils.show(ctx, getString(R.string.error_qr_code_str));
        }
    }
}
