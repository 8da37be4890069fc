/*
 * Supplies the common request parameters for an app id; KopHttpManager passes getParams through to
 * its client.
 */
package com.didi.ph.foundation.http.injector;

import java.util.Map;

public interface ParamInjector {

    /**
     * 获取公参
     */
    Map<String, String> getParams(String appId);

    Map<String, Object> getCommonParams();

}
