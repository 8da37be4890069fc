package com.didiglobal.express.driver.drnpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.didiglobal.express.driver.drnpackage.fabriccomponent.BaiduMapViewManager;
import com.didiglobal.express.driver.hummer.export.ToastView;
import com.didiglobal.express.driver.launch.InitNaviSDK;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BridgeReactContext;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.EventDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The map view of the React Native pages as JS drives it: the app's package hands out the view
 * manager, the view is created under a React tag, and commands arrive by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaiduMapViewManagerTest.ShadowArguments.class)
public class BaiduMapViewManagerTest {

    /** React Native's maps are native objects, which can't load on the JVM: here they are Java-only maps. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        protected static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void driveRouteCommandAnswersWithTheRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new InitNaviSDK().run();
        // The events the view sends to JS, through the UI manager's event dispatcher.
        List<BaiduMapViewManager.MapMethodCallbackEvent> events = new ArrayList<>();
        EventDispatcher dispatcher = (EventDispatcher) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{EventDispatcher.class}, (proxy, method, args) -> {
                    if (method.getName().equals("dispatchEvent") && args[0] instanceof BaiduMapViewManager.MapMethodCallbackEvent) {
                        events.add((BaiduMapViewManager.MapMethodCallbackEvent) args[0]);
                    }
                    return null;
                });
        UIManager uiManager = (UIManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{UIManager.class}, (proxy, method, args) -> method.getName().equals("getEventDispatcher") ? dispatcher : null);
        // A running React instance whose Fabric UI manager (even view tags) has that dispatcher.
        ReactApplicationContext reactContext = new BridgeReactContext(app) {
            @Override
            public boolean hasCatalystInstance() {
                return true;
            }

            @Override
            public boolean hasActiveReactInstance() {
                return true;
            }

            @Override
            public CatalystInstance getCatalystInstance() {
                return null;
            }

            @Override
            public UIManager getFabricUIManager() {
                return uiManager;
            }
        };
        ViewManager<View, ?> manager = null;
        for (ViewManager<?, ?> m : new DRNEDPackage().createViewManagers(reactContext)) {
            if (m.getName().equals("BaiduMapView")) {
                manager = (ViewManager<View, ?>) m;
            }
        }
        assertNotNull(manager);
        ThemedReactContext themed = new ThemedReactContext(reactContext, app, null, -1);
        View view = manager.createView(2, themed, null, null, null);

        manager.receiveCommand(view, "setRouteResultListener", JavaOnlyArray.of("route-cb"));
        manager.receiveCommand(view, "calculateDriveRoute", JavaOnlyArray.of(
                "[{\"lat\":31.2304,\"lng\":121.4737},{\"lat\":31.2404,\"lng\":121.4737}]", false, 0, "plan-cb"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("正在规划路线", ((ToastView) ShadowToast.getLatestToast().getView()).getMessage().getText().toString());
        assertEquals(1, events.size());
        assertEquals("route-cb", events.get(0).payload.getString("callbackId"));
        JSONArray routes = new JSONArray(events.get(0).payload.getString("resultStr"));
        assertEquals(1, routes.length());
        // 0.01 degree of latitude is about 1.11 km.
        JSONObject route = routes.getJSONObject(0);
        assertTrue(route.toString(), Math.abs(route.getDouble("distance") - 1113) < 5);
    }
}
