/*
 * Uploads the driver's chosen navigation route for an order (remaining distance, time and point
 * path) to the server and can also report which route was picked. The flow starts in
 * uploadRoutePlanAsync, which runs uploadRoutePlan either on a single background thread or on the
 * caller's thread. uploadRoutePlan reads the Baidu navigation SDK's current route plan and
 * flattens the chosen route's points. uploadReleasePaths may thin those points before uploadEta
 * builds a RouteInfoApiRequest and sends it through API.fetchRouteInfo. The shared volatile flag
 * isUploadSuccess is reset at the start of each upload and cleared when there is no plan, no
 * points, or a failed request carrying a path.
 */
package com.didiglobal.express.driver.baidumap.util;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.blankj.utilcode.util.ThreadUtils;
import com.didi.hummerx.comp.lib.baidu.location.Location;
import com.didi.hummerx.comp.lib.baidu.location.LocationService;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.utils.ListUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.env.config.TraceHelper;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.http.request.RouteInfoApiRequest;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.service.log.LogService;
import com.didiglobal.express.driver.utils.MapPointZipperUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public final class ProNaviRouteSyncHelper {

    /**
     * Tag passed to LogService.infoWithTag by every info log line in this class.
     */
    public static final String TAG = "ProNaviRouteSyncHelper";

    /**
     * 路线上传请求 是否为成功流程
     */
    public volatile boolean isUploadSuccess = true;

    /**
     * 上传对接单距离时间 及 规划路线
     *
     * @param distance    剩余距离
     * @param duration    剩余时间
     * @param path        规划路线
     * @param operateType 动作类型
     */
    public void uploadEta(String oid, int distance, int duration, final String path,
                          int operateType) {
        // A null or empty order id sends nothing and leaves isUploadSuccess unchanged, so an
        // earlier false result stays visible.
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        // The reset happens before the asynchronous request, so the flag reads true until
        // onFailure, if called, sets it back to false.
        isUploadSuccess = true;
        Location mLocation = LocationService.getInstance().getLocation();
        RouteInfoApiRequest routeInfoApiRequest = new RouteInfoApiRequest();
        routeInfoApiRequest.did = PrivacyService.getInstance().getLongUid();
        routeInfoApiRequest.oid = oid;
        routeInfoApiRequest.distance = distance;
        routeInfoApiRequest.duration = duration;
        routeInfoApiRequest.operateType = operateType;
        routeInfoApiRequest.orderStage = -1;
        routeInfoApiRequest.path = path;
        // With no location fix, driverLocation is left unset; otherwise it is "latitude,longitude"
        // joined by a comma.
        if (mLocation != null) {
            routeInfoApiRequest.driverLocation = mLocation.latitude + "," + mLocation.longtitude;
        }
        routeInfoApiRequest.navType = 1;
        // onSuccess does nothing, so only a failure changes the flag.
        API.fetchRouteInfo(routeInfoApiRequest, new EDHttpListener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                // A failed upload with an empty path leaves the flag true, so only failures that
                // lost route data count as unsuccessful.
                if (path != null && !TextUtils.isEmpty(path)) {
                    isUploadSuccess = false;
                }
            }
        });
    }

    /**
     * 上传Eta 轨迹上放量逃生
     */
    public final void uploadReleasePaths(String orderId, int distance, int time, List<DDLatLng> latLngs) {
        // Stays false unless the toggle is present and its a() returns true; false sends a thinned
        // path.
        boolean releasePathsNotLimit = false;
        IToggle iToggle = Apollo.n("freight_release_paths_size_limit");
        if (iToggle != null && iToggle.a()) {
            releasePathsNotLimit = true;
        } else {
            LogService.getInstance().error("release-paths-size-limit apollo 未配置放量,启用降级");
        }
        if (releasePathsNotLimit) {
            uploadEta(orderId, distance, time, ListUtil.toLatLngJson(latLngs), 1);
        } else {
            // The points are passed through MapPointZipperUtil.limitRoutePoints with 800 as the
            // limit before being turned into JSON.
            List<DDLatLng> limitationNodes = MapPointZipperUtil.limitRoutePoints(latLngs, 800);
            LogService.getInstance().infoWithTag(TAG, "[map]uploadETA");
            uploadEta(orderId, distance, time, ListUtil.toLatLngJson(limitationNodes), 1);
        }
    }

    public void uploadRoutePlanAsync(final String orderId, final OrderDetail orderDetail, final int index, final boolean needTrack){
        // When the toggle is present and a() is true, the work goes to ThreadUtils' single-thread
        // executor and the callbacks below only log. Otherwise it runs synchronously on the
        // calling thread.
        IToggle iToggle = Apollo.n("freight_child_thread_obtain_paths");
        if (iToggle != null && iToggle.a()){
            ThreadUtils.executeBySingle(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() {
                    uploadRoutePlan(orderId, orderDetail, index, needTrack);
                    LogService.getInstance().infoWithTag(TAG, "singleTask doInBackground " + Thread.currentThread().getName());
                    return null;
                }

                @Override
                public void onCancel() {
                    LogService.getInstance().infoWithTag(TAG, "singleTask onCancel " + Thread.currentThread().getName());
                }

                @Override
                public void onSuccess(Object o) {
                    LogService.getInstance().infoWithTag(TAG, "singleTask onSuccess " + Thread.currentThread().getName());
                }
            });
        } else {
            LogService.getInstance().error("child-thread-obtain-paths apollo 未配置放量,启用降级");
            uploadRoutePlan(orderId,orderDetail,index, needTrack);
        }
    }

    public final void uploadRoutePlan(String orderId, OrderDetail orderDetail, int index, boolean needTrack) {
        // Reads whatever route plan the navigation SDK currently holds, so this must run after a
        // route has been planned.
        BNRoutePlanInfos plan = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
        if (plan != null && plan.getRouteTabInfos() != null && plan.getRouteTabInfos().size() > 0) {
            // Requires index < number of routes. For example, with 3 routes index 2 is used, but
            // index 3 skips all work and leaves isUploadSuccess unchanged.
            if (plan.getRouteTabInfos().size() >= index + 1) {
                // 所选路线的距离和时间
                long distance = (long) plan.getRouteTabInfos().get(index).getLength();
                long time = (long) plan.getRouteTabInfos().get(index).getPassTime();
                ArrayList<DDLatLng> ddLatLngs = new ArrayList<>();
                // If the point lists are missing or empty, ddLatLngs stays empty and the else
                // branch below marks the upload as failed.
                if (plan.getRouteInfoLatLngLists() != null && plan.getRouteInfoLatLngLists().size() > 0) {
                    ArrayList<ArrayList<LatLng>> indexArray = plan.getRouteInfoLatLngLists().get(index);
                    // Segments are appended in order, turning the chosen route's list of segments
                    // into one continuous list of points.
                    for (ArrayList<LatLng> segment : indexArray) {
                        for (LatLng latLng : segment) {
                            ddLatLngs.add(new DDLatLng(latLng.latitude, latLng.longitude));
                        }
                    }
                }
                // Only a non-empty path is uploaded. uploadEta then resets the flag to true, so
                // the false set in the else branch applies only when nothing was sent.
                if (ddLatLngs.size() > 0) {
                    uploadReleasePaths(orderId, (int) distance, (int) time, ddLatLngs);
                } else {
                    isUploadSuccess = false;
                }
                // Tracking runs whether or not the path was uploaded, as long as the index check
                // passed.
                if (needTrack) {
                    reportRouteBehavior(orderId, orderDetail, index, plan.getRouteTabInfos());
                }
            }
        } else {
            // No plan or no route tabs means nothing is uploaded and the result is marked failed.
            isUploadSuccess = false;
        }
    }

    /**
     * Does nothing unless the order_behavior_report toggle is present and its a() is true. It then
     * reports every candidate route and the selected one as JSON, plus the distance difference. It
     * relies on index being within planItems, which uploadRoutePlan checks before calling.
     */
    public final void reportRouteBehavior(String orderId, OrderDetail orderDetail, int index, ArrayList<BNRoutePlanItem> planItems) {
        int carRouteType = 0;
        int naviType = 0;
        IToggle iToggle = Apollo.n("order_behavior_report");
        if (iToggle != null && iToggle.a()) {
            List<DDRouteInfo> dDRouteInfos = new ArrayList<>();
            for (int i = 0; i < planItems.size(); i++) {
                BNRoutePlanItem mItem = planItems.get(i);
                long distance = (long) mItem.getLength();
                long duration = (long) mItem.getPassTime();
                String observe = mItem.getPusLabelName();
                DDRouteInfo dDRouteInfo = new DDRouteInfo(String.valueOf(i), duration, distance, null, observe, 0);
                dDRouteInfos.add(dDRouteInfo);
            }
            Gson gsonO = new Gson();
            String candidateRoute = gsonO.toJson(dDRouteInfos);
            BNRoutePlanItem mCurIten = planItems.get(index);
            long curDistance = (long) mCurIten.getLength();
            long curDuration = (long) mCurIten.getPassTime();
            String obs = mCurIten.getPusLabelName();
            DDRouteInfo dDRouteInfo = new DDRouteInfo(String.valueOf(index), curDuration, curDistance, null, obs, 0);
            Gson gson = new Gson();
            String selectRouteJson = gson.toJson(dDRouteInfo);
            // The navigation type from DriverManager is inverted: 0 becomes 1 and any other value
            // becomes 0.
            naviType = DriverManager.getInstance().getNaviType() == 0 ? 1 : 0;
            if (DriverManager.getInstance().getBasicInfo() != null) {
                carRouteType = DriverManager.getInstance().getBasicInfo().carRouteType;
            }
            String orderState = "";
            // orderState stays an empty string when the order, its detail map or the
            // orderServiceStatus entry is missing.
            if (orderDetail != null && orderDetail.driverOrderDetail != null && orderDetail.driverOrderDetail.get("orderServiceStatus") != null) {
                orderState = String.valueOf(orderDetail.driverOrderDetail.get("orderServiceStatus"));
            }
            TraceHelper.trackRoadChoose(PrivacyService.getInstance().getLongUid(), orderId, orderState, -1, selectRouteJson, candidateRoute, naviType, carRouteType);
            if (orderDetail != null) {
                // Compares the order's stored distance with the selected route's distance, which
                // is skipped when there is no order detail.
                TraceHelper.trackDistanceDiff(orderId, orderState, orderDetail.distance, curDistance);
            }
        }
    }
}
