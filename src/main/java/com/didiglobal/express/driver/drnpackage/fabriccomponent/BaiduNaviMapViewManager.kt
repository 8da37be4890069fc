package com.didiglobal.express.driver.drnpackage.fabriccomponent

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.mapapi.search.route.BikingRouteLine
import com.baidu.mapapi.search.route.BikingRoutePlanOption
import com.baidu.mapapi.search.route.PlanNode
import com.baidu.mapapi.search.route.RoutePlanSearch
import com.baidu.mapapi.search.route.WalkingRouteLine
import com.baidu.mapapi.search.route.WalkingRoutePlanOption
import com.baidu.navisdk.adapter.BNRoutePlanNode
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory
import com.baidu.navisdk.adapter.IBNRoutePlanManager
import com.baidu.navisdk.adapter.struct.BNTruckInfo
import com.didi.hummerx.comp.lib.baidu.model.BaiduAnnotation
import com.didi.hummerx.comp.lib.baidu.model.DDBizConfigParams
import com.didi.hummerx.comp.lib.baidu.model.DDEdgePadding
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng
import com.didi.hummerx.comp.lib.baidu.model.DDLineDescription
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo
import com.didi.hummerx.comp.lib.baidu.model.DDRouteNaviInfo
import com.didiglobal.express.driver.baidumap.mapapi.overlayutil.BikingRouteOverlay
import com.didiglobal.express.driver.baidumap.mapapi.overlayutil.WalkingRouteOverlay
import com.didiglobal.express.driver.baidumap.util.QuickToNaviManager
import com.didiglobal.express.driver.baidumap.util.NaviInfo
import com.didiglobal.express.driver.drn.DrnUtils
import com.didiglobal.express.driver.navigation.NavigationModel
import com.didiglobal.express.driver.service.log.LogService
import com.didiglobal.express.driver.v2.main.EDMainActivity
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.viewmanagers.BaiduNaviMapViewManagerDelegate
import com.facebook.react.viewmanagers.BaiduNaviMapViewManagerInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The React Native navigation map ("BaiduNaviMapView"): the navigation SDK's shared map shown in a
 * root frame, with drive route planning and light navigation, walk and ride routes, annotations,
 * polylines and camera commands. Replies to JS go out as onMethodCallback events on the root view.
 * Several pages may each hold a root; the newest one owns the map (BaiduNaviRootSessionManager),
 * and results of an older session are dropped.
 */
class BaiduNaviMapViewManager : ViewGroupManager<FrameLayout>(), BaiduNaviMapViewManagerInterface<FrameLayout> {

    companion object {
        const val NAME = "BaiduNaviMapView"
        private const val TAG = "BaiduNaviMapView"
        private const val END_MARKER_TAG = "end_specail_tag"
    }

    private val mDelegate = BaiduNaviMapViewManagerDelegate(this)
    private val gson = Gson()

    val rootSessionManager = BaiduNaviRootSessionManager()
    var reactContext: ThemedReactContext? = null
    var mRootView: FrameLayout? = null
    var currentNaviType = NavigationModel.NaviMode.Driving
    val startAndEndPoi: MutableList<LatLng> = ArrayList()
    var activeRouteResultCallback: String? = null
    var naviResultCallback: String? = null
    var mapStatusChangeStartCallback: String? = null
    var mapStatusChangeFinishCallback: String? = null
    var bizConfig: DDBizConfigParams? = null
    var naviParams: String? = null
    var keepMapAlive = false
    var multiRoute = false
    var routeStrategy = 1
    private var lastDrivePoints: Array<DDLatLng>? = null

    private val markers = HashMap<String, Overlay>()
    private val polylines = ArrayList<Overlay>()
    private var rideSearch: RoutePlanSearch? = null
    private var walkSearch: RoutePlanSearch? = null
    var bikingRouteOverlay: BikingRouteOverlay? = null
    private var walkingRouteOverlay: WalkingRouteOverlay? = null

    override fun getName() = NAME

    override fun getDelegate(): ViewManagerDelegate<FrameLayout> = mDelegate

    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
        MapBuilder.of(DrnUtils.MapMethodCallbackEvent.EVENT_NAME, MapBuilder.of("registrationName", DrnUtils.MapMethodCallbackEvent.EVENT_NAME))

