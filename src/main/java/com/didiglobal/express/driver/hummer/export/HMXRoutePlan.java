/*
 * Lets Hummer scripts request a driving route plan from the navigation SDK's route plan manager
 * and receive the result through a callback. restartNaviRoutePlan checks the given points, builds
 * the node list, prepending the device's current location when only one point is given, picks a
 * vehicle type, and starts planning with a new RoutePlanHandler. The handler receives the SDK's
 * messages on the main looper. On success it reads the manager's stored plan through getRoutePlan
 * and passes a list of DDRouteInfo with code 0. On failure it passes -1 and a single DDRouteInfo
 * holding a message, as callRouteFail does when the input is rejected.
 */
package com.didiglobal.express.driver.hummer.export;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.IBNRoutePlanManager;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.ListUtil;
import com.didiglobal.express.driver.utils.MapPointZipperUtil;

import java.util.ArrayList;
import java.util.List;

@Component("HMXRoutePlan")
public class HMXRoutePlan {
    /**
     * These codes are the first argument of every callback the handler makes.
     */
    private static final int CALCULATE_DRIVE_ROUTE_FAILED = -1;
    private static final int CALCULATE_DRIVE_ROUTE_SUCCESS = 0;

    /**
     * Static so the static RoutePlanHandler can read the finished plan without an instance of this
     * class.
     */
    public static List getRoutePlan() {
        return getRoutePlanInfo();
    }
    /**
     * Reports a rejected request as code -1 with a one-item list carrying msg; with no callback
     * the message is dropped.
     */
    private void callRouteFail(JSCallback callback, String msg) {
        if (callback == null) {
            return;
        }
        List<DDRouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new DDRouteInfo(msg));

