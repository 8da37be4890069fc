package com.didichuxing.diface.logger;

import com.didichuxing.diface.core.DiFaceFacade;

import java.util.HashMap;
import java.util.Map;

/**
 * The fields every face event carries.
 */
public class DiFaceLogger {

    /**
     * Puts the session, the business code and the detection kind into params (a new map when
     * null) and returns it.
     */
    public static HashMap<String, Object> buildCommonParams(HashMap<String, Object> params, String type) {
        HashMap<String, Object> map = params == null ? new HashMap<String, Object>() : params;
        DiFaceFacade facade = DiFaceFacade.getInstance();
        map.put("sessionId", facade.getSessionId());
        map.put("bizCode", facade.getBizCode());
        map.put("type", type);
        return map;
    }
}
