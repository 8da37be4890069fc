/*
 * Callback contract for route events, route-plan changes and checks of route validity.
 */
package com.didiglobal.express.driver.baidumap.fragment;

public interface BNProNaviRouteCallbacks {

    void onRouteEvent(int what, int arg1, String msg, int arg2);

    void onRouteChanged(int curRoutePlanID, boolean isReroued);

    boolean isRouteValid();
}
