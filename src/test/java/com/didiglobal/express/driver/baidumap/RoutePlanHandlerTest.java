package com.didiglobal.express.driver.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.blankj.utilcode.util.Utils;
import com.didiglobal.express.driver.baidumap.activity.BaiduProNaviActivity;
import com.didiglobal.express.driver.baidumap.util.RoutePlanHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A quick-navigation route planned over a screen other than the v2 main page opens the guidance page. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanHandlerTest {

    @Test
    public void plannedRouteOpensTheGuidancePage() {
        // utilcode tracks the screen in front once initialised (on a device its own content provider does it).
        Utils.init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        new RoutePlanHandler().handleMessage(Message.obtain(null, 1002));

        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(BaiduProNaviActivity.class.getName(), intent.getComponent().getClassName());
        BaiduProNaviActivity page = Robolectric.buildActivity(BaiduProNaviActivity.class, intent).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("BNProNaviFragment"));
    }
}
