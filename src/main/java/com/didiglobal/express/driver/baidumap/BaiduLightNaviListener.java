/*
 * Receives Baidu light-navigation events and forwards route and remaining-distance data to two
 * consumers. Hummer JS callbacks are called directly, and DRN callbacks are dispatched by id
 * through DrnUtils when the context is a ReactContext. Callers set these callbacks with setters,
 * and the id setters chain by returning this. Route changes are converted by buildRouteInfos on a
 * single daemon thread and delivered on the main thread, while remaining-info updates go out
 * synchronously inside the callback. BaiduNaviFactory's busy flag, which onStartYawing clears,
 * gates both kinds of data, and its throttle flag also drops remaining-info updates.
 */
package com.didiglobal.express.driver.baidumap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNLightNaviListener;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;
import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.didi.hummerx.comp.lib.baidu.model.DDNaviInfo;
import com.didi.hummerx.comp.lib.baidu.model.DDRouteInfo;
import com.didi.hummerx.comp.lib.baidu.utils.BaiduNaviFactory;
import com.didiglobal.express.driver.drn.DrnUtils;
import com.didiglobal.express.driver.service.log.LogService;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <p>
 * 百度导航 轻导监听器，传递业务需要的导航结果数据
 */
public class BaiduLightNaviListener extends BNLightNaviListener {

    public static final String TAG = "BaiduLightNaviListener";
    /**
     * Shared by all instances; notifyYawReCalculateSuccess posts its results here so both
     * consumers are called on the main looper.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 单线程池用于串行处理路径数据转换
    public static final ExecutorService routeExecutor =
        Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "BaiduLightNaviRouteInfo");
                // As a daemon thread it does not block JVM shutdown.
                thread.setDaemon(true);
                return thread;
            }
        });
    /**
     * These are the first argument given to routeResultCallback. Remaining-info callbacks pass
     * FAILURE_CODE+2 instead.
     */
    public static final int SUCCESS_CODE = 0;
    public static final int FAILURE_CODE = -1;
    /**
     * Decides DRN delivery: sendToDrn does nothing unless this is a ReactContext.
     */
    public final Context context;
    /**
     * Each JSCallback pairs with the id field of the same prefix. The callback is called directly,
     * and the id names the DRN callback for the same event. A callback left null is skipped.
     */
    public JSCallback reCalculateCallback;
    public JSCallback routeResultCallback;
    public JSCallback naviDataCallback;
    public String reCalculateCallbackId;
    public String routeResultCallbackId;
    public String naviDataCallbackId;
    /**
     * Passed to DrnUtils.dispatchCallback with every DRN message.
     */
    public View view;

    public BaiduLightNaviListener(Context context) {
        this.context = context;
    }

    public BaiduLightNaviListener setView(View view) {
        this.view = view;
        return this;
    }

    public BaiduLightNaviListener setNaviDataCallbackId(String naviDataCallBack) {
        this.naviDataCallbackId = naviDataCallBack;
        return this;
    }

    /**
     * 将路径规划结果转换为DDRouteInfo列表，失败时返回null。
     */
    public final List<DDRouteInfo> buildRouteInfos(BNRoutePlanInfos bnRoutePlanInfos) {
        try {
            // Only the first route tab is read, so an empty tab list or a null argument throws,
            // and the catch turns that into a null return. Length and pass time are cast to long,
            // dropping any fraction.
            long length = (long) bnRoutePlanInfos.getRouteTabInfos().get(0).getLength();
            long passTime = (long) bnRoutePlanInfos.getRouteTabInfos().get(0).getPassTime();
            String label = bnRoutePlanInfos.getRouteTabInfos().get(0).getPusLabelName();
            int lightNum = bnRoutePlanInfos.getRouteTabInfos().get(0).getLights();
            List<DDLatLng> pathList = new ArrayList<>();
            // Only the first route's coordinate lists are used, flattened in order into one path.
            // Without them the route still goes out, with an empty path.
            if (bnRoutePlanInfos.getRouteInfoLatLngLists() != null && !bnRoutePlanInfos.getRouteInfoLatLngLists().isEmpty()) {
                ArrayList<ArrayList<LatLng>> routePathLists = bnRoutePlanInfos.getRouteInfoLatLngLists().get(0);
                for (ArrayList<LatLng> path : routePathLists) {
                    for (LatLng latLng : path) {
                        pathList.add(new DDLatLng(latLng.latitude, latLng.longitude));
                    }
                }
            }
            List<DDRouteInfo> routeInfoList = new ArrayList<DDRouteInfo>();
            // The single route always gets id "0".
            DDRouteInfo routeInfo = new DDRouteInfo(String.valueOf(0), passTime, length, pathList, label, lightNum);
            routeInfoList.add(routeInfo);
            return routeInfoList;
        } catch (Throwable e) {
            LogService.getInstance().errorWithTagAndThrowable(TAG, "buildYawReCalculateRouteInfos error", e);
            return null;
        }
    }

    public void setNaviDataCallback(JSCallback naviDataCallBack) {
        this.naviDataCallback = naviDataCallBack;
    }

    public final void sendToDrn(String naviDataCallbackId, Object rc) {
        if (context instanceof ReactContext) {
            DrnUtils.dispatchCallback((ReactContext) context, view, naviDataCallbackId, rc, false);
        }
    }

    public BaiduLightNaviListener setReCalculateCallbackId(String reCalculateDriveRouteCallback) {
        this.reCalculateCallbackId = reCalculateDriveRouteCallback;
        return this;
    }

