/*
 * Holds the shared state for quick navigation: whether it is enabled, the destination and the
 * business config. It turns that state into a route plan with the navigation SDK. startQuickNavi
 * reads the state, builds the vehicle-type bundle and the start and end nodes from the current
 * location and naviInfo, and calls routePlanToNavi. routePlanToNavi stops cruising if needed and
 * submits the plan. The result comes back through a new RoutePlanHandler.
 */
package com.didiglobal.express.driver.baidumap.util

import android.os.Bundle
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.blankj.utilcode.util.ActivityUtils
import com.didi.hummerx.comp.lib.baidu.location.LocationService
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IToggle
import com.didiglobal.express.driver.service.NotifyCenterManager
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.main.EDMainActivity

object QuickToNaviManager {

    const val V2_NAVI_LOG_TAG = "EDV2Route_Navi"

    /**
     * Cleared by startQuickNavi on every path except the early return for the route-select page.
     */
    var naviEnabled: Boolean = false
    var naviInfo: NaviInfo? = null
    /**
     * Exposed as a plain field, so Java callers can set it to null directly. startQuickNavi
     * handles null by picking the non-zero car mode.
     */
    @JvmField
    var bizConfig: DDBizConfigParams? = DDBizConfigParams()

    fun updateBizConfig(bizConfig: DDBizConfigParams) {
        this.bizConfig = bizConfig
    }

    /**
     * True only when a destination is set and the enabled flag is on.
     */
    fun isNaviActive(): Boolean = naviInfo != null && naviEnabled

    fun isQuickSwitchOn(): Boolean {
        val toggle: IToggle? = Apollo.n("freight_driver_quick_switch_navi")
        return toggle != null && toggle.a()
    }

    // 规划路线
    fun routePlanToNavi(bundle: Bundle, startNode: DDRouteNaviInfo, endNode: DDRouteNaviInfo) {
        // Only two nodes are planned, start then end, with no waypoints.
        val sNodeList: MutableList<BNRoutePlanNode> = ArrayList()
        val startPoint = BNRoutePlanNode.Builder()
            .longitude(startNode.longitude)
            .latitude(startNode.latitude)
            .name(startNode.poiName)
            .build()
        val endPoint = BNRoutePlanNode.Builder()
            .longitude(endNode.longitude)
            .latitude(endNode.latitude)
            .name(endNode.poiName)
            .build()
        sNodeList.add(startPoint)
        sNodeList.add(endPoint)

        // An active cruise is stopped before planning begins.
        if (BaiduNaviManagerFactory.getCruiserManager().isCruiserStarted()) {
            //巡航中先退出巡航
            LogService.getInstance()
                .infoWithTag(V2_NAVI_LOG_TAG, "routePlanToNavi stopCruiseBeforeRoutePlan=true")
            BaiduNaviManagerFactory.getCruiserManager().stopCruise()
        }

        // 驾驶算路
        LogService.getInstance().infoWithTag(
            V2_NAVI_LOG_TAG,
            "routePlanToNavi vehicleType=" + bundle.getInt("calc_route_vehicle_type", -1) +
                " start=" + startNode.latitude + "," + startNode.longitude +
                " end=" + endNode.latitude + "," + endNode.longitude
        )
        // A new handler is created for each plan, and it reports the outcome on the main looper.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(
            sNodeList, 1, bundle, RoutePlanHandler()
        )
    }

    /**
     * 开始快速导航
     */
    fun startQuickNavi() {
        // startQuickNavi does not check naviEnabled itself; it only logs the flag. Any gating on
        // it has to happen in the caller.
        val info = naviInfo
        if (info != null) {
            val top = ActivityUtils.getTopActivity()
            if (top is EDMainActivity) {
                if (!top.isFinishing && !top.isDestroyed()) {
                    // When the live main activity is already on the route-select module, two
                    // notifications are posted and no new route is planned.
                    if ("NavigationRouteSelectPage" == top.getCurrentModuleName()) {
                        NotifyCenterManager.notify(
                            "baidu_pro_navi_start_event", null
                        )
                        NotifyCenterManager.notify(
                            "baidu_pro_navi_enter_event", null
                        )
                        // Returning here leaves naviEnabled unchanged, unlike the other paths.
                        return
                    }
                }
            }

            val config = bizConfig
            // A carType of 0 gives 1. Any other value, or a null config, gives 3.
            val carMode = if (config != null && config.carType == 0) {
                1
            } else {
                3
            }
            val bundle = Bundle()
            bundle.putInt("calc_route_vehicle_type", carMode)

            val startNode = DDRouteNaviInfo()
            // The start point is the current location from the location service, and the end point
            // is the saved destination.
            val gcjLatLng = LocationService.getInstance().latLng
            startNode.latitude = gcjLatLng.latitude
            startNode.longitude = gcjLatLng.longitude

            val endNode = DDRouteNaviInfo()
            endNode.latitude = info.latitude
            endNode.longitude = info.longitude
            LogService.getInstance().infoWithTag(
                V2_NAVI_LOG_TAG,
                "startNavi enable=" + naviEnabled +
                    " hasNaviInfo=true carMode=" + carMode +
                    " start=" + startNode.latitude + "," + startNode.longitude +
                    " end=" + endNode.latitude + "," + endNode.longitude +
                    " poiName=" + (info.poiName ?: "")
            )

            // The car logo and the light-navigation route are made visible before planning starts.
            BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(true)
            BaiduNaviManagerFactory.getLightNaviManager().showRoute(true)

            // 规划路线
            routePlanToNavi(bundle, startNode, endNode)
        } else {
            LogService.getInstance().infoWithTag(
                V2_NAVI_LOG_TAG,
                "startNavi skipped enable=" + naviEnabled + " hasNaviInfo=false"
            )
        }
        // Runs whether or not a destination existed, so the flag is consumed by each call.
        naviEnabled = false
    }
}
