package com.didiglobal.carrot.omg;

import java.util.Map;

/**
 * Rewrites the URL of a reported network event: for URLs that start with getUrlPrefix, intercept
 * may put a "url" entry into params, which then replaces the reported URL.
 */
public interface ICarrotInterceptor {

    String getUrlPrefix();

    void intercept(String url, Map<String, Object> params);
}
