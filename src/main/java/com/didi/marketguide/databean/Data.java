/*
 * Root of the parsed market payload, pairing the market's own fence and markers with the
 * surrounding trading-area layers. Both fields are null until set. Every nested bean class also
 * implements Serializable, so the whole tree can be serialized together.
 */
package com.didi.marketguide.databean;

import java.io.Serializable;

public class Data implements Serializable {

    /**
     * marketInfo : {"geoFence":{"center":[116.265166,39.99172],"borderColor":"#4DCCCCCC","polygon":[[116.265025,39.99143],[116.265088,39.991581],[116.265199,39.991488],[116.265115,39.991379]]},"customMarkers":[]}
     * tradingAreaInfo : {"geoFenceArr":[],"roadInfoArr":[],"shopInfoArr":[{"gps":[100,100],"text":"北京朝阳区"}]}
     */

    private MarketInfo marketInfo;
    private TradingAreaInfo tradingAreaInfo;

    public void setMarketInfo(MarketInfo marketInfo) {
        this.marketInfo = marketInfo;
    }

    public void setTradingAreaInfo(TradingAreaInfo tradingAreaInfo) {
        this.tradingAreaInfo = tradingAreaInfo;
    }

    public MarketInfo getMarketInfo() {
        return marketInfo;
    }

    public TradingAreaInfo getTradingAreaInfo() {
        return tradingAreaInfo;
    }
}
