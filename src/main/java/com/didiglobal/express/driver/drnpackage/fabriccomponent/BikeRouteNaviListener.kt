/*
 * Handles route-planning replies for one planning session and acts only on biking results; the
 * other result types are ignored. A reply is dropped when its session id no longer matches the
 * manager's current session, so a stale reply cannot draw over or answer a newer request. On
 * success the first route is drawn through the manager's bikingRouteOverlay and sent as a
 * one-element DDRouteInfo list to the pending callback. On failure the callback receives "[]", and
 * a remote toggle may also show a toast asking the user to refresh.
 */
package com.didiglobal.express.driver.drnpackage.fabriccomponent

import com.baidu.mapapi.search.route.BikingRouteResult
import com.baidu.mapapi.search.route.DrivingRouteResult
import com.baidu.mapapi.search.route.IndoorRouteResult
import com.baidu.mapapi.search.route.MassTransitRouteResult
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener
import com.baidu.mapapi.search.route.TransitRouteResult
import com.baidu.mapapi.search.route.WalkingRouteResult
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo
import com.didichuxing.apollo.sdk.Apollo
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.ListUtil
import com.didiglobal.express.driver.utils.ToastUtils

class BikeRouteNaviListener(
    private val sessionId: Int,
    private val manager: BaiduNaviMapViewManager
) : OnGetRoutePlanResultListener {

    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {}

    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult?) {}

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult?) {}

    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {}

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult?) {}


    /**
     * 返回骑行导航路线规划返回结果
     */
    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {
        if (sessionId != manager.rootSessionManager.currentSessionId()) {
            LogService.getInstance().infoWithTag(
                "BaiduNaviMapView",
                "ignore biking route result from inactive session"
            )
            return
        }
        // A null result returns without answering the callback, unlike an empty route list.
        if (bikingRouteResult == null) {
            return
        }

        val routes = bikingRouteResult.routeLines

        val retJSArray: MutableList<DDRouteInfo> = ArrayList()

        if (!ListUtil.isEmpty(routes)) {
            // Only the first route line is used, even when several are returned.
            val route = routes!![0]
            // The overlay is force-unwrapped, so it must exist before biking planning starts;
            // otherwise this throws.
            manager.bikingRouteOverlay!!.setRouteLine(route)
            manager.bikingRouteOverlay!!.setRoutePoints(manager.startAndEndPoi)
            manager.bikingRouteOverlay!!.addRouteOverlay()
            val distance = route.distance
            val time = route.duration
            val item = DDRouteInfo()
            item.time = time
            item.distance = distance
            // Coordinates come from the manager's conversion of this route.
            item.coordinates = manager.getRideRouteInfo(route)
            item.naviType = 3
            retJSArray.add(item)
            val callbackId = manager.activeRouteResultCallback
            // Callback ids that are empty or the literal string "null" count as absent, and
            // nothing is dispatched.
            callbackId?.takeUnless { it.isEmpty() || "null" == it }?.let {
                manager.dispatchMethodCallback(
                    manager.mRootView, it, retJSArray
                )
            }
            LogService.getInstance().infoWithTag(
                "BaiduNaviMapView",
                "onGetBikingRouteResult===> distance:" + routes[0].distance + ",time:" + routes[0].duration
            )
        } else {
            // A failure still answers the callback with the string "[]", so the caller is told
            // about the empty result.
            manager.activeRouteResultCallback?.takeUnless { it.isEmpty() || "null" == it }?.let {
                manager.dispatchMethodCallback(
                    manager.mRootView, it, "[]"
                )
            }
            val apolloToggle = Apollo.n("freight_ride_calculate_refresh_interval")
            if (apolloToggle != null && apolloToggle.a()) {
                val apolloToggleExp = apolloToggle.c()
                if (apolloToggleExp != null) {
                    // The toast appears only when a() on the toggle is true, c() is non-null and
                    // its showToast value is exactly 1. The default 0 means no toast.
                    val num = apolloToggleExp.b("showToast", 0)
                    if (num == 1) {
                        ToastUtils.show(manager.reactContext, "路线规划失败，请手动刷新更新路线")
                    }
                }
            }
            LogService.getInstance().infoWithTag("BaiduNaviMapView", "onGetBikingRouteResult===> failed")
        }
    }
}
