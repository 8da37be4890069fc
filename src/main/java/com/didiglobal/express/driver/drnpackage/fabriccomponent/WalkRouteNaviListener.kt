/*
 * Handles route-planning results from the Baidu route search, but acts only on walking results;
 * the other route callbacks do nothing. A walking result is ignored unless its construction-time
 * session id still matches the manager's current session and the manager is in walking mode. On
 * success the first route is drawn through the shared overlay, turned into one DDRouteInfo and
 * sent to the JS callback id held by the manager. On an empty result the callback gets "[]", and a
 * toast may appear depending on a remote toggle. The manager supplies the session state, start and
 * end points, coordinate conversion and callback dispatch.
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
import com.didiglobal.express.driver.baidumap.mapapi.overlayutil.WalkingRouteOverlay
import com.didiglobal.express.driver.navigation.NavigationModel
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.ListUtil
import com.didiglobal.express.driver.utils.ToastUtils

class WalkRouteNaviListener(
    private val sessionId: Int,
    private val manager: BaiduNaviMapViewManager,
    private val walkingRouteOverlay: WalkingRouteOverlay
) : OnGetRoutePlanResultListener {

    override fun onGetDrivingRouteResult(drivingRouteResult: DrivingRouteResult?) {}

    override fun onGetTransitRouteResult(transitRouteResult: TransitRouteResult?) {}

    override fun onGetMassTransitRouteResult(massTransitRouteResult: MassTransitRouteResult?) {}

    override fun onGetIndoorRouteResult(indoorRouteResult: IndoorRouteResult?) {}

    override fun onGetBikingRouteResult(bikingRouteResult: BikingRouteResult?) {}


    override fun onGetWalkingRouteResult(walkingRouteResult: WalkingRouteResult?) {
        // sessionId is fixed when the listener is built, so a result that arrives after a session
        // change is dropped without drawing or calling back.
        if (sessionId != manager.rootSessionManager.currentSessionId()) {
            LogService.getInstance().infoWithTag(
                "BaiduNaviMapView",
                "ignore walking route result from inactive session"
            )
            return
        }
        if (manager.currentNaviType != NavigationModel.NaviMode.Walking) {
            LogService.getInstance().info("onGetWalkingRouteResult===> currentNaviType is not walking")
            return
        }
        // A null result returns without any callback, whereas an empty route list still answers JS
        // with "[]".
        if (walkingRouteResult == null) {
            return
        }

        val routes = walkingRouteResult.routeLines
        val retJSArray: MutableList<DDRouteInfo> = ArrayList()

        if (!ListUtil.isEmpty(routes)) {
            // Only the first route line is used; the isEmpty check above guards the !!.
            val route = routes!![0]
            walkingRouteOverlay.run {
                setRouteLine(route)
                setRoutePoints(manager.startAndEndPoi)
                // The line and endpoints must be set on the overlay before addRouteOverlay draws
                // it.
                addRouteOverlay()
            }
            val distance = route.distance
            val time = route.duration
            val item = DDRouteInfo()
            item.time = time
            item.distance = distance
            item.coordinates = manager.getWalkRouteInfo(route)
            item.naviType = 2
            retJSArray.add(item)
            val callbackId = manager.activeRouteResultCallback
            // No dispatch happens when the id is null, empty or the literal string "null".
            callbackId?.takeUnless { it.isEmpty() || "null" == it }?.let {
                manager.dispatchMethodCallback(
                    manager.mRootView, it, retJSArray
                )
            }
            LogService.getInstance().infoWithTag(
                "BaiduNaviMapView",
                "onGetWalkingRouteResult===> distance:" + routes[0].distance + ",time:" + routes[0].duration
            )
        } else {
            // This uses the same id filter, but on failure JS receives the string "[]" rather than
            // a list.
            manager.activeRouteResultCallback?.takeUnless { it.isEmpty() || "null" == it }?.let {
                manager.dispatchMethodCallback(
                    manager.mRootView, it, "[]"
                )
            }
            // The toast shows only if the toggle exists, its a() is true, c() is non-null and
            // b("showToast", 0) returns 1; any other outcome skips it.
            val apolloToggle = Apollo.n("freight_ride_calculate_refresh_interval")
            if (apolloToggle != null && apolloToggle.a()) {
                val apolloToggleExp = apolloToggle.c()
                if (apolloToggleExp != null) {
                    val num = apolloToggleExp.b("showToast", 0)
                    if (num == 1) {
                        ToastUtils.show(manager.reactContext, "路线规划失败，请手动刷新更新路线")
                    }
                }
            }
            LogService.getInstance().infoWithTag("BaiduNaviMapView", "onGetWalkingRouteResult===> failed")
        }
    }
}
