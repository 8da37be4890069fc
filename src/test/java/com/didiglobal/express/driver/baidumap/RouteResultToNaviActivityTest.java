package com.didiglobal.express.driver.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity;
import com.didiglobal.express.driver.baidumap.fragment.BNProNaviFragment;
import com.didiglobal.express.driver.baidumap.fragment.BNRouteResultFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The route result screen as the order map opens it: start and end saved through BaiduNaviFactory,
 * then the activity with the vehicle type; it plans the route and shows it as the first tab, and
 * the start-navigation tap hands over to the navigation fragment.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteResultToNaviActivityTest {

    @Test
    public void plannedRouteShowsAsFirstTabAndBackCloses() {
        RouteResultToNaviActivity activity = openPlannedRoute();

        assertTrue(activity.fragmentNavigator.getCurrentFragment() instanceof BNRouteResultFragment);
        View tabs = activity.findViewById(R.id.layout_tabs);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        // 0.01 degree of latitude is about 1.11 km.
        TextView distance = activity.findViewById(R.id.route_0).findViewById(R.id.distance);
        assertEquals("1.1公里", distance.getText().toString());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startNavigationTapShowsTheNavigationFragment() {
        RouteResultToNaviActivity activity = openPlannedRoute();

        activity.findViewById(R.id.btn_start_navi).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.fragmentNavigator.getCurrentFragment() instanceof BNProNaviFragment);
    }

    private static RouteResultToNaviActivity openPlannedRoute() {
        BaiduNaviManagerFactory.getBaiduNaviManager().init(RuntimeEnvironment.getApplication(), new BNaviInitConfig.Builder().build());
        BaiduNaviFactory.getInstance().saveStartNode(RuntimeEnvironment.getApplication(),
                new BNRoutePlanNode.Builder().latitude(31.2304).longitude(121.4737).name("start").build());
        BaiduNaviFactory.getInstance().saveEndNode(RuntimeEnvironment.getApplication(),
                new BNRoutePlanNode.Builder().latitude(31.2404).longitude(121.4737).name("end").build());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteResultToNaviActivity.class).putExtra("carType", 1);
        ActivityController<RouteResultToNaviActivity> controller = Robolectric.buildActivity(RouteResultToNaviActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }
}
