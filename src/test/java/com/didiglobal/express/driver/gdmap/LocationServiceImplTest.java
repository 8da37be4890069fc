package com.didiglobal.express.driver.gdmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.didi.hummerx.comp.lib.baidu.location.LocationListener;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The location service the Hummer and RN bridges use: its provider is LocationServiceImpl from the
 * SPI table, fed by the device's fixes.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceImplTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void deviceFixReachesListenersAndCache() {
        // a device outside GMT+8: the fix keeps its time
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        LocationService service = LocationService.getInstance();
        List<com.didi.hummerx.comp.lib.baidu.location.Location> fixes = new ArrayList<>();
        service.addListener(new LocationListener() {
            @Override
            public void onLocationChanged(com.didi.hummerx.comp.lib.baidu.location.Location location) {
                fixes.add(location);
            }

            @Override
            public void onError(int errorCode, int state, String message) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });
        service.startLocation();

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        long time = System.currentTimeMillis() / 1000 * 1000;
        fix.setTime(time);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(service.isLocating());
        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).latitude, 1e-6);
        assertEquals(time, fixes.get(0).locationTime);
        assertEquals(121.4737, service.getLongitude(), 1e-6);
        assertEquals(31.2304, LocationCacheHelper.getCachedLocation(LocationCacheHelper.DEFAULT_TTL_MS).getLatitude(), 1e-6);
    }

    @Test
    // A sandbox of its own: the location client is made once per process, for the first test's app.
    @Config(instrumentedPackages = {"com.baidu.location"})
    public void aNullListenerDoesNotKeepTheFixFromTheOthers() {
        LocationServiceImpl service = new LocationServiceImpl();
        List<com.didi.hummerx.comp.lib.baidu.location.Location> fixes = new ArrayList<>();
        // a caller whose listener is not made yet adds null before a real listener
        service.addListener(null);
        service.addListener(new LocationListener() {
            @Override
            public void onLocationChanged(com.didi.hummerx.comp.lib.baidu.location.Location location) {
                fixes.add(location);
            }

            @Override
            public void onError(int errorCode, int state, String message) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        });

        BDLocation fix = new BDLocation();
        fix.setLocType(BDLocation.TypeGpsLocation);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        service.locationListener.onReceiveLocation(fix);

        assertEquals(1, fixes.size());
        assertEquals(30.5728, fixes.get(0).latitude, 1e-6);
    }
}
