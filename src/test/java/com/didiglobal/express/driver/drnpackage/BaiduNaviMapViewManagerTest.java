/*
 * Drives the navigation map view manager the way React Native calls it. After the Baidu navigation
 * manager is initialised, a view is created through a themed React context. The
 * calculateDriveRoute command is then sent by name, with its arguments in a JavaOnlyArray. Once
 * the main looper is idled, the manager must report one planned route of about 1113 metres with
 * two coordinates.
 */
package com.didiglobal.express.driver.drnpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNaviInitConfig;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didiglobal.express.driver.drnpackage.fabriccomponent.BaiduNaviMapViewManager;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The navigation map view as JS drives it: a command by name through the view manager's delegate.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduNaviMapViewManagerTest {

    @Test
    public void driveRouteCommandPlansARoute() {
        BaiduNaviManagerFactory.getBaiduNaviManager().init(RuntimeEnvironment.getApplication(), new BNaviInitConfig.Builder().build());
        ReactApplicationContext reactContext = new BridgeReactContext(RuntimeEnvironment.getApplication());
        // The bridge context is wrapped in the themed context that createViewInstance expects,
        // with the application as its base context.
        ThemedReactContext themed = new ThemedReactContext(reactContext, RuntimeEnvironment.getApplication(), null, -1);
        BaiduNaviMapViewManager manager = new BaiduNaviMapViewManager();
        // createViewInstance is called directly, outside any UI manager, and the FrameLayout it
        // returns is the view the command targets.
        FrameLayout root = manager.createViewInstance(themed);

        // The arguments, in order, are the start as JSON text, a boolean, a number, the end as
        // JSON text and a last number; start and end differ only by 0.01 degree of latitude.
        manager.receiveCommand(root, "calculateDriveRoute", JavaOnlyArray.of(
                "{\"lat\":31.2304,\"lng\":121.4737}", false, 0, "{\"lat\":31.2404,\"lng\":121.4737}", 1));
        // The route result is only read after the main looper has run what the command queued.
        shadowOf(Looper.getMainLooper()).idle();

        List<DDRouteInfo> routes = manager.getRoutePlanInfo();
        // Exactly one route is expected; its distance may differ from 1113 m by less than 5 m.
        assertEquals(1, routes.size());
        // 0.01 degree of latitude is about 1.11 km.
        assertTrue(Math.abs(routes.get(0).distance - 1113) < 5);
        // The route's coordinate list must hold two points for this short north-south leg.
        assertEquals(2, routes.get(0).coordinates.size());
    }
}
