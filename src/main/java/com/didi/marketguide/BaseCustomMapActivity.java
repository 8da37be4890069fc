/*
 * Shows an AMap map with a custom location icon and keeps the camera on the device's position. It
 * also draws trading-area data parsed from JSON and asks AMapNavi for driving routes. mapView and
 * aMap are not assigned in this class, so they must be set before onStart, which dereferences
 * aMap. Location flows from LocationService into the listener built in startLocation, which
 * records myLatLng, moves the camera while followLocation is true, and forwards the fix to the
 * map's listener received in activate. Touching the map clears followLocation through MyHandler,
 * and following resumes 10 seconds after the last touch.
 */
package com.didi.marketguide;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.NaviLatLng;
import com.didi.marketguide.databean.CustomMarkers;
import com.didi.marketguide.databean.GeoFenceArr;
import com.didi.marketguide.databean.JsonRootBean;
import com.didi.marketguide.databean.MarketInfo;
import com.didi.marketguide.databean.RoadInfoArr;
import com.didi.marketguide.databean.ShopInfoArr;
import com.didi.marketguide.databean.TradingAreaInfo;
import com.didi.marketguide.utils.MarketManager;
import com.didi.marketguide.utils.MarketMapNaviListener;
import com.didi.ph.amp.navi.NaviRouteOverlay;
import com.didi.sdk.util.ToastHelper;
import com.didiglobal.express.driver.service.location.CustomAmapLocationListener;
import com.didiglobal.express.driver.service.location.LocationService;
import com.didiglobal.express.driver.service.log.LogService;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义定位点，方向
 */

public class BaseCustomMapActivity extends Activity implements LocationSource {
    private static final String TAG = "BaseCustomMapActivity:";

    /**
     * Static, so it is shared by every instance and written directly by the static MyHandler as
     * well as by initMap.
     */
    protected static boolean followLocation = false;
    protected TextureMapView mapView;
    protected AMapNavi naviManager;
    protected AMap aMap;
    /**
     * Applied on every followed location update and at the start of calculateRoute.
     */
    protected float zoomLevel = 17.8f;  //初始化地图缩放
    protected MarketManager marketManager;
    protected LatLng myLatLng = null;
    protected LatLng destLatLng = null;
    /**
     * Not assigned in this class; it is passed unchanged to calculateDriveRoute.
     */
    protected List<NaviLatLng> wayPoints;

    /**
     * Reused across route requests; calculateRoute clears both lists before refilling them.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * Replaced by the map's listener in activate before startLocation registers for updates.
     */
    private LocationSource.OnLocationChangedListener locationChangedListener =
            location -> logLocation(location);
    private CustomAmapLocationListener amapLocationListener;
    NaviRouteOverlay routeOverlay;
    private MarketMapNaviListener naviListener;

