/*
 * Sets the QuickToNaviManager singleton's state, opens a plain activity, and looks for the bubble
 * that the lifecycle callbacks add to it. tearDown disables navigation and clears its info, so the
 * second test starts with no active navigation.
 */
package com.didiglobal.express.driver.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.baidumap.util.NaviInfo;
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The "back to navigation" bubble, as the application's lifecycle callbacks show it on any page
 * while a quick navigation is active.
 */
@RunWith(RobolectricTestRunner.class)
public class BackToNaviMonitorTest {

    @After
    public void tearDown() {
        QuickToNaviManager.INSTANCE.setNaviEnabled(false);
        QuickToNaviManager.INSTANCE.setNaviInfo(null);
    }

    @Test
    public void activeNaviShowsTheBubbleAndCloseTurnsItOff() {
        // The info is set before navigation is enabled, so the bubble has a POI name to show once
        // the page resumes.
        NaviInfo info = new NaviInfo();
        info.setPoiName("Depot 7");
        QuickToNaviManager.INSTANCE.setNaviInfo(info);
        QuickToNaviManager.INSTANCE.setNaviEnabled(true);

        // setup resumes the activity, and by then the callbacks must already have added the
        // visible bubble.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        View bubble = page.findViewById(R.id.driver_navi_back_bubble_view);
        assertEquals(View.VISIBLE, bubble.getVisibility());
        assertEquals("Depot 7", ((TextView) bubble.findViewById(R.id.tv_poi_name)).getText().toString());

        // The close button must turn navigation off in the manager and hide the bubble in the same
        // click.
        bubble.findViewById(R.id.btn_close).performClick();
        assertFalse(QuickToNaviManager.INSTANCE.isNaviActive());
        assertEquals(View.GONE, bubble.getVisibility());
    }

    @Test
    public void noBubbleWithoutActiveNavi() {
        // With navigation inactive, the callbacks must not add the bubble at all, so the lookup
        // returns null rather than a hidden view.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(page.findViewById(R.id.driver_navi_back_bubble_view));
    }
}