    public override fun createViewInstance(context: ThemedReactContext): FrameLayout {
        reactContext = context
        val root = FrameLayout(context)
        val sessionId = rootSessionManager.registerRoot(root)
        mRootView = root
        attachMap(root)
        val map = baiduMap()
        if (map != null) {
            bikingRouteOverlay = BikingRouteOverlay(map)
            walkingRouteOverlay = WalkingRouteOverlay(map)
        }
        rideSearch = RoutePlanSearch.newInstance().apply { setOnGetRoutePlanResultListener(BikeRouteNaviListener(sessionId, this@BaiduNaviMapViewManager)) }
        walkSearch = RoutePlanSearch.newInstance().apply {
            setOnGetRoutePlanResultListener(WalkRouteNaviListener(sessionId, this@BaiduNaviMapViewManager, walkingRouteOverlay!!))
        }
        map?.setOnMapStatusChangeListener(statusListener)
        return root
    }

    override fun onDropViewInstance(view: FrameLayout) {
        super.onDropViewInstance(view)
        val decision = rootSessionManager.releaseRoot(view)
        if (!keepMapAlive) {
            BaiduNaviManagerFactory.getMapManager().detach(view)
        }
        if (decision is BaiduNaviRootSessionManager.ReleaseDecision.RestorePrevious) {
            mRootView = decision.restoredRoot
            attachMap(decision.restoredRoot)
        } else if (decision is BaiduNaviRootSessionManager.ReleaseDecision.ClearAll) {
            mRootView = null
            rideSearch?.destroy()
            walkSearch?.destroy()
        }
    }

