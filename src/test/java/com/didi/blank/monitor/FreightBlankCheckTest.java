/*
 * Checks that a page's white-screen check starts only when the toggle file given to Apollo turns
 * on the ex_driver_check_blank strategy. configure writes the toggles JSON into the app's files
 * folder and then calls Apollo.p, so each call replaces the toggles that the next startBlankCheck
 * sees. page supplies a laid-out view to check.
 */
package com.didi.blank.monitor;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;

import com.didichuxing.apollo.sdk.Apollo;
import com.didiglobal.express.driver.blankscreen.FreightBlankMonitorManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The white-screen check as the app's pages start it (FreightBlankMonitorManager.startBlankCheck):
 * it runs only with the "ex_driver_check_blank" strategy from Apollo.
 */
@RunWith(RobolectricTestRunner.class)
public class FreightBlankCheckTest {

    /**
     * Lays the view out at 100 by 100, so the check gets a page with a non-zero size instead of an
     * unmeasured 0 by 0 view.
     */
    private static View page() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 100, 100);
        return view;
    }

    private static void configure(String toggles) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is overwritten on each call, so the second configure in a test fully replaces
        // the first.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "apollo_toggles.json"))) {
            out.write(toggles.getBytes(StandardCharsets.UTF_8));
        }
        Apollo.p(app);
    }

    @Test
    public void aPageStartsTheCheckOnlyWithTheStrategyFromApollo() throws Exception {
        configure("{\"toggles\":{}}");
        // With an empty toggles object the strategy is absent, so no monitor comes back.
        assertNull(FreightBlankMonitorManager.INSTANCE.startBlankCheck("page://order", page()));

        configure(new JSONObject().put("toggles", new JSONObject().put("ex_driver_check_blank",
                new JSONObject().put("allow", true).put("params", new JSONObject()
                        .put("strategy", "0.1,0.2").put("blankrate", 0.9).put("vrate", 0.1).put("hrate", 0.1)))).toString());
        BlankMonitor monitor = FreightBlankMonitorManager.INSTANCE.startBlankCheck("page://order", page());
        assertNotNull(monitor);
        // Stops the started monitor so its check does not run past the test.
        monitor.stop();
    }

}
