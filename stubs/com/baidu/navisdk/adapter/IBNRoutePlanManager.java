/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.navisdk.adapter.struct.BNRoutePlanInfos;

import java.util.List;

public interface IBNRoutePlanManager {
    /** Route plan messages sent to the caller's handler. */
    int MSG_NAVI_ROUTE_PLAN_START = 1000;
    int MSG_NAVI_ROUTE_PLAN_SUCCESS = 1002;
    int MSG_NAVI_ROUTE_PLAN_FAILED = 1003;
    int MSG_NAVI_ROUTE_PLAN_TO_NAVI = 8000;

    interface ISelectRouteCallback {
        void onSelectComplete();
    }

    boolean routePlan(List<BNRoutePlanNode> nodes, int preference, Bundle extras, Handler handler);

    BNRoutePlanInfos getRoutePlanInfo();

    int getSelectRouteId();

    void selectRoute(int routeIndex);

    void selectRoute(int routeIndex, ISelectRouteCallback callback);
}