    private fun attachMap(root: FrameLayout) {
        try {
            BaiduNaviManagerFactory.getMapManager().attach(root)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "attach map error:$e")
        }
    }

    private fun baiduMap(): BaiduMap? = BaiduNaviManagerFactory.getMapManager().getMapView()?.map

    /** Sends a reply to JS; an empty id or the text "null" sends nothing. */
    fun dispatchMethodCallback(view: View?, callbackId: String?, value: Any?) {
        if (callbackId.isNullOrEmpty() || "null" == callbackId) return
        DrnUtils.dispatchCallback(reactContext, view ?: mRootView, callbackId, value)
    }

    private val statusListener = object : BaiduMap.OnMapStatusChangeListener {
        override fun onMapStatusChangeStart(status: MapStatus) {}

        override fun onMapStatusChangeStart(status: MapStatus, reason: Int) {
            dispatchMethodCallback(null, mapStatusChangeStartCallback, reason)
        }

        override fun onMapStatusChange(status: MapStatus) {}

        override fun onMapStatusChangeFinish(status: MapStatus) {
            val target = status.target ?: return
            dispatchMethodCallback(null, mapStatusChangeFinishCallback, DDLatLng(target.latitude, target.longitude))
        }
    }

    private val routePlanHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS -> {
                    if (currentNaviType != NavigationModel.NaviMode.Driving) return
                    dispatchMethodCallback(null, activeRouteResultCallback, getRoutePlanInfo())
                }
                IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED -> dispatchMethodCallback(null, activeRouteResultCallback, listOf(DDRouteInfo("code:" + msg.arg1)))
            }
        }
    }

    /** Every option of the last drive plan; the option index is the route id. */
    fun getRoutePlanInfo(): List<DDRouteInfo> {
        val result = ArrayList<DDRouteInfo>()
        val plan = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo() ?: return result
        val tabs = plan.getRouteTabInfos() ?: return result
        for (i in tabs.indices) {
            val item = tabs[i]
            val points = ArrayList<DDLatLng>()
            plan.getRouteInfoLatLngLists()?.getOrNull(i)?.forEach { segment ->
                segment.forEach { points.add(DDLatLng(it.latitude, it.longitude)) }
            }
            result.add(DDRouteInfo(i.toString(), item.getPassTime().toLong(), item.getLength().toLong(), points, item.getPusLabelName(), item.getLights(), item.getToll()))
        }
        return result
    }

    private fun routePoints(steps: List<List<LatLng>?>?): List<DDLatLng> {
        val points = ArrayList<DDLatLng>()
        val withEnds = startAndEndPoi.size >= 2
        if (withEnds) points.add(DDLatLng(startAndEndPoi[0].latitude, startAndEndPoi[0].longitude))
        steps?.forEach { wayPoints -> wayPoints?.forEach { points.add(DDLatLng(it.latitude, it.longitude)) } }
        if (withEnds) points.add(DDLatLng(startAndEndPoi[1].latitude, startAndEndPoi[1].longitude))
        return points
    }

    fun getRideRouteInfo(route: BikingRouteLine): List<DDLatLng> = routePoints(route.getAllStep()?.map { it.getWayPoints() })

    fun getWalkRouteInfo(route: WalkingRouteLine): List<DDLatLng> = routePoints(route.getAllStep()?.map { it.getWayPoints() })

    private inline fun <reified T> parse(json: String?): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            LogService.getInstance().errorWithTag(TAG, "parse error:$json")
            null
        }
    }

    private fun pointsOf(json: String?): Array<DDLatLng>? =
        parse<Array<DDLatLng>>(json) ?: parse<DDLatLng>(json)?.let { arrayOf(it) }

    override fun setRouteResultListener(view: FrameLayout, jsCallBackId: String?) {
        activeRouteResultCallback = jsCallBackId
    }

    override fun setNaviResultListener(view: FrameLayout, naviResultListener: String?, param: Double) {
        naviResultCallback = naviResultListener
    }

    override fun setMapStatusChangeStartListener(view: FrameLayout, callbackId: String?) {
        mapStatusChangeStartCallback = callbackId
    }

    override fun setMapStatusChangeFinishListener(view: FrameLayout, callbackId: String?) {
        mapStatusChangeFinishCallback = callbackId
    }

    override fun setBizConfig(view: FrameLayout, bizConfig: String?) {
        val config = parse<DDBizConfigParams>(bizConfig) ?: return
        this.bizConfig = config
        val settings = BaiduNaviManagerFactory.getCommonSettingManager()
        if (!TextUtils.isEmpty(config.carNumber)) settings.setCarNum(config.carNumber)
        if (config.carType != 0) {
            settings.setTruckInfo(
                BNTruckInfo.Builder().length(config.vehicleLength).width(config.vehicleWidth).height(config.vehicleHeight)
                    .weight(config.vehicleWeight).loadWeight(config.vehicleLoad).axlesNumber(config.vehicleAxis)
                    .powerType(config.vehiclePowerType).plate(config.carNumber).build()
            )
            settings.setTruckLimitSwitch(true)
            settings.setTruckWeightLimitSwitch(true)
        }
    }

    override fun setNaviParams(view: FrameLayout, naviParams: String?) {
        this.naviParams = naviParams
    }

    override fun keepMapAlive(view: FrameLayout, isEnable: Boolean) {
        keepMapAlive = isEnable
    }

    override fun viewWillAppear(view: FrameLayout, param: String?) {
        if (rootSessionManager.isCurrent(view)) attachMap(view)
        BaiduNaviManagerFactory.getMapManager().onResume()
    }

    /** Plans a drive route from start to end with the given preference; the result goes to the route listener. */
    override fun calculateDriveRoute(view: FrameLayout, startPoint: String?, enable: Boolean, carLength: Int, endPoint: String?, strategy: Int) {
        currentNaviType = NavigationModel.NaviMode.Driving
        val start = pointsOf(startPoint)?.firstOrNull()
        val end = pointsOf(endPoint)?.firstOrNull()
        if (start == null || end == null) return
        lastDrivePoints = arrayOf(start, end)
        routeStrategy = strategy
        multiRoute = enable
        planDrive()
    }

    private fun planDrive() {
        val points = lastDrivePoints ?: return
        val nodes = points.map { BNRoutePlanNode.Builder().latitude(it.lat).longitude(it.lng).name(it.poiName).build() }
        val bundle = Bundle()
        bundle.putInt("calc_route_vehicle_type", if (bizConfig != null && bizConfig!!.carType != 0) 3 else 1)
        clearWalkOrRidingRouteLine()
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(multiRoute)
        BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(true)
        BaiduNaviManagerFactory.getLightNaviManager().showRoute(true)
        BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(false)
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(nodes, routeStrategy, bundle, routePlanHandler)
    }

    /** Plans a walking or riding route between the two given points (the int is the navigation mode). */
    override fun calculateRideRoute(view: FrameLayout, startPoint: String?, myPosition: Int) {
        currentNaviType = myPosition
        val points = pointsOf(startPoint)
        if (points == null || points.size < 2) return
        startAndEndPoi.clear()
        startAndEndPoi.add(LatLng(points[0].lat, points[0].lng))
        startAndEndPoi.add(LatLng(points[1].lat, points[1].lng))
        val from = PlanNode.withLocation(startAndEndPoi[0])
        val to = PlanNode.withLocation(startAndEndPoi[1])
        clearWalkOrRidingRouteLine()
        when (myPosition) {
            NavigationModel.NaviMode.Walking -> walkSearch?.walkingSearch(WalkingRoutePlanOption().from(from).to(to))
            NavigationModel.NaviMode.Riding -> rideSearch?.bikingSearch(BikingRoutePlanOption().from(from).to(to).ridingType(1))
        }
        BaiduNaviManagerFactory.getMapManager().setCarLogoVisible(false)
    }

    private fun clearWalkOrRidingRouteLine() {
        bikingRouteOverlay?.removeOverlays()
        walkingRouteOverlay?.removeOverlays()
    }

    override fun selectRoutePlanStrategy(view: FrameLayout, strategy: Int) {
        routeStrategy = strategy
        planDrive()
    }

    override fun showMultiRoute(view: FrameLayout, enable: Boolean) {
        multiRoute = enable
        BaiduNaviManagerFactory.getCommonSettingManager().setMultiRouteEnable(enable)
    }

    /** Starts light navigation on the given route (0 keeps the planner's choice). */
    override fun startLightNavigation(view: FrameLayout, myPosition: Int) {
        val manager = BaiduNaviManagerFactory.getLightNaviManager()
        if (myPosition > 0) {
            BaiduNaviManagerFactory.getRoutePlanManager().selectRoute(myPosition) { manager.startLightNavi() }
        } else {
            manager.startLightNavi()
        }
    }

    override fun stopLightNavigation(view: FrameLayout) {
        BaiduNaviManagerFactory.getLightNaviManager().stopLightNavi(false)
        BaiduNaviManagerFactory.getLightNaviManager().showRoute(false)
        markers.remove(END_MARKER_TAG)?.remove()
    }

    override fun carThreeTabPanelClick(view: FrameLayout, selectIndex: Int, subIndex: Int) {
        BaiduNaviManagerFactory.getLightNaviManager().selectRoute(selectIndex)
    }

    override fun refreshClick(view: FrameLayout) {
        planDrive()
    }

    override fun trafficClick(view: FrameLayout) {
        val manager = BaiduNaviManagerFactory.getLightNaviManager()
        manager.setRoadCondition(!manager.isRoadConditionOpen())
    }

    override fun locationClick(view: FrameLayout) {
        val location = baiduMap()?.locationData ?: return
        baiduMap()?.animateMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude)))
    }

    /**
     * Opens professional navigation for the given start and end (params: start, via points, end,
     * extra params, each as JSON): in the single-activity host on its route, else in the
     * navigation activity.
     */
    override fun startNaviCompositeManagerV2(view: FrameLayout, startJson: String?, viaPointsJson: String?, endJson: String?, extraParamsJson: String?) {
        val end = parse<DDRouteNaviInfo>(endJson) ?: return
        val start = parse<DDRouteNaviInfo>(startJson)
        val nodes = ArrayList<BNRoutePlanNode>()
        if (start != null) nodes.add(BNRoutePlanNode.Builder().latitude(start.latitude).longitude(start.longitude).name(start.poiName).build())
        nodes.add(BNRoutePlanNode.Builder().latitude(end.latitude).longitude(end.longitude).name(end.poiName).build())
        val naviInfo = NaviInfo()
        naviInfo.latitude = end.latitude
        naviInfo.longitude = end.longitude
        naviInfo.poiName = end.poiName
        QuickToNaviManager.naviInfo = naviInfo
        val activity = reactContext?.currentActivity
        if (activity is EDMainActivity) {
            activity.navigateWithBackStack("ed://router/fragment/baidu_pro_navi_v2", null, true)
        } else {
            val extras = parse<Map<String, Any>>(extraParamsJson)
            val intent = android.content.Intent(reactContext, com.didiglobal.express.driver.baidumap.activity.RouteResultToNaviActivity::class.java)
                .putExtra("carType", if (bizConfig != null && bizConfig!!.carType != 0) 3 else 1)
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            if (extras != null) intent.putExtra("extra_params", HashMap(extras))
            reactContext?.startActivity(intent)
        }
    }

    override fun addAnnotation(view: FrameLayout, annotationOption: String?, annotationLogin: String?) {
        val annotation = parse<BaiduAnnotation>(annotationOption) ?: return
        val map = baiduMap() ?: return
        val icon = (if (!TextUtils.isEmpty(annotation.icon)) BitmapDescriptorFactory.fromAsset(annotation.icon) else null)
            ?: BitmapDescriptorFactory.fromBitmap(android.graphics.Bitmap.createBitmap(24, 24, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        val options = MarkerOptions().position(LatLng(annotation.lat, annotation.lng)).icon(icon)
            .anchor(if (annotation.anchorX == 0f) 0.5f else annotation.anchorX, if (annotation.anchorY == 0f) 1f else annotation.anchorY)
            .zIndex(annotation.zIndex)
        val tag = annotation.tag ?: annotation.hashCode().toString()
        markers.remove(tag)?.remove()
        markers[tag] = map.addOverlay(options)
    }

    override fun removeAnnotation(view: FrameLayout, markerOptions: String?) {
        val annotation = parse<BaiduAnnotation>(markerOptions) ?: return
        markers.remove(annotation.tag)?.remove()
    }

    override fun removeAllAnnotation(view: FrameLayout) {
        markers.values.forEach { it.remove() }
        markers.clear()
    }

    override fun clear(view: FrameLayout) {
        removeAllAnnotation(view)
        polylines.forEach { it.remove() }
        polylines.clear()
        clearWalkOrRidingRouteLine()
    }

    override fun addPolyline(view: FrameLayout, polylineOptions: String?, infoWindowOptions: String?) {
        val points = pointsOf(polylineOptions) ?: return
        if (points.size < 2) return
        val description = parse<DDLineDescription>(infoWindowOptions)
        val options = PolylineOptions().points(points.map { LatLng(it.lat, it.lng) })
        if (description != null) {
            if (description.width > 0) options.width(description.width)
            if (!TextUtils.isEmpty(description.color)) options.color(Color.parseColor(description.color))
        }
        baiduMap()?.addOverlay(options)?.let { polylines.add(it) }
    }

    override fun centerCoordinate(view: FrameLayout, coorOptions: String?) {
        val target = baiduMap()?.mapStatus?.target ?: return
        dispatchMethodCallback(null, coorOptions, DDLatLng(target.latitude, target.longitude))
    }

    override fun setCenterCoordinate(view: FrameLayout, coorddinaeOptions: String?) {
        val point = pointsOf(coorddinaeOptions)?.firstOrNull() ?: return
        baiduMap()?.setMapStatus(MapStatusUpdateFactory.newLatLng(LatLng(point.lat, point.lng)))
    }

    override fun setRegion(view: FrameLayout, paramName: String?, region: String?) {
        val points = pointsOf(paramName) ?: return
        if (points.isEmpty()) return
        val padding = parse<DDEdgePadding>(region) ?: DDEdgePadding()
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(LatLng(it.lat, it.lng)) }
        baiduMap()?.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build(), padding.left, padding.top, padding.right, padding.bottom))
    }

    override fun setZoomLevel(view: FrameLayout, zoomLevel: Double) {
        baiduMap()?.setMapStatus(MapStatusUpdateFactory.zoomTo(zoomLevel.toFloat()))
    }

    override fun setMaxZoomLevel(view: FrameLayout, maxZoomLevel: Double) {
        val map = baiduMap() ?: return
        map.setMaxAndMinZoomLevel(maxZoomLevel.toFloat(), map.minZoomLevel)
    }

    override fun setMinZoomLevel(view: FrameLayout, minZoomLevel: Double) {
        val map = baiduMap() ?: return
        map.setMaxAndMinZoomLevel(map.maxZoomLevel, minZoomLevel.toFloat())
    }

    override fun zoomLevel(view: FrameLayout, zoomLevel: String?) {
        dispatchMethodCallback(null, zoomLevel, baiduMap()?.mapStatus?.zoom)
    }

    override fun maxZoomLevel(view: FrameLayout, callbackTag: String?) {
        dispatchMethodCallback(null, callbackTag, baiduMap()?.maxZoomLevel)
    }

    override fun minZoomLevel(view: FrameLayout, callbackTag: String?) {
        dispatchMethodCallback(null, callbackTag, baiduMap()?.minZoomLevel)
    }

    override fun showsUserLocation(view: FrameLayout, show: Boolean) {
        baiduMap()?.isMyLocationEnabled = show
    }

    override fun receiveCommand(root: FrameLayout, commandId: String, args: ReadableArray?) {
        mDelegate.receiveCommand(root, commandId, args)
    }

    override fun needsCustomLayoutForChildren() = true

    override fun addView(parent: FrameLayout, child: View, index: Int) {
        parent.addView(child, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
