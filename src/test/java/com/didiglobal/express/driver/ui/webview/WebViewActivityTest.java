package com.didiglobal.express.driver.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The H5 container as the app opens it (WebViewActivity.newIntent): it loads the page and hands the
 * page the "WebJsBridge" object, whose calls drive the native screen.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void pageLoadsWithBridgeAndBridgeTitleShowsInToolBar() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/page.html").toString();
            Intent intent = WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url, false);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

            WebView web = activity.phWebView.getWebView();
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("WebJsBridge");
            assertNotNull(bridge);

            bridge.setTitle("运单详情");
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("运单详情", activity.toolBar.getTitle().getText().toString());

            // The page's key-value storage lives as long as the app: set, read, test, remove.
            bridge.setStorage("{\"key\":\"a1ui_k\",\"value\":\"v1\"}");
            assertEquals("v1", bridge.getStorage("a1ui_k"));
            assertTrue(bridge.exitInStorage("a1ui_k"));
            bridge.removeStorage("a1ui_k");
            assertFalse(bridge.exitInStorage("a1ui_k"));
        }
    }

    @Test
    public void onlyThePageOpenedForResultAsksItsCallerToReload() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/page.html").toString();
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            WebViewActivity.startWebPageForResult(caller, url, 7);
            Intent intent = WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), url, false);

            WebViewActivity opened = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            opened.finish();
            assertEquals(Activity.RESULT_OK, shadowOf(opened).getResultCode());

            WebViewActivity later = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            later.finish();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(later).getResultCode());
        }
    }

    @Test
    public void onlyTheAppsOwnHostsGetTheLocation() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            Intent intent = WebViewActivity.newIntent(RuntimeEnvironment.getApplication(), server.url("/page.html").toString(), false);
            WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            final boolean[] allowed = new boolean[1];
            GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
                @Override
                public void invoke(String origin, boolean allow, boolean retain) {
                    allowed[0] = allow;
                }
            };

            activity.chromeClient.onGeolocationPermissionsShowPrompt("https://page.driver.example/", callback);
            assertTrue(allowed[0]);
            activity.chromeClient.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", callback);
            assertFalse(allowed[0]);
        }
    }
}
