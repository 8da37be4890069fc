package com.didiglobal.express.driver.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.drnpackage.DRNEDPackage;
import com.didiglobal.express.driver.hummer.export.HMWebView;
import com.didiglobal.express.driver.ui.base.BaseDialogFragment;
import com.didiglobal.express.driver.ui.support.ConfirmDialogFragment;
import com.didiglobal.express.driver.ui.support.HummerRegisterHelper;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The web view that Hummer pages and React Native pages embed: each builds it and loads the page
 * that the script gives.
 */
@RunWith(RobolectricTestRunner.class)
public class EDWebViewTest {

    @Test
    public void hummerWebViewLoadsThePage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/activity.html").toString();
            HummerContext page = new HummerContext(new HummerLayout(RuntimeEnvironment.getApplication()), "test");
            HummerRegisterHelper.registerAll(page);

            page.invoke("WebView", 5L, "constructor");
            page.invoke("WebView", 5L, "setUrl", url);

            EDWebView view = ((HMWebView) page.r().get(5L)).getView();
            assertEquals(url, shadowOf(view.getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void reactNativeWebViewLoadsThePage() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/rule.html").toString();
            Application app = RuntimeEnvironment.getApplication();
            ReactApplicationContext reactContext = new BridgeReactContext(app);
            ViewManager<View, ?> manager = null;
            for (ViewManager<?, ?> m : new DRNEDPackage().createViewManagers(reactContext)) {
                if (m.getName().equals("EDWebView")) {
                    manager = (ViewManager<View, ?>) m;
                }
            }
            assertNotNull(manager);
            EDWebView view = (EDWebView) manager.createView(4, new ThemedReactContext(reactContext, app, null, -1), null, null, null);

            manager.receiveCommand(view, "loadUrl", JavaOnlyArray.of(url));

            assertEquals(url, shadowOf(view.getWebView()).getLastLoadedUrl());
        }
    }

    @Test
    public void onlyTheAppsOwnHostsGetTheLocation() {
        EDWebViewBuilder builder = new EDWebViewBuilder(RuntimeEnvironment.getApplication());
        final boolean[] answer = new boolean[2];
        GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = allow;
                answer[1] = retain;
            }
        };

        builder.chromeClient.onGeolocationPermissionsShowPrompt("https://page.driver.example/", callback);
        assertTrue(answer[0]);
        builder.chromeClient.onGeolocationPermissionsShowPrompt("https://elsewhere.example/", callback);
        assertFalse(answer[0]);
        assertFalse(answer[1]);
    }

    @Test
    public void pageConfirmAsksTheDriverAndAnswersTheScript() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EDWebViewBuilder builder = new EDWebViewBuilder(activity);

        Boolean[] confirmed = new Boolean[1];
        assertTrue(builder.chromeClient.onJsConfirm(builder.webView.getWebView(), "https://page.driver.example/", "确认到达?", jsResult(confirmed)));
        shadowOf(Looper.getMainLooper()).idle();
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getFragmentManager().findFragmentByTag(BaseDialogFragment.TAG);
        assertEquals("确认到达?", dialog.messageView.getText().toString());
        dialog.confirmButton.performClick();
        assertEquals(Boolean.TRUE, confirmed[0]);

        // Closing the dialog with Back answers the script too.
        JsResult closed = jsResult(new Boolean[1]);
        builder.chromeClient.onJsConfirm(builder.webView.getWebView(), "https://page.driver.example/", "确认到达?", closed);
        shadowOf(Looper.getMainLooper()).idle();
        ((ConfirmDialogFragment) activity.getFragmentManager().findFragmentByTag(BaseDialogFragment.TAG)).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(closed).wasCancelled());
    }

    @Test
    public void pageAlertShowsItsMessageAndLetsTheScriptGoOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EDWebViewBuilder builder = new EDWebViewBuilder(activity);

        Boolean[] answered = new Boolean[1];
        assertTrue(builder.chromeClient.onJsAlert(builder.webView.getWebView(), "https://page.driver.example/", "已签收", jsResult(answered)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, answered[0]);
        ConfirmDialogFragment dialog = (ConfirmDialogFragment) activity.getFragmentManager().findFragmentByTag("WebAlert");
        assertEquals("已签收", dialog.messageView.getText().toString());
    }

    /** Keeps the first answer only, as the web view does. */
    private static JsResult jsResult(final Boolean[] answer) {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
                if (answer[0] == null) {
                    answer[0] = result.getResult();
                }
            }
        });
    }
}
