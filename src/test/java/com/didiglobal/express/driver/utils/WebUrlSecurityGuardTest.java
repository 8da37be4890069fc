/*
 * Drives WebUrlSecurityGuard through toggle sets written as a JSON file in the app's files dir,
 * then checks which URLs shouldBlockUrl lets through. Each test writes its own toggles first, and
 * the @After hook writes an empty toggle set so an enforced guard does not carry into the next
 * test. The second test also shows needsInterception answering the same way whatever the enforce
 * toggle says.
 */
package com.didiglobal.express.driver.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Pages opened in the app's WebViews: only the app's own, listed and configured hosts pass while the guard is enforced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebUrlSecurityGuardTest {

    private static void toggles(String json) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Files.write(new File(context.getFilesDir(), "apollo_toggles.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        Apollo.p(context);
    }

    @After
    public void noToggles() throws Exception {
        toggles("{\"toggles\":{}}");
    }

    @Test
    public void enforcedGuardBlocksHostsOutsideTheLists() throws Exception {
        // The extra host is given with spaces around it, capital letters and a trailing comma, so
        // the first check below passing for m.partner.example shows the list entry is trimmed and
        // its case ignored.
        toggles("{\"toggles\":{\"freight_web_url_guard_enforce\":{\"allow\":true},"
                + "\"freight_web_url_allow_extra_hosts\":{\"allow\":true,\"params\":{\"appended_hosts\":\" Partner.example , \"}}}}");

        assertFalse(WebUrlSecurityGuard.shouldBlockUrl("https://page.driver.example/index.html", "test"));
        // The URL host has capital letters and a subdomain in front of the listed host, and it
        // still passes.
        assertFalse(WebUrlSecurityGuard.shouldBlockUrl("https://a.Trusted-One.example/x", "test"));
        assertFalse(WebUrlSecurityGuard.shouldBlockUrl("https://m.partner.example/", "test"));
        // Look-alikes match no label boundary.
        assertTrue(WebUrlSecurityGuard.shouldBlockUrl("https://xtrusted-one.example/", "test"));
        // A listed host followed by more labels is still blocked, so the match is against the end
        // of the host, not anywhere inside it.
        assertTrue(WebUrlSecurityGuard.shouldBlockUrl("https://trusted-one.example.evil.example/", "test"));
        // Text that does not parse as a URL is blocked rather than passed while the guard is
        // enforced.
        assertTrue(WebUrlSecurityGuard.shouldBlockUrl("not a url", "test"));
    }

    @Test
    public void guardOffLetsEveryUrlPass() throws Exception {
        // Only the enforce toggle is set, with allow false, and that alone turns blocking off.
        toggles("{\"toggles\":{\"freight_web_url_guard_enforce\":{\"allow\":false}}}");

        assertFalse(WebUrlSecurityGuard.shouldBlockUrl("https://elsewhere.example/", "test"));
        // The JS bridge's own check ignores the toggle.
        assertTrue(WebUrlSecurityGuard.needsInterception("https://elsewhere.example/"));
    }
}
