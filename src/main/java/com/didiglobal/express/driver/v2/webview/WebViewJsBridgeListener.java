/*
 * Routes callbacks from a web page's JS bridge to the hosting fragment and two helper delegates.
 * Toolbar, title and right-button changes go to the page chrome delegate. Location, gallery and
 * camera permission checks go to the file chooser delegate. Closing, activity launches and script
 * injection go to the host. QR scanning and generic launches first try an in-app fragment route
 * through EDMainActivity and start an activity for result only when that route is not handled.
 * Results go back to the page by loading javascript: URLs that call methods on WebJsBridge.
 */
package com.didiglobal.express.driver.v2.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.env.Env;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.ui.QRScannerActivity;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.utils.JsonUtils;
import com.didiglobal.express.driver.utils.RouteUtils;
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2;
import com.didiglobal.express.driver.v2.main.EDMainActivity;

import java.util.HashMap;

class WebViewJsBridgeListener implements WebJsBridge.WebViewListener {

    public static final String logTag = "EDV2Route";

    /**
     * Supplies context, activity, navigation and script loading for every callback that does not
     * only restyle the page.
     */
    public final WebViewFragmentHost host;
    public final WebViewPageChromeDelegate pageChromeDelegate;
    public final WebViewFileChooserDelegate fileChooserDelegate;

    public WebViewJsBridgeListener(WebViewFragmentHost host, WebViewPageChromeDelegate pageChromeDelegate,
                            WebViewFileChooserDelegate fileChooserDelegate) {
        this.host = host;
        this.pageChromeDelegate = pageChromeDelegate;
        this.fileChooserDelegate = fileChooserDelegate;
    }

    @Override
    public void onButtonShown(String title, String actUrl) {
        pageChromeDelegate.showRightButton(title, actUrl);
    }

    @Override
    public void setNavBarIconColor(String colorNumber) {
        pageChromeDelegate.setNavBarIconColor(colorNumber);
    }

    @Override
    public void setTitle(String title) {
        pageChromeDelegate.setToolbarTitle(title);
    }

    @Override
    public void close() {
        host.exitFragment();
    }

    @Override
    public void setTitleColor(String colorNumber) {
        pageChromeDelegate.setTitleColor(colorNumber);
    }

    @Override
    public void setNavBarBackgroundColor(String colorNumber) {
        pageChromeDelegate.setNavBarBackgroundColor(colorNumber);
    }

    @Override
    public void onScanQrCode() {
        // The context is read before the route attempt so the activity fallback below can still
        // run when the host is not inside EDMainActivity.
        Context context = host.getSafeContext();
        Activity safeActivity = host.getSafeActivity();
        if (safeActivity instanceof EDMainActivity) {
            Bundle args = new Bundle();
            // Normal mode here, jump mode in onScanQrCodeJumpTo; apart from the mode, the log text
            // and the fallback request code, the two methods are the same.
            args.putInt(QRScannerFragmentV2.ARG_SCAN_MODE, QRScannerFragmentV2.SCAN_MODE_NORMAL);
            boolean handled = ((EDMainActivity) safeActivity)
                    .navigateWithBackStack("ed://router/fragment/qr_scanner_v2", args, true);
            LogService.getInstance().infoWithTag(logTag, "startQrCode action=navigateQrFragment handled=" + handled);
            if (handled) {
                return;
            }
        }
        // Without a context nothing is launched, so the scan request is dropped with no reply to
        // the page.
        if (context != null) {
            Intent dIntent = new Intent(context, QRScannerActivity.class);
            // REQUEST_QR_RESULT lets the host tell this scan's result apart from the jump-mode
            // scan, which uses REQUEST_QR_JUMP_RESULT.
            host.startActivityForResult(dIntent, WebViewFragmentV2.REQUEST_QR_RESULT);
        }
    }

    @Override
    public void onPageStateChanged() {
        // Every page state change is reported to the page as pay result '200', while a back
        // request below reports '0'.
        host.loadUrl("javascript:WebJsBridge.sendPayResult('200')");
    }

    @Override
    public void onHideButton() {
        pageChromeDelegate.hideRightButton();
    }

    @Override
    public void onRightMoreAction(WebJsBridge.RightMoreAction rightMore) {
        pageChromeDelegate.showRightMoreOptions(rightMore);
    }

