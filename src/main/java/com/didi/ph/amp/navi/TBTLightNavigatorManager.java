/*
 * Shows a driving route on an AMap map and keeps it in step with navigation. It places start and
 * end markers and a route overlay built from the navigation instance's current path. It forwards
 * locations and map touches to a TBTRoutePathDrawer, which moves the camera and the start marker.
 * startNavi draws everything and selects map-north mode; prepareNavi schedules a mode switch on
 * the main thread; stopNavi cancels that switch, hides the markers and destroys the overlay.
 * updateLocation needs the overlay that startNavi creates.
 */
package com.didi.ph.amp.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviLocation;
import com.didi.ph.amp.R;
import com.didi.ph.foundation.log.PLog;

/**
 * <pre>
 *     desc   : Light navigation driving manager encapsulation, the main function is to set up and manage
 *              navigation
 * </pre>
 */
public class TBTLightNavigatorManager {

    private static final String TAG = "TBTLightNavigator";
    private AMap mAMap;
    private Context mContext;
    private NaviRouteOverlay naviRouteOverlay;
    private TBTRoutePathDrawer routePathDrawer;
    private AMapNavi naviInstance;
    /**
     * Main-looper handler, so the delayed mode switch runs on the UI thread; prepareNavi and
     * stopNavi both clear its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True from prepareNavi until its delayed task runs or stopNavi is called. While true,
     * location updates only zoom the camera to the default level.
     */
    private boolean naviPreparing = false;
    /**
     * Set only by startNavi and cleared by stopNavi. It decides whether traffic updates redraw the
     * overlay.
     */
    private boolean naviStarted = false;

    public TBTLightNavigatorManager(AMap AMap, Context context, AMapNavi mAMapNavi,
        TBTDrawableManager drawableManager) {
        mAMap = AMap;
        this.naviInstance = mAMapNavi;
        this.mContext = context;
        routePathDrawer = new TBTRoutePathDrawer(mAMap, context, drawableManager);
    }

    public void startNavi(final LatLng source, final LatLng target, int startPoint, int endPoint) {
        PLog.debug(TAG, "startNavi");
        naviStarted = true;
        // A value of 0 selects the bundled default icon; any other value is used as a drawable
        // resource id.
        if (startPoint == 0) {
            routePathDrawer.drawStartMarkerAt(source, R.drawable.icon_map_driver);
        } else {
            routePathDrawer.drawStartMarkerAt(source, startPoint);
        }
        if (endPoint == 0) {
            routePathDrawer.drawEndMarkerAt(target, R.drawable.map_icon_final);
        } else {
            routePathDrawer.drawEndMarkerAt(target, endPoint);
        }
        // Drops the previous overlay, so a repeated startNavi doesn't leave two routes on the map.
        if (naviRouteOverlay != null) {
            naviRouteOverlay.removeFromMap();
        }
        // Takes the path the navigation instance holds right now; later route changes only reach
        // the overlay through onTrafficStatusUpdate.
        naviRouteOverlay = new NaviRouteOverlay(mAMap, naviInstance.getNaviPath(), mContext);
        naviRouteOverlay.setTrafficLightsVisible(false);
        naviRouteOverlay.applyOverlayOptions(false);
        naviRouteOverlay.addToMap();
        naviRouteOverlay.setTrafficLine(true);

        // Navigation always opens in map-north mode; a later prepareNavi can switch it.
        updateNaviMode(TBTRoutePathDrawer.NAVI_MODE_MAP_NORTH);
    }

    /**
     * 准备导航，延迟后切换导航模式
     */
    public void prepareNavi(final int naviMode, boolean longDelay) {
        PLog.debug(TAG, "[onPrepareNavi]" + naviMode);
        // For example, longDelay true waits 3000 ms before switching and false waits 100 ms.
        long delay = longDelay ? 3000L : 100L;
        naviPreparing = true;
        // Clears any earlier pending switch, so only the latest call wins. Calling with mode 0 and
        // a long delay, then mode 1 and a short delay, leaves only mode 1, applied after 100 ms.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                naviPreparing = false;
                routePathDrawer.switchNaviMode(naviMode);
            }
        }, delay);
    }

    public void onTrafficStatusUpdate() {
        if (naviRouteOverlay != null) {
            // The new path is always stored, but it is redrawn only while navigation is started.
            naviRouteOverlay.setAMapNaviPath(naviInstance.getNaviPath());
            if (naviStarted) {
                naviRouteOverlay.removeFromMap();
                naviRouteOverlay.addToMap();
            }
        }
    }

    private void updateNaviMode(int mode) {
        PLog.debug(TAG, "[updateNaviMode]" + mode);
        routePathDrawer.switchNaviMode(mode);
    }

    public void stopNavi() {
        PLog.debug(TAG, "stopNavi");
        naviStarted = false;
        routePathDrawer.hideStartMarker();
        routePathDrawer.hideEndMarker();
        // Cancels a pending prepareNavi switch so it can't change the mode after navigation stops.
        mHandler.removeCallbacksAndMessages(null);
        naviPreparing = false;
        if (null != naviRouteOverlay) {
            naviRouteOverlay.removeFromMap();
            naviRouteOverlay.destroy();
            naviRouteOverlay = null;
        }
    }

    public boolean isNavigating() {
        return naviStarted;
    }

    public void updateLocation(AMapNaviLocation location, boolean enable3DMode) {
        // enable3DMode becomes the drawer's third argument. In car-north mode, true re-centres the
        // camera on the location and false only turns its bearing.
        routePathDrawer.updateCurrentLocation(location, naviPreparing, enable3DMode);
        naviRouteOverlay.updatePolyline(location);
    }

    public void onMapTouch(MotionEvent event) {
        if (routePathDrawer != null) {
            routePathDrawer.onMapTouch(event);
        }
    }

    public TBTRoutePathDrawer getRoutePathDrawer() {
        return routePathDrawer;
    }
}
