/*
 * Plans driving routes with the Baidu navigation SDK for a React Native caller and hands the
 * result back through a promise. restartNaviRoutePlan turns the JS array of points into route
 * nodes, adding the device's current location as the start when only one point is given. It then
 * starts planning with a new RoutePlanHandler tied to that call's promise. The SDK posts messages
 * to that handler on the main looper. On success the handler reads the planned routes from the
 * route plan manager, converts them to a JS array and resolves the promise; every failure path
 * also resolves rather than rejects, with a one-element array whose map holds only errDetail.
 */
package com.didiglobal.express.driver.drnpackage.turbomodule

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import com.baidu.mapapi.model.LatLng
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNRoutePlanManager
import com.didi.hummerx.comp.lib.baidu.location.LocationService
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo
import com.didiglobal.express.driver.codegen.DRNEDPackage.NativeRoutePlanServiceSpec
import com.didiglobal.express.driver.drnpackage.utils.resolvePromiseIfActive
import com.didiglobal.express.driver.env.config.TraceHelper
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.utils.ListUtil
import com.didiglobal.express.driver.utils.MapPointZipperUtil
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableArray

class NativeRoutePlanService(private val reactApplicationContext:ReactApplicationContext): NativeRoutePlanServiceSpec(reactApplicationContext) {
    /**
     * Each planning request gets its own handler holding its own promise, so every result answers
     * the call that started it. Because the handler is bound to the main looper, handleMessage
     * runs on the main thread whichever thread posts the SDK messages.
     */
    class RoutePlanHandler(val context:ReactApplicationContext, val promise: Promise?): Handler(Looper.getMainLooper()){
        /**
         * Builds one JS map per route, keeping list order. Optional fields (labels, errDetail,
         * coordinates, and each point's poiName and posName) are written only when non-null, so JS
         * sees a missing key rather than a null. routeId is parsed back to an int, which works
         * because fetchRouteInfos sets it to the tab index string, e.g. "2" becomes 2.
         */
        fun toRouteArray(routes: List<DDRouteInfo>):WritableArray{
            var res = Arguments.createArray()
            routes.forEach { routeInfo ->
                var item = Arguments.createMap()
                with(item){
                    putInt("routeId",routeInfo.routeId.toInt())
                    putDouble("time",routeInfo.time.toDouble())
                    putDouble("distance",routeInfo.distance.toDouble())
                    routeInfo.labels?.let{putString("labels",it)}
                    routeInfo.errDetail?.let{putString("errDetail",it)}
                    putInt("lightNum",routeInfo.lightNum)
                    putInt("toll",routeInfo.toll)
                    routeInfo.coordinates?.let{ coor->
                        var coorInfo = Arguments.createArray()
                        coor.forEach {
                            var coorItem = Arguments.createMap()
                            with(coorItem) {
                                putDouble("lat", it.lat)
                                putDouble("lng", it.lng)
                                it.poiName?.let { putString("poiName", it) }
                                it.posName?.let { putString("posName", it) }
                            }
                            coorInfo.pushMap(coorItem)
                        }
                        putArray("coordinates",coorInfo)
                    }
                }
                res.pushMap(item)
            }
            return res
        }
        /**
         * Reads the plan the SDK has already computed, so it only makes sense after a success
         * message. When there is no plan or no route tabs, it reports through TraceHelper and
         * returns an empty list. If an exception is thrown partway through, it is logged and the
         * routes built so far are still returned.
         */
        fun fetchRouteInfos():List<DDRouteInfo>{
            val routeInfos = kotlin.collections.mutableListOf<DDRouteInfo>()
            try {
                var routePlanInfo = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo()
                if (routePlanInfo == null) {
                    TraceHelper.reportBaiduRouteError()
                    return routeInfos
                }
                val routeList = routePlanInfo.routeTabInfos
                if (ListUtil.isEmpty(routeList)) {
                    TraceHelper.reportBaiduRouteError()
                    return routeInfos
                }
                var size = routeList.size;
                for (i in 0 until size) {
                    var item = routeList[i]
                    var distance = item.length.toLong()
                    var time = item.passTime.toLong()
                    var labels = item.pusLabelName
                    var lightNum = item.lights
                    var toll = item.toll
                    var coords = mutableListOf<DDLatLng>()
                    var infoLatLngLists = routePlanInfo.routeInfoLatLngLists

                    // The points for route i come from the i-th entry of routeInfoLatLngLists,
                    // which is a list of segments; the nested loops flatten all segments into one
                    // ordered point list. If the outer list is empty, the route keeps an empty
                    // point list.
                    if (ListUtil.isNotEmpty(infoLatLngLists)){
                        val infoLatLngList = infoLatLngLists[i]
                        for (routePoints in infoLatLngList) {
                            for (routeLatLng : LatLng in routePoints) {
                                coords.add(DDLatLng(routeLatLng.latitude, routeLatLng.longitude))
                            }
                        }
                    }
                    // The flattened points go through MapPointZipperUtil.limitRoutePoints with 800
                    // before being stored, so JS receives that result rather than the raw SDK
                    // points.
                    val zippedCoords = MapPointZipperUtil.limitRoutePoints(coords, 800)
                    // The tab index becomes the routeId, so the IDs run 0, 1, 2 and so on in the
                    // SDK's tab order.
                    var routeInfo = DDRouteInfo(i.toString(), time, distance, zippedCoords, labels, lightNum, toll)
                    routeInfos += routeInfo
                }

            } catch (e: Exception) {
                LogService.getInstance().infoWithTag(NAME, "====>getRoutePlanInfo" + Log.getStackTraceString(e))
            }
            return routeInfos
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // Only the success and failed messages settle the promise. The start message only
                // logs, and any other message code falls through the when untouched, leaving the
                // promise pending.
                IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START -> {
                    // 开始路径规划
                    LogService.getInstance().infoWithTag(NAME, "正在规划路线")
                }
                IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS -> {
                    LogService.getInstance().infoWithTag(NAME, "路径规划成功")
                    val routes = fetchRouteInfos()
                    resolvePromiseIfActive(promise, context, toRouteArray(routes))
                }
                IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED -> {
                    LogService.getInstance()
                        .infoWithTag(NAME, "偏航重新规划路径失败 code：${msg.arg1}")
                    val array = Arguments.createArray()
                    val map = Arguments.createMap()
                    // The SDK failure code in arg1 is passed back in errDetail, e.g. arg1 = 5
                    // gives "code:5".
                    map.putString("errDetail", "code:${msg.arg1}")
                    array.pushMap(map)
                    resolvePromiseIfActive(promise, context, array)
                }
            }
        }
    }
    companion object {
        const val NAME = "NativeRoutePlanService"
    }

    /**
     * Used by the early exits of restartNaviRoutePlan. It produces the same one-element errDetail
     * array as the handler's failed branch, so JS can treat both kinds of failure alike.
     */
    private fun callRouteFail(promise: Promise?, errDetail: String?) {
        val array = Arguments.createArray()
        val map = Arguments.createMap()
        map.putString("errDetail", errDetail)
        array.pushMap(map)
        resolvePromiseIfActive(promise, reactApplicationContext, array)
    }

    override fun restartNaviRoutePlan(
        poiInfoList: ReadableArray?,
        type: Double,
        preference: Double,
        promise: Promise?
    ) {
        // type and preference arrive from JS as doubles and are truncated, e.g. 2.9 becomes 2.
        // preference is passed to routePlan unchanged, while type only chooses the vehicle type
        // value further down.
        val intType = type.toInt()
        val intPreference = preference.toInt()
        var poiList = mutableListOf<DDLatLng>()
        poiInfoList?.let {
            var arrSize = it.size()
            for (i in 0 until arrSize){
                // Null entries are skipped. A map without lat or lng keeps 0.0 for that value, and
                // a map without poiName keeps the empty string.
                var node = it.getMap(i)
                node?.let {
                    var lat = 0.0
                    var lng = 0.0
                    var name: String? = ""
                    if(it.hasKey("lat")) lat = it.getDouble("lat")
                    if(it.hasKey("lng")) lng = it.getDouble("lng")
                    if(it.hasKey("poiName")) name = it.getString("poiName")
                    val poi = DDLatLng(lat, lng,name)
                    poiList.add(poi)
                }
            }
        }

        if (poiList.isEmpty()) {
            callRouteFail(promise, "poiInfoList为空，无法进行路径规划")
            return
        }
        val pointArr = java.util.ArrayList<BNRoutePlanNode>()
        val poiSize = poiList.size
        // With one point, the node list becomes [current location, poi]. With two or more points,
        // the nodes follow the given order.
        if (poiSize == 1) {
            // 表示从当前位置开始规划路线
            val ddLocation = LocationService.getInstance().location
            if (ddLocation == null) {
                callRouteFail(promise, "无法获取当前位置，无法进行路径规划")
                return
            }
            val location = BNRoutePlanNode.Builder()
                .longitude(ddLocation.longtitude)
                .latitude(ddLocation.latitude)
                .name("当前位置")
                .build()
            pointArr.add(location)
            val poi = poiList[0]
            val endNode = BNRoutePlanNode.Builder()
                .longitude(poi.lng)
                .latitude(poi.lat)
                .name(poi.poiName)
                .build()
            pointArr.add(endNode)
        } else {
            for (poi in poiList) {
                val endNode = BNRoutePlanNode.Builder()
                    .longitude(poi.lng)
                    .latitude(poi.lat)
                    .name(poi.poiName)
                    .build()
                pointArr.add(endNode)
            }
        }
        if (pointArr.size < 2) {
            callRouteFail(promise, "路径点不足两个，无法进行路径规划")
            return
        }

        val pathParams = Bundle()
        // Only type 0 maps to 1; every other truncated value, including negative ones, maps to 3.
        pathParams.putInt("calc_route_vehicle_type", if (intType == 0) 1 else 3)
        // routePlan answers asynchronously through the handler, so this method returns before the
        // promise is settled.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(
            pointArr, intPreference, pathParams,
            RoutePlanHandler(reactApplicationContext, promise)
        )

    }

}
