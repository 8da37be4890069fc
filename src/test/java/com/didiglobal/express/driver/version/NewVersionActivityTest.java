/*
 * Opens NewVersionActivity with a VersionInfo whose download URL points at MockWebServer, checks
 * that the message is shown, clicks confirm and waits for the installer intent. The download
 * finishes off the test thread, so the test polls: each round idles the main looper, checks for a
 * started activity and sleeps briefly, for up to five seconds. The server is started inside the
 * test and shut down in @After.
 */
package com.didiglobal.express.driver.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.didiglobal.express.driver.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The upgrade screen: "update now" downloads the new APK and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class NewVersionActivityTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void updateNowDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // One response with a short text body is enqueued, and the server hands it to the first
        // request whatever its path.
        server.enqueue(new MockResponse().setBody("apk-bytes"));
        server.start();
        VersionInfo info = new VersionInfo();
        // System.nanoTime in the file name gives each run a fresh APK name, so no file left by an
        // earlier run shares it.
        info.url = server.url("/driver-" + System.nanoTime() + ".apk").toString();
        info.msg = "修复已知问题";
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, NewVersionActivity.class).putExtra(NewVersionActivity.EXTRA_CHECK_VERSION_RESP, info);
        ActivityController<NewVersionActivity> controller = Robolectric.buildActivity(NewVersionActivity.class, start).setup();
        NewVersionActivity activity = controller.get();
        assertEquals("修复已知问题", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        // Clears the intents started during setup, so the loop below only sees one started after
        // the click.
        shadowOf(app).clearNextStartedActivities();

        activity.findViewById(R.id.btn_confirm).performClick();
        // The progress panel is already visible right after the click, before any looper idling.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_panel).getVisibility());

        Intent install = null;
        long deadline = System.currentTimeMillis() + 5000;
        // The loop is bounded at about 5000 ms with 20 ms sleeps; idling the main looper each
        // round lets work posted back from the download run and start the next activity.
        while (install == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            install = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Once the install intent has been started, the button panel is visible again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_panel).getVisibility());
        // Drives the activity through the rest of its lifecycle so that it is destroyed before
        // @After shuts the server down.
        controller.pause().stop().destroy();
    }
}
