/*
 * Process-wide singleton holding the route ids from the last successful route calculation and the
 * selected index into them. One navigation callback stores the ids, and a later selection callback
 * resolves an index back to an id. The instance is created on first use.
 */
package com.didi.ph.amp.navi;

public class RouteManager {

    private static RouteManager instance;
    private int[] routeIds;
    private int selectIndex;

    private RouteManager(){}

    public static RouteManager getInstance(){
        if(instance == null){
            instance = new RouteManager();
        }
        return instance;
    }

    /**
     * Resets to no ids and index 0.
     */
    public void clear(){
        routeIds = null;
        selectIndex = 0;
    }

    public int[] getRouteIds() {
        return routeIds;
    }

    public void setRouteIds(int[] routeIds) {
        this.routeIds = routeIds;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }
}
