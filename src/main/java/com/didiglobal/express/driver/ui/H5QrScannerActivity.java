package com.didiglobal.express.driver.ui;

import android.text.TextUtils;

import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.hummer.route.OPRouteJsBridge;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.StringUtil;
import com.didiglobal.express.driver.utils.ToastUtils;
import com.didiglobal.express.driver.utils.WebUrlSecurityGuard;

import java.util.Map;

public class H5QrScannerActivity extends QRScannerActivity {
    public final static String TAG = "H5QrScannerActivity";

    @Override
    public void onScanResult(BarcodeResult result) {
        String resultStr = result.l();
        LogService.getInstance().infoWithTag(TAG, "scan result: " + resultStr);
        if (!TextUtils.isEmpty(resultStr) && (resultStr.startsWith("http") || resultStr.startsWith("https") ||
                resultStr.startsWith("native://") || (resultStr.startsWith("hummer://")))) {
            try {
                String url = resultStr;
                if (resultStr.startsWith("hummer://")) {
                    url = parseHummerUrl(resultStr);
                }
                // An empty url only reports a trace; the flow continues with it.
                if (TextUtils.isEmpty(url)) {
                    TraceHelper.reportFreightError("index", "modelId Exception");
                }
                Map map = StringUtil.parseQueryParams(url);
                LogService.getInstance().infoWithTag(TAG, "param result: " + map);
                if (url.startsWith("http") && WebUrlSecurityGuard.shouldBlockUrl(url, "h5_qr_scan")) {
                    LogService.getInstance().warnWithTag(TAG, "scan_blocked_url url=" + url);
                    ToastUtils.show(this, getString(R.string.error_qr_code_str));
                } else {
                    OPRouteJsBridge.INSTANCE.navigateToPageWithCallback(this, url, map, null);
                }
            } catch (Exception e) {
                // Any exception is logged, and finish below still runs.
                LogService.getInstance().errorWithTag(TAG, "error" + e.getMessage());
            }
        } else {
            LogService.getInstance().errorWithTag(TAG, "[onBarCodeResultGot] result str " + resultStr);
            ToastUtils.show(this, getString(R.string.error_qr_code_str));
        }
        finish();
    }

    public final String parseHummerUrl(String resultStr) {
        String finalStr;
        String pageKey = StringUtil.extractJsName(resultStr);
        if (!TextUtils.isEmpty(pageKey)) {
            String modelId = StringUtil.getCachedValue(pageKey);
            if (!TextUtils.isEmpty(modelId)) {
                int index = resultStr.lastIndexOf("//");
                if (index != -1) {
                    finalStr = "hummer://" + modelId + "/" + resultStr.substring(index + 2);
                    LogService.getInstance().infoWithTag(TAG, "finalStr: " + finalStr);
                    return finalStr;
                } else {
                    LogService.getInstance().errorWithTag(TAG, "[onBarCodeResultGot] result str startIndex = 0" + resultStr);
                    ToastUtils.show(this, getString(R.string.error_qr_code_str));
                }
            } else {
                LogService.getInstance().errorWithTag(TAG, "[onBarCodeResultGot] result str model id is null" + resultStr);
                ToastUtils.show(this, getString(R.string.error_qr_code_str));
            }
        } else {
            LogService.getInstance().errorWithTag(TAG, "[onBarCodeResultGot] result str page key is null" + resultStr);
            ToastUtils.show(this, getString(R.string.error_qr_code_str));
        }
        return "";
    }
}