    @Override
    public void onRightMoreNewAction(WebJsBridge.RightMoreAction rightMore) {
        pageChromeDelegate.setRightMoreAction(rightMore);
    }

    @Override
    public void onPageRefreshed() {
        // A page refresh only starts the location permission check and does not reload anything
        // itself.
        fileChooserDelegate.checkLocationPermission();
    }

    @Override
    public void onScanQrCodeJumpTo() {
        Context context = host.getSafeContext();
        Activity safeActivity = host.getSafeActivity();
        if (safeActivity instanceof EDMainActivity) {
            Bundle args = new Bundle();
            args.putInt(QRScannerFragmentV2.ARG_SCAN_MODE, QRScannerFragmentV2.SCAN_MODE_JUMP);
            boolean handled = ((EDMainActivity) safeActivity)
                    .navigateWithBackStack("ed://router/fragment/qr_scanner_v2", args, true);
            LogService.getInstance().infoWithTag(logTag, "startQrCodeJump action=navigateQrFragment handled=" + handled);
            if (handled) {
                return;
            }
        }
        if (context != null) {
            Intent dIntent = new Intent(context, QRScannerActivity.class);
            host.startActivityForResult(dIntent, WebViewFragmentV2.REQUEST_QR_JUMP_RESULT);
        }
    }

    @Override
    public void onSelectAlbum() {
        fileChooserDelegate.checkGalleryPermission();
    }

    @Override
    public void onTabIndexChanged(int index) {
        // The index is inserted as a quoted string, so index 2 produces
        // javascript:WebJsBridge.sendSignCardResult('2').
        host.loadUrl("javascript:WebJsBridge.sendSignCardResult('" + index + "')");
    }

    @Override
    public void onBackRequested() {
        host.loadUrl("javascript:WebJsBridge.sendPayResult('0')");
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Activity safeActivity = host.getSafeActivity();
        // The route or URL comes from the "argUrl" extra; a null intent or a missing or empty
        // extra skips the in-app route.
        String routeOrUrl = intent != null ? intent.getStringExtra("argUrl") : null;
        if (safeActivity instanceof EDMainActivity && !TextUtils.isEmpty(routeOrUrl)) {
            Bundle args = new Bundle();
            // reloadPrePage asks the route target to reload the page it returns to, matching the
            // reload request code used in the fallback.
            args.putBoolean("reloadPrePage", true);
            boolean handled = ((EDMainActivity) safeActivity).navigateWithBackStack(routeOrUrl, args, true);
            LogService.getInstance().infoWithTag(logTag, "startActivityForR action=edMainNavigate handled=" + handled + " requestCode=" + requestCode);
            if (handled) {
                return;
            }
        }
        // The caller's requestCode is only logged; the fallback always uses REQUEST_CODE_RELOAD,
        // and a null intent is passed to the host unchanged.
        host.startActivityForResult(intent, WebViewFragmentV2.REQUEST_CODE_RELOAD);
    }

    @Override
    public void onCameraPermissionChecked() {
        fileChooserDelegate.checkCameraPermission();
    }

    @Override
    public void onBackListenerChanged(boolean back) {
        pageChromeDelegate.setJsBackListener(back);
    }

    @Override
    public void onCarpoolOrderSelected(String orderId) {
        Context context = host.getSafeContext();
        // Opening the page needs a context, so without one the selection is ignored.
        if (context == null) {
            return;
        }
        NavPage navPage = new NavPage();
        navPage.id = "CarpoolOrderListV2Page.js";
        // The page is a Hummer script loaded from the environment's Hummer root plus the file
        // name, with the order id and module passed as params.
        navPage.url = Env.getHummerRoot() + "CarpoolOrderListV2Page.js";
        navPage.params = new HashMap<>();
        navPage.params.put("serviceOrderId", orderId);
        navPage.params.put("moduleID", "order");
        RouteUtils.INSTANCE.openPage(context, navPage);
    }

    @Override
    public void onOcrResult(String requestCode, Object result) {
        // requestCode becomes the JS method name and the result is serialized to JSON as its
        // argument, so requestCode "onOcr" with a map result gives
        // javascript:WebJsBridge.onOcr({...}).
        String script = "javascript:WebJsBridge." + requestCode + "(" + JsonUtils.toJson(result) + ")";
        host.loadUrl(script);
    }

}
