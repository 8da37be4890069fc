package com.didiglobal.express.driver.dimina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.didi.dimina.container.DMMina;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The mini-program screen opens the given entry page; the back key is ignored, and it closes once its pages are gone. */
@RunWith(RobolectricTestRunner.class)
public class DiminaContainerActivityTest {

    @Test
    public void opensTheEntryPageAndClosesOnlyWhenNoPageIsLeft() {
        DiminaPage page = new DiminaPage();
        page.entryPath = "pages/register/index";
        Intent intent = DiminaContainerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), page);
        DiminaContainerActivity activity = Robolectric.buildActivity(DiminaContainerActivity.class, intent).setup().get();
        assertEquals("pages/register/index", activity.dmConfig.getLaunchConfig().getPagePath());

        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        activity.dmMina.getNavigatorDelegate(DMMina.ROOT_STACK_ID).getNavigator().navigateBackBy(1, 0, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBridgeAnswersAToggleParamWithItsDefault() throws Exception {
        Intent intent = DiminaContainerActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), new DiminaPage());
        DiminaContainerActivity activity = Robolectric.buildActivity(DiminaContainerActivity.class, intent).setup().get();
        List<JSONObject> replies = new ArrayList<>();
        new FreightDriverBridgeModule(activity.dmMina).getToggle(
                new JSONObject().put("apolloName", "unknown_toggle").put("key", "limit").put("defaultValue", "3"), replies::add);
        assertEquals(1, replies.size());
        assertEquals("3", replies.get(0).getJSONObject("data").getString("value"));
    }
}
