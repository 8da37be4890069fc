package com.didiglobal.express.driver.v2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.didi.dqr.Result;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2;
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The v2 single-activity host: an http link opens as the web page through the route table
 * (ed://router/fragment/webview_v2); the page's scan call pushes the QR page on the stack; the
 * scanned text goes back to the page below as a JS callback and the scanner page is popped. The
 * page's links go through the app's web view client: a tel: link dials, a redirect off the allowed
 * hosts closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EDMainActivityTest {

    @Test
    public void webPageScansAndGetsTheResultBack() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/order.html").toString();
            Intent intent = EDMainActivity.buildIntent(RuntimeEnvironment.getApplication(), url, null, false, false);
            EDMainActivity activity = Robolectric.buildActivity(EDMainActivity.class, intent).setup().get();
            idle();

            WebViewFragmentV2 page = (WebViewFragmentV2) top(activity);
            WebView web = page.webView;
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("WebJsBridge");
            bridge.scanQrCode(null);
            idle();
            QRScannerFragmentV2 scanner = (QRScannerFragmentV2) top(activity);

            scanner.onScanResult(new BarcodeResult(new Result("DRV-42%", null, null), null, 0L));
            idle();
            assertTrue(top(activity) == page);
            assertEquals("javascript:WebJsBridge.scanQrCodeResult(\"DRV-42\\u0025\")", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void linksOnTheWebPageGoThroughTheAppsClient() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            toggles("{\"toggles\":{\"freight_web_url_guard_enforce\":{\"allow\":true},\"freight_web_url_allow_extra_hosts\":"
                    + "{\"allow\":true,\"params\":{\"appended_hosts\":\"" + server.getHostName() + "\"}}}}");
            String url = server.url("/order.html").toString();
            Intent intent = EDMainActivity.buildIntent(RuntimeEnvironment.getApplication(), url, null, false, false);
            EDMainActivity activity = Robolectric.buildActivity(EDMainActivity.class, intent).setup().get();
            idle();
            WebViewFragmentV2 page = (WebViewFragmentV2) top(activity);
            WebViewClient client = shadowOf(page.webView).getWebViewClient();

            assertTrue(client.shouldOverrideUrlLoading(page.webView, "tel:4000000000"));
            Intent dial = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, dial.getAction());
            assertEquals(Uri.parse("tel:4000000000"), dial.getData());

            assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://elsewhere.example/pay"));
            idle();
            assertEquals(1, ShadowToast.shownToastCount());
            assertTrue("the only page closes with its screen", activity.isFinishing());
        } finally {
            toggles("{\"toggles\":{}}");
        }
    }

    @Test
    public void onlyTheAppsOwnHostsGetTheLocation() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/order.html").toString();
            Intent intent = EDMainActivity.buildIntent(RuntimeEnvironment.getApplication(), url, null, false, false);
            EDMainActivity activity = Robolectric.buildActivity(EDMainActivity.class, intent).setup().get();
            idle();
            WebViewFragmentV2 page = (WebViewFragmentV2) top(activity);
            WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
            final boolean[] allowed = new boolean[1];
            GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    allowed[0] = allow;
                }
            };

            chrome.onGeolocationPermissionsShowPrompt("https://page.driver.example/", callback);
            assertTrue(allowed[0]);
            chrome.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", callback);
            assertFalse(allowed[0]);
        }
    }

    private static void toggles(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Files.write(new File(context.getFilesDir(), "apollo_toggles.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Apollo.p(context);
    }

    private static Fragment top(EDMainActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f.isAdded() && !f.isHidden() && f.getId() != 0) {
                return f;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