    private static void logLocation(Location location) {
        if (location != null) {
            LogService.getInstance().debug(
                    TAG + "OnLocationChangedListener",
                    location.getLatitude() + "/" + location.getLongitude());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*应用两个构造函数这个坑：AMapNavi.getInstance(getActicity()),请使用AMapNavi.getInstance(getActicity.getApplicationContext)*/
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        naviManager = AMapNavi.getInstance(this.getApplicationContext());
        /*是否使用内部TTS，第一个参数是：是否使用内部TTS。默认为true，关闭可以传false*/
        naviManager.setUseInnerVoice(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new handler is created on each onStart, and the touch lambda captures that handler.
        MyHandler handler = new MyHandler(this);
        // With this source set, enabling the location layer leads the map to call activate, which
        // starts location updates.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMapTouchListener(event -> onMapTouch(handler, event));
    }

    /**
     * Each touch suspends following, cancels any pending resume and schedules a fresh one. For
     * touches at 0 s and 4 s, following resumes at 14 s.
     */
    private static void onMapTouch(MyHandler handler, MotionEvent event) {
        handler.sendEmptyMessage(MSG_SUSPEND_FOLLOW);
        handler.removeMessages(MSG_RESUME_FOLLOW);

        //地图触摸时暂停跟随，10秒后恢复
        handler.sendEmptyMessageDelayed(MSG_RESUME_FOLLOW, 10*1000);
    }


    /**
     * 开始实时定位
     */
    private void startLocation() {
        // Registration with LocationService happens only once per activity instance, however many
        // times activate is called.
        if (amapLocationListener != null) {
            return;
        }
        amapLocationListener =
                new CustomAmapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation loc) {
                        if (null != loc) {
                            // A non-zero error code is only logged; myLatLng and the map's blue
                            // dot keep their last values.
                            if (loc.getErrorCode() == 0) {
                                LogService.getInstance().debug(
                                        TAG + "AMapLocationListener",
                                        loc.getLatitude() + "/" + loc.getLongitude());
                                myLatLng = new LatLng(
                                        loc.getLatitude(), loc.getLongitude());

                                if (followLocation) {
                                    // Zooms first and then centers, so the camera lands on the new
                                    // fix at zoomLevel.
                                    aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(myLatLng));
                                }
                                // AMapLocation is an android.location.Location, so it can be
                                // handed to the map's listener to move the location marker.
                                locationChangedListener.onLocationChanged(loc);
                            } else {
                                LogService.getInstance().e("AmapError", "location Error, ErrCode:"
                                        + loc.getErrorCode() + ", errInfo:"
                                        + loc.getErrorInfo());
                            }
                        }
                    }

                    @Override
                    public void error() {

                    }
                };
        LocationService.getInstance().addCustomAmapListener(amapLocationListener);

    }

    /**
     * 初始化地图样式
     */
    protected void initMap() {
        //设置定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.caricon)));//设置小蓝点的图标
        myLocationStyle.myLocationType(5);//设置定位蓝点的展示模式
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
        //地图css设置
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setScaleControlsEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
        aMap.setMapType(4);// 设置地图类型
        aMap.showMapText(false);//隐藏底图字样(不含导航模式)
        // Until initMap runs, followLocation stays false unless a delayed resume message sets it.
        followLocation = true;
    }

    /**
     * 导航信息回调接口
     */
    protected void registerNaviListener(TextView textView) {

        // Built only on the first call, so it keeps the routeOverlay value and the textView from
        // that call. Later calls still register it with naviManager again.
        if (naviListener == null) {
            naviListener = new MarketMapNaviListener(AMapNavi.getInstance(this), aMap, routeOverlay, this, textView);
        }
        naviManager.addAMapNaviListener(naviListener);
    }


    /**
     * 解析商圈数据并绘制到地图
     */
    protected void drawMarketInfo(String response) {
        // Any failure, including malformed JSON or a null entry inside a list, shows a toast and
        // logs the error. Overlays drawn before the failure stay on the map.
        try {
            Gson gson = new Gson();
            JsonRootBean jsonRootBean = gson.fromJson(response, JsonRootBean.class);
            if (jsonRootBean != null && jsonRootBean.getData() != null) {

                MarketInfo marketInfo = jsonRootBean.getData().getMarketInfo();
                TradingAreaInfo tradingAreaInfo = jsonRootBean.getData().getTradingAreaInfo();
                // A new manager is created on each call; this method does not remove overlays from
                // an earlier call. Drawing order is roads, market fence, POI markers, shop labels,
                // then shop polygons.
                marketManager = new MarketManager(aMap);
                /** 绘制辅路 */
                if (null != tradingAreaInfo) {
                    if (null != tradingAreaInfo.getRoadInfoArr()) {
                        List<RoadInfoArr> roadInfoLlist = tradingAreaInfo.getRoadInfoArr();
                        if (roadInfoLlist.size() > 0) {
                            for (RoadInfoArr roadInfoArr : roadInfoLlist) {
                                marketManager.addPolyline(roadInfoArr.getGeoInfo(), "#D5DEEF", 12f, false, 0);
                            }
                        }
                    }
                }

                /** 绘制围栏 */
                if (null != marketInfo) {
                    if (null != marketInfo.getGeoFence()) {
                        if (marketInfo.getGeoFence().getPolygon() != null) {
                            List<List<Double>> polygonList = marketInfo.getGeoFence().getPolygon();
                            if (polygonList.size() > 0) {
                                // Appending the first point closes the ring: [A, B, C] becomes [A,
                                // B, C, A]. The parsed list itself is changed.
                                polygonList.add(polygonList.get(0));//设置首尾相连
                                marketManager.addPolyline(polygonList, "#00B596", 8F, true, 1);
                            }
                        }
                    }
                }
                /** 绘制POI标签 */
                if (null != marketInfo) {
                    if (null != marketInfo.getCustomMarkers()) {
                        List<CustomMarkers> customMarkers = marketInfo.getCustomMarkers();
                        if (customMarkers.size() > 0) {
                            for (CustomMarkers marker : customMarkers) {
                                marketManager.addTextWithMarker(marker.getGps(), marker.getText(),
                                        marker.getTextColor(), marker.getIcon(), 30, 0);
                            }
                        }
                    }
                }

                /** 绘制商铺标签文案 */
                if (null != tradingAreaInfo) {
                    if (null != tradingAreaInfo.getShopInfoArr()) {
                        List<ShopInfoArr> shopInfoArr = tradingAreaInfo.getShopInfoArr();
                        if (shopInfoArr.size() > 0) {
                            for (ShopInfoArr shopInfo : shopInfoArr) {
                                marketManager.addText(shopInfo.getGps(), shopInfo.getText(), "#999999",
                                        "#00000000", 30);
                            }
                        }
                    }
                }

                /** 绘制商铺围栏 */
                if (null != tradingAreaInfo) {
                    if (null != tradingAreaInfo.getGeoFenceArr()) {
                        List<GeoFenceArr> geoFenceArr = tradingAreaInfo.getGeoFenceArr();
                        if (geoFenceArr.size() > 0) {
                            for (GeoFenceArr geoFence : geoFenceArr) {
                                marketManager.addPolygon(geoFence.getPolygon(),//围栏点集合
                                        geoFence.getBorderColor(),//围栏边框线颜色
                                        geoFence.getSolidColor());//围栏填充色
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            ToastHelper.showShortInfo(BaseCustomMapActivity.this, getResources().getString(R.string.text_market_faild));
            LogService.getInstance().debug(TAG, "data parse error" + exception.toString());
        }
    }


    /**
     * 开始定位，导航
     */
    protected void calculateRoute() {
        // No-op without a destination. startPoints and endPoints are cleared and refilled on
        // each call. Without a last location, no start point is added.
        if (null != destLatLng) {
            // The camera zoom is applied even when no last location exists. In that case
            // startPoints stays empty and only the end point is sent.
            startPoints.clear();
            endPoints.clear();
            com.didiglobal.express.driver.service.location.Location location = LocationService.getInstance().getLastLocation();
            aMap.moveCamera(CameraUpdateFactory.zoomTo(this.zoomLevel));
            if (location != null) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.latitude, location.longitude)));
                //起点
                startPoints.add(new NaviLatLng(location.latitude, location.longitude));
            }
            //终点
            endPoints.add(new NaviLatLng(destLatLng.latitude, destLatLng.longitude));
            // Stays 0 if strategyConvert throws, and that value is then passed on to
            // calculateDriveRoute.
            int strategy = 0;    //计算导航路线
            try {//再次强调，最后一个参数为true时代表多路径，否则代表单路径
                strategy = naviManager.strategyConvert(true, false, false, false, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            naviManager.calculateDriveRoute(startPoints, endPoints, wayPoints, strategy);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes and destroys the route overlay, then unregisters the navi listener and nulls it.
        // Finally the shared LocationService is destroyed.
        mapView.onDestroy();
        if (null != routeOverlay) {
            routeOverlay.removeFromMap();
            routeOverlay.destroy();
        }
        if (null != naviListener) {
            AMapNavi.getInstance(this).removeAMapNaviListener(naviListener);
            naviListener = null;
        }
        LocationService.getInstance().destroy();
    }


    /**
     * Message codes that MyHandler turns into writes to followLocation.
     */
    private static final int MSG_RESUME_FOLLOW = 0x0;
    private static final int MSG_SUSPEND_FOLLOW = 0x1;


    private static class MyHandler extends Handler {

        private final WeakReference<BaseCustomMapActivity> activityRef;

        public MyHandler( BaseCustomMapActivity activity) {
            this.activityRef = new WeakReference<BaseCustomMapActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the activity be collected while delayed messages are still
            // queued; once it is gone, messages are ignored.
            BaseCustomMapActivity activity = activityRef.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    case MSG_RESUME_FOLLOW:
                        followLocation = true;
                        break;
                    case MSG_SUSPEND_FOLLOW:
                        followLocation = false;
                        break;
                }
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        LogService.getInstance().debug(TAG + "activate");
        // The map's listener replaces the logging default. startLocation adds the location
        // listener on the first activation only.
        locationChangedListener = listener;
        // The map's listener is stored before startLocation, so the first forwarded fix already
        // reaches the map.
        startLocation();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Only logs: the location listener stays registered, and fixes keep being forwarded to the
        // stored listener.
        LogService.getInstance().debug(TAG + "deactivate");
    }

}
