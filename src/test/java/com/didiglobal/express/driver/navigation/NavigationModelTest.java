/*
 * Checks how a trip is handed to installed map apps. With only the Baidu map package installed,
 * PhoneNaviHelper must offer just the Baidu entry. Its navigate starts a baidumap direction URI
 * with the coordinates shifted from gcj02 to bd09, latitude first. GaodeNavigation, called
 * directly, starts an amapuri route URI for the Gaode package with the coordinates unchanged.
 */
package com.didiglobal.express.driver.navigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.Utils;
import com.didiglobal.express.driver.utils.PhoneNaviHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Navigation handed to an installed map app: Baidu gets bd09 coordinates (lat first), Gaode the gcj02 ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationModelTest {

    /**
     * The from-coordinates are strings and the to-coordinates are numbers, and both must be read;
     * with mode 3 the Baidu URI is expected to carry mode=riding and ridingType=1.
     */
    private static final String TRIP = "{\"fromLat\":\"39.915\",\"fromLng\":\"116.404\",\"fromName\":\"A\","
            + "\"toLat\":39.915,\"toLng\":116.404,\"mode\":3}";

    @Test
    public void installedMapAppsGetTheTrip() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = PhoneNaviHelper.baiduMap;
        // Installing only the Baidu package on the shadow PackageManager decides which entries are
        // available.
        shadowOf(app.getPackageManager()).installPackage(baidu);

        Map<String, NavigationModel> available = PhoneNaviHelper.INSTANCE.getAvailableNavigations();
        assertEquals(List.of(PhoneNaviHelper.baiduMapKey), new ArrayList<>(available.keySet()));

        // Origin and destination get the same bd09 pair, since TRIP's from and to points are
        // equal; the origin carries the name A, the destination no name.
        available.get(PhoneNaviHelper.baiduMapKey).navigate(activity, TRIP);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The known gcj02 -> bd09 shift of (116.404, 39.915) is (116.410369, 39.921337).
        assertEquals("baidumap://map/direction?mode=riding&origin=latlng:39.921337,116.410369|name:A"
                + "&destination=39.921337,116.410369&src=" + app.getPackageName() + "&ridingType=1", intent.getDataString());

        // The Gaode trip gives only a destination, and its coordinates go out unconverted as dlat
        // and dlon.
        new NavigationModel.GaodeNavigation().navigate(activity, "{\"toLat\":39.915,\"toLng\":116.404,\"toName\":\"B\"}");
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", intent.getPackage());
        // The URI also carries dev=0, t=0 and rideType=elebike, with sourceApplication set to this
        // app's package name.
        assertEquals("amapuri://route/plan/?sourceApplication=" + app.getPackageName()
                + "&dlat=39.915&dlon=116.404&dev=0&t=0&rideType=elebike&dname=B", intent.getDataString());
    }
}