        callback.call(-1, routeInfos);
    }

    /**
     * Reads the most recent plan held by the route plan manager rather than anything passed in. It
     * returns an empty list when there is no plan or no route tabs, reporting both cases through
     * TraceHelper.
     */
    private static List<DDRouteInfo> getRoutePlanInfo() {
        List<DDRouteInfo> ddRouteInfoList = new ArrayList<>();
        try {
            BNRoutePlanInfos routePlanInfo = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
            if (routePlanInfo == null) {
                TraceHelper.reportBaiduRouteError();
                return ddRouteInfoList;
            }
            ArrayList<BNRoutePlanItem> routeTabInfos = routePlanInfo.getRouteTabInfos();
            if (ListUtil.isEmpty(routeTabInfos)) {
                TraceHelper.reportBaiduRouteError();
                return ddRouteInfoList;
            }

            // One DDRouteInfo per route tab, with the tab index as its id: three tabs give ids
            // "0", "1" and "2".
            for (int i = 0; i < routeTabInfos.size(); i++) {
                BNRoutePlanItem bnRoutePlanItem = routeTabInfos.get(i);
                long distance = (long) bnRoutePlanItem.getLength();
                long time = (long) bnRoutePlanItem.getPassTime();
                String name = bnRoutePlanItem.getPusLabelName();
                int lightsCount = bnRoutePlanItem.getLights();
                int tollFee = bnRoutePlanItem.getToll();

                List<DDLatLng> pathPoints = new ArrayList<>();
                // The point lists are indexed by the same i as the tabs; if there are fewer lists
                // than tabs, get(i) throws and the catch below returns the routes built so far.
                ArrayList<ArrayList<ArrayList<LatLng>>> latLngLists = routePlanInfo.getRouteInfoLatLngLists();
                if (ListUtil.isNotEmpty(latLngLists)) {
                    ArrayList<ArrayList<LatLng>> arrayList = latLngLists.get(i);
                    // The nested segments of one route are flattened, in order, into a single
                    // point list.
                    for (ArrayList<LatLng> latLngs : arrayList) {
                        for (LatLng latLng : latLngs) {
                            double lat = latLng.latitude;
                            double lng = latLng.longitude;
                            pathPoints.add(new DDLatLng(lat, lng));
                        }
                    }
                }
                // The point count is passed through MapPointZipperUtil with a limit of 800 before
                // it reaches the script.
                pathPoints = MapPointZipperUtil.limitRoutePoints(pathPoints, 800
                );
                ddRouteInfoList.add(new DDRouteInfo(String.valueOf(i), time, distance, pathPoints, name, lightsCount, tollFee));
            }
        } catch (Exception e) {
            // Any exception is logged with its stack trace at info level, and the partly filled
            // list is still returned.
            LogService.getInstance().infoWithTag("HMXRoutePlan", "====>getRoutePlanInfo" + Log.getStackTraceString(e));
            return ddRouteInfoList;
        }
        return ddRouteInfoList;
    }

    @JsMethod("restartNaviRoutePlan")
    public void restartNaviRoutePlan(DDLatLng[] poiInfoList, int carType, int strategy, JSCallback callback) {
        // Rejects a null or empty array before any SDK call is made.
        if (poiInfoList == null || poiInfoList.length == 0) {
            callRouteFail(callback, "poiInfoList为空，无法进行路径规划");
            return;
        }

        List<BNRoutePlanNode> list = new ArrayList<>();
        // With one point, the route runs from the current location to it: [A] becomes [current
        // location, A]. With more points, [A, B, C] is used as given, in order.
        if (poiInfoList.length == 1) {
            Location location = LocationService.getInstance().getLocation();
            // A one-point request cannot be planned without a known location, so it fails here.
            if (location == null) {
                callRouteFail(callback, "无法获取当前位置，无法进行路径规划");
                return;
            }

            list.add(new BNRoutePlanNode.Builder().longitude(location.longtitude).latitude(location.latitude).name("当前位置").build());

            DDLatLng ddLatLng = poiInfoList[0];
            list.add(new BNRoutePlanNode.Builder().longitude(ddLatLng.lng).latitude(ddLatLng.lat).name(ddLatLng.poiName).build());
        } else {
            for (DDLatLng ddLatLng : poiInfoList) {
                list.add(new BNRoutePlanNode.Builder().longitude(ddLatLng.lng).latitude(ddLatLng.lat).name(ddLatLng.poiName).build());
            }
        }

        if (list.size() < 2) {
            callRouteFail(callback, "路径点不足两个，无法进行路径规划");
            return;
        }

        Bundle extras = new Bundle();
        // Any non-zero carType maps to 3 and zero maps to 1; for example, carType 2 sends 3.
        int vehicleType = carType != 0 ? 3 : 1;
        extras.putInt("calc_route_vehicle_type", vehicleType);
        // strategy is passed unchanged, and each request gets its own handler bound to its own
        // callback.
        BaiduNaviManagerFactory.getRoutePlanManager().routePlan(list, strategy, extras, new RoutePlanHandler(callback));
    }

    /**
     * Bound to the main looper, so handleMessage and the script callback run on the main thread
     * whichever thread the SDK posts from.
     */
    public static class RoutePlanHandler extends Handler {
        public JSCallback callback;

        public RoutePlanHandler(JSCallback callback) {
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what){
                // 开始规划
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_START:
                    LogService.getInstance().info( "正在规划路线");
                    break;
                // 规划成功
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_SUCCESS:
                    LogService.getInstance().info( "路径规划成功");
                    if (callback != null) {
                        callback.call(CALCULATE_DRIVE_ROUTE_SUCCESS, getRoutePlan());
                    }
                    break;
                // 规划失败
                case IBNRoutePlanManager.MSG_NAVI_ROUTE_PLAN_FAILED:
                    LogService.getInstance().info( "偏航重新规划路径失败 code：" + msg.arg1);
                    List<DDRouteInfo> routeInfos = new ArrayList<>();
                    routeInfos.add(new DDRouteInfo("code:" + msg.arg1));

                    if (callback != null) {
                        callback.call(CALCULATE_DRIVE_ROUTE_FAILED, routeInfos);
                    }
                    break;
                // Any other message is ignored and leaves the callback uncalled.
                default:
                    break;
            }
        }
    }
}
