/*
 * Starts EDMainActivity on a MockWebServer URL, takes the top fragment as the web page, makes the
 * page's JS bridge scan call, then hands a built barcode result to the scanner fragment. After
 * each step the main looper is idled so that committed fragment transactions and posted work run
 * before the stack is checked. The last check reads the javascript: URL loaded into the same
 * WebView to show that the scanned text came back escaped.
 */
package com.didiglobal.express.driver.v2.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.didi.dqr.Result;
import com.didi.zxing.barcodescanner.BarcodeResult;
import com.didiglobal.express.driver.ui.webview.WebJsBridge;
import com.didiglobal.express.driver.v2.qrscanner.QRScannerFragmentV2;
import com.didiglobal.express.driver.v2.webview.WebViewFragmentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

/**
 * The v2 single-activity host: an http link opens as the web page through the route table
 * (ed://router/fragment/webview_v2); the page's scan call pushes the QR page on the stack; the
 * scanned text goes back to the page below as a JS callback and the scanner page is popped.
 */
@RunWith(RobolectricTestRunner.class)
public class EDMainActivityTest {

    @Test
    public void webPageScansAndGetsTheResultBack() throws Exception {
        // No response is enqueued, so the server only supplies a real http URL; try-with-resources
        // closes it even when an assertion fails.
        try (MockWebServer server = new MockWebServer()) {
            String url = server.url("/order.html").toString();
            Intent intent = EDMainActivity.buildIntent(RuntimeEnvironment.getApplication(), url, null, false, false);
            EDMainActivity activity = Robolectric.buildActivity(EDMainActivity.class, intent).setup().get();
            idle();

            WebViewFragmentV2 page = (WebViewFragmentV2) top(activity);
            WebView web = page.webView;
            assertEquals(url, shadowOf(web).getLastLoadedUrl());

            WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("WebJsBridge");
            // scanQrCode is called directly with null, as the page would call it through the JS
            // interface; the scanner fragment is on top only after idle().
            bridge.scanQrCode(null);
            idle();
            QRScannerFragmentV2 scanner = (QRScannerFragmentV2) top(activity);

            scanner.onScanResult(new BarcodeResult(new Result("DRV-42%", null, null), null, 0L));
            idle();
            // This compares identity: the same page instance must be on top again, so the scanner
            // was popped rather than a new web page pushed.
            assertTrue(top(activity) == page);
            assertEquals("javascript:WebJsBridge.scanQrCodeResult(\"DRV-42\\u0025\")", shadowOf(web).getLastLoadedUrl());
        }
    }

    /**
     * Walks the fragment list from the end and returns the last fragment that is added, not hidden
     * and has a container id, so id 0 leaves out fragments added without a container; it returns
     * null when none qualifies.
     */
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

    /**
     * Runs all tasks queued so far on the main looper, so fragment transactions committed
     * asynchronously have taken effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
