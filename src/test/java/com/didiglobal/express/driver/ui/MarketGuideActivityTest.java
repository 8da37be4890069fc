package com.didiglobal.express.driver.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;
import com.didi.ph.amp.ImageBrowserActivity;
import com.didiglobal.express.driver.R;
import com.didiglobal.express.driver.app.SpService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The market guide map opened from its intent: its map follows the device's fixes, which reach it
 * through the registered location provider, and a tap on the shop picture opens the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketGuideActivityTest {

    @Test
    public void mapFollowsDeviceFixesAndShopPictureOpensBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        SpService.getInstance().global().putString(MarketGuideActivity.KEY_MARKET_INFO,
                "{\"match\":true,\"merchantInfo\":{\"lat\":31.24,\"lng\":121.48,\"merchantName\":\"shop\",\"storeHeaderPics\":[\"file:///shop.png\"]}}");

        Intent intent = new Intent(app, MarketGuideActivity.class).putExtra("market", "{\"data\":{}}");
        ActivityController<MarketGuideActivity> controller = Robolectric.buildActivity(MarketGuideActivity.class, intent).setup();
        MarketGuideActivity activity = controller.get();
        TextureMapView mapView = activity.findViewById(R.id.navi_view);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        LatLng target = mapView.getMap().getCameraPosition().target;
        assertEquals(31.2304, target.latitude, 1e-6);
        assertEquals(121.4737, target.longitude, 1e-6);

        activity.findViewById(R.id.iv_bd_pic).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("file:///shop.png", started.getStringArrayListExtra(ImageBrowserActivity.EXTRA_IMAGES).get(0));
        controller.destroy();
    }
}
