/*
 * Supplies IMFEInfoService through two methods that each build and return the same two string
 * entries under "lat" and "lng".
 */
package com.didiglobal.express.driver.service.didipay;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.mfe.service.IMFEInfoService;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(IMFEInfoService.class)
public class MFEInfoServiceImpl implements IMFEInfoService {
    @Override
    public Map<String, Object> a() {
        // A fresh map is built per call, so a caller changing the returned map does not affect
        // later calls.
        Map<String, Object> params = new HashMap<>();
        params.put("lat", "40.15");
        params.put("lng", "111.23");
        return params;
    }

    @Override
    public Map<String, Object> b() {
        Map<String, Object> params = new HashMap<>();;
        params.put("lat", "40.15");
        params.put("lng", "111.23");
        return params;
    }
}
