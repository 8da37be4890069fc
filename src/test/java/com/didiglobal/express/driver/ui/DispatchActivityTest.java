package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.didiglobal.express.driver.launch.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The deep-link trampoline as the manifest's VIEW filter reaches it: it closes itself and, with no
 * home screen running, restarts the app from the launcher screen in a task of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    @Test
    public void deepLinkRestartsTheAppFromTheLauncherScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("didi596driver://open_app_page?webUrl=" + Uri.encode("https://trusted-one.example/page")));
        DispatchActivity activity = Robolectric.buildActivity(DispatchActivity.class, link).create().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertTrue(next.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
