package com.didi.dimina.container.secondparty.citydata;

import com.didi.dimina.container.bridge.storage.MMKVUtil;

/** The city data (JSON text) that the container stores; empty before any. */
public class CityDataManager {
    public static final String KEY_CITY_DATA = "dimina_city_data";

    public static String getCityData() {
        return MMKVUtil.getInstance().getString(KEY_CITY_DATA, "");
    }
}
