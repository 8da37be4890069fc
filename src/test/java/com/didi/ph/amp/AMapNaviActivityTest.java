package com.didi.ph.amp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.amap.api.navi.AMapNaviView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The navigation screen, opened with the route id as the Hummer map's startNavigation opens it:
 * it shows the navigation view in its layout, and the view's back button closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AMapNaviActivityTest {

    @Test
    public void opensWithItsNaviViewAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMapNaviActivity.class).putExtra(AMapNaviActivity.ROUTE_ID, 0);
        AMapNaviActivity activity = Robolectric.buildActivity(AMapNaviActivity.class, intent).setup().get();

        RelativeLayout main = activity.findViewById(R.id.layout_main);
        assertTrue(main.getChildAt(0) instanceof AMapNaviView);
        assertTrue(main.getChildAt(0).isShown());

        activity.onNaviBackClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBackKeyCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMapNaviActivity.class).putExtra(AMapNaviActivity.ROUTE_ID, 0);
        AMapNaviActivity activity = Robolectric.buildActivity(AMapNaviActivity.class, intent).setup().get();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
