/* Stand-in for the navigation SDK (outside code that can't be had; the navigation engine is a plain stand-in): written from its callers. */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import com.baidu.navisdk.adapter.struct.BNRoutePlanItem;

import java.util.List;

public interface IBNLightNaviManager {
    interface IRouteClickedListener {
        void routeClicked(int index);
    }

    void onCreate(Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy(boolean destroyMap);

    void setLightNaviListener(BNLightNaviListener listener);

    void setRouteClickedListener(IRouteClickedListener listener);

    boolean startLightNavi();

    void stopLightNavi(boolean clearRoute);

    boolean startProfessionalNavi();

    void showRoute(boolean show);

    void selectRoute(int index);

    int getSelectRouteIndex();

    List<BNRoutePlanItem> getRemainRouteInfo();

    boolean isRoadConditionOpen();

    void setRoadCondition(boolean open);
}