    public void setReCalculateCallback(JSCallback reCalculateDriveRouteCallback) {
        this.reCalculateCallback = reCalculateDriveRouteCallback;
    }

    public BaiduLightNaviListener setRouteResultCallbackId(String routeResultCallback) {
        this.routeResultCallbackId = routeResultCallback;
        return this;
    }

    public void setRouteResultCallback(JSCallback routeResultCallback) {
        this.routeResultCallback = routeResultCallback;
    }

    @Override
    public void onArriveDest() {
        super.onArriveDest();
        LogService.getInstance().infoWithTag(TAG, "onArriveDest");
    }

    @Override
    public void onMainRouteChanged() {
        super.onMainRouteChanged();
        LogService.getInstance().infoWithTag(TAG, "onMainRouteChanged");
        // While busy, main-route changes are not reported at all.
        if (BaiduNaviFactory.getInstance().isBusy()) {
            return;
        }
        notifyYawReCalculateSuccess();
    }

    @Override
    public void onStartYawing() {
        super.onStartYawing();
        LogService.getInstance().infoWithTag(TAG, "onStartYawing");
        // Clearing busy lets later route results and real remaining-info values through.
        BaiduNaviFactory.getInstance().setBusy(false);

        if (reCalculateCallback != null) {
            reCalculateCallback.call();
        }
        //向drn层再发送一次消息
        sendToDrn(reCalculateCallbackId, true);
    }

    /**
     * 在偏航重算的异步线程中执行（非UI线程），需要发送业务需要的格式
     */
    public final void notifyYawReCalculateSuccess() {
        // Runs off the calling thread. Any exception in the task is caught and logged here rather
        // than left in the discarded Future.
        routeExecutor.submit(() -> {
            try {
                BNRoutePlanInfos planInfos = BaiduNaviManagerFactory.getRoutePlanManager().getRoutePlanInfo();
                // With no plan or no route tabs, neither consumer hears anything, not even a
                // failure result.
                if (planInfos == null || planInfos.getRouteTabInfos() == null || planInfos.getRouteTabInfos().isEmpty()) {
                    return;
                }
                final List<DDRouteInfo> routeInfoList = buildRouteInfos(planInfos);
                // Busy is checked again on the main thread because it may have been set after
                // onMainRouteChanged checked it.
                mainHandler.post(() -> {
                    if (BaiduNaviFactory.getInstance().isBusy()) {
                        return;
                    }

                    // A null list, which buildRouteInfos returns when conversion fails, takes the
                    // failure branch.
                    if (routeInfoList != null && !routeInfoList.isEmpty()) {
                        if (routeResultCallback != null) {
                            routeResultCallback.call(SUCCESS_CODE, routeInfoList);
                        }
                        sendToDrn(routeResultCallbackId, routeInfoList);
                    } else {
                        List<DDRouteInfo> emptyList = new ArrayList<>();
                        // JS receives FAILURE_CODE with a one-element list whose entry holds
                        // "code:-1 detail:route == null". DRN receives the string "[]" instead.
                        emptyList.add(new DDRouteInfo("code:" + FAILURE_CODE + " detail:" + "route == null"));
                        if (routeResultCallback != null) {
                            routeResultCallback.call(FAILURE_CODE, emptyList);
                        }
                        sendToDrn(routeResultCallbackId, "[]");
                    }
                });
            } catch (Throwable throwable) {
                LogService.getInstance().errorWithTagAndThrowable(TAG, "yawReCalculateSuccess async error", throwable);
            }
        });
    }

    @Override
    public void onRemainInfoUpdate(int remainDistance, int remainTime) {
        super.onRemainInfoUpdate(remainDistance, remainTime);
        // An update with zero distance or zero time is dropped before logging.
        if (remainDistance == 0 || remainTime == 0) {
            return;
        }
        LogService.getInstance().infoWithTag(TAG, "onRemainInfoUpdate 剩余距离：" + remainDistance + " 剩余时间：" + remainTime);
        // When busy, a zeroed DDNaviInfo replaces the real values and goes to both consumers, and
        // the throttle is not consulted.
        if (BaiduNaviFactory.getInstance().isBusy()) {
            LogService.getInstance().infoWithTag(TAG, "onRemainInfoUpdate isAlreadyArrived");
            DDNaviInfo naviInfo = new DDNaviInfo();
            naviInfo.remainDistance = 0;
            naviInfo.remainTime = 0;
            naviInfo.professionalNavi = 0;

            if (naviDataCallback != null) {
                // FAILURE_CODE+2 evaluates to -1 + 2 = 1.
                naviDataCallback.call(FAILURE_CODE+2, naviInfo);
            }

            sendToDrn(naviDataCallbackId, naviInfo);
            return;
        }

        // Throttled updates are dropped silently; only updates that pass the busy check reach this
        // test.
        if (BaiduNaviFactory.getInstance().isThrottled()) {
            return;
        }

        DDNaviInfo naviInfo = new DDNaviInfo();
        naviInfo.remainDistance = remainDistance;
        naviInfo.remainTime = remainTime;
        naviInfo.professionalNavi = 0;

        // In this branch DRN is notified before the JS callback, the reverse of the busy branch.
        sendToDrn(naviDataCallbackId, naviInfo);

        if (naviDataCallback != null) {
            naviDataCallback.call(FAILURE_CODE+2, naviInfo);
        }

    }


}
