/*
 * Builds info maps for IMFEInfoService: a() holds the single key "cityID" taken from getCityId,
 * and b() is empty. Each call returns a fresh mutable HashMap, so a caller's changes never reach
 * later calls.
 */
package com.didiglobal.express.driver.service.didipay;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.mfe.service.IMFEInfoService;

import java.util.HashMap;
import java.util.Map;

@ServiceProvider(IMFEInfoService.class)
public class MFEInfoService implements IMFEInfoService {
    @Override
    public Map<String, Object> a() {
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("cityID", getCityId());
        return extraParams;
    }

    @Override
    public Map<String, Object> b() {
        return new HashMap<>();
    }

    public final String getCityId() {
        return "1"; // 默认返回1
    }
}
