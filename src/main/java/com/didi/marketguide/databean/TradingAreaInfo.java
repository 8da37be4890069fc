/*
 * Groups the trading area's three layers: fenced areas, road lines and shop labels. Each list may
 * be empty, as in the sample, or null if its setter never ran, so code walking them must handle
 * both cases.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;
import java.util.List;

public class TradingAreaInfo implements Serializable {


    /**
     * geoFenceArr : []
     * roadInfoArr : []
     * shopInfoArr : [{"gps":[100,100],"text":"北京朝阳区"}]
     */


    private List<GeoFenceArr> geoFenceArr;

    private List<RoadInfoArr> roadInfoArr;

    /**
     * Shop entries carry only a position and a text, with no color or icon.
     */
    private List<ShopInfoArr> shopInfoArr;

    public void setGeoFenceArr(List<GeoFenceArr> geoFenceArr) {
        this.geoFenceArr = geoFenceArr;
    }

    public void setRoadInfoArr(List<RoadInfoArr> roadInfoArr) {
        this.roadInfoArr = roadInfoArr;
    }

    public void setShopInfoArr(List<ShopInfoArr> shopInfoArr) {
        this.shopInfoArr = shopInfoArr;
    }

    public List<GeoFenceArr> getGeoFenceArr() {
        return geoFenceArr;
    }

    public List<RoadInfoArr> getRoadInfoArr() {
        return roadInfoArr;
    }

    public List<ShopInfoArr> getShopInfoArr() {
        return shopInfoArr;
    }


}
