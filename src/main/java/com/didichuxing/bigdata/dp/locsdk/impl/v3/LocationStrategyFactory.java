/*
 * Holds one shared factory, created when the nested holder class is first loaded by getInstance,
 * and builds a DIDILocationStrategy for any context.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v3;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.LogHelper;

/**
 * 定位策略工厂
 */
public class LocationStrategyFactory {


    public static LocationStrategyFactory getInstance() {
        return SingletonHolder.instance;
    }


    /**
     * The coordinate type only changes the log text, so wgs84 (0) and gcj02 get the same kind of
     * strategy.
     */
    public ILocationStrategy createLocationStrategy(Context context, int locType) {
        // 0 is wgs84, anything else gcj02; both are served by the same strategy
        LogHelper.debug("create location strategy loc type :" + (locType == 0 ? "wgs84" : "gcj02"));
        return new DIDILocationStrategy(context);
    }

    public static class SingletonHolder {
        public static LocationStrategyFactory instance = new LocationStrategyFactory();
    }

    private LocationStrategyFactory() {
    }
}
