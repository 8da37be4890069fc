package com.didiglobal.express.driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.ui.CustomHummerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A page link opened by the app's router reaches the screen of its scheme, with the link's query as page params. */
@RunWith(RobolectricTestRunner.class)
public class RouteUtilsTest {

    @Test
    public void hummerLinkOpensTheHummerPageWithItsQuery() {
        // utilcode tracks the screen in front once initialised (on a device its own content provider does it).
        Utils.init(RuntimeEnvironment.getApplication());
        // The router is called from the screen in front (a Hummer or DRN page).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RouteUtils.INSTANCE.openUrl(host, "hummer://IncomeDetail?month=2026-12", null);
        ShadowLooper.idleMainLooper();

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(CustomHummerActivity.class.getName(), intent.getComponent().getClassName());
        NavPage page = (NavPage) intent.getSerializableExtra("PAGE_MODEL");
        assertEquals("IncomeDetail", page.id);
        assertEquals("2026-12", page.params.get("month"));
    }

    @Test
    public void hummerLinkKeepsAnEncodedPercentSignInItsQuery() {
        Utils.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        RouteUtils.INSTANCE.openUrl(host, "hummer://IncomeDetail?rate=5%25", null);
        ShadowLooper.idleMainLooper();

        NavPage page = (NavPage) shadowOf(host).getNextStartedActivity().getSerializableExtra("PAGE_MODEL");
        assertEquals("5%", page.params.get("rate"));
    }
}
