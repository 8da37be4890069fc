/*
 * Samples HTTP requests and reports them as Omega events. startRequestSampling reads a rate, a
 * size limit and a URL blacklist from an Apollo experiment, then registers a RequestNotice
 * listener. For each request that has a URL, the listener keeps roughly a rate share of requests.
 * It skips blacklisted host-path keys and oversized bodies, then tracks the url, headers and body.
 */
package com.didiglobal.express.driver.manager;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.omega.sdk.Omega;

import didihttp.RequestNotice;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * 用于抽样上传http请求信息
 */
public class RequestInfoUpload {

    public static final String TAG = "RequestInfoUpload";
    public static final RequestInfoUpload INSTANCE = new RequestInfoUpload();

    public static RequestInfoUpload getInstance() {
        return INSTANCE;
    }

    /**
     * Joins the host, an explicit port when one is given, and the path, dropping scheme, query and
     * fragment; host h, port 8080 and path /p give "h:8080/p". A malformed URL prints its stack
     * trace and yields an empty key.
     */
    public static String toHostPathKey(String url) {
        try {
            URL u = new URL(url);
            StringBuilder sb = new StringBuilder();
            sb.append(u.getHost());
            if (u.getPort() != -1) {
                sb.append(":").append(u.getPort());
            }
            sb.append(u.getPath());
            return sb.toString();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 按 Apollo 配置抽样上报 http 请求信息
     */
    public void startRequestSampling() {
        final double rate;
        final int maxSize;
        final Set<String> blackUrls = new HashSet<>();
        // Any failure here, including bad blacklist JSON, returns without registering a listener.
        // That return is also what leaves the final rate and maxSize surely assigned when the
        // listener reads them.
        try {
            IToggle toggle = Apollo.n("wyc_safeguard_network_sample_control");
            if (!toggle.a()) {
                return;
            }

            IExperiment experiment = toggle.c();
            if (experiment.b("enable", 0) != 1) {
                return;
            }

            rate = experiment.b("rate", 0.01);
            maxSize = experiment.b("maxSize", 1024);

            String blackUrlsJson = experiment.b("blackUrls", "");
            if (!blackUrlsJson.isEmpty()) {
                JSONArray jsonArray = new JSONArray(blackUrlsJson);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    blackUrls.add(jsonArray.optString(i, ""));
                }
            }
        } catch (Exception e) {
            return;
        }
        RequestNotice.b().a(new RequestNotice.Listener() {
            @Override
            public void a(RequestNotice.RequestInfo requestInfo) {
                if (requestInfo != null) {
                    try {
                        String url = requestInfo.d();
                        if (url != null) {
                            double random = Math.random();
                            // Math.random lies in [0, 1), so about a rate share passes: 0.01 keeps
                            // roughly one request in a hundred, and a rate of 1 or more keeps all.
                            if (random > rate) {
                                return;
                            }

                            if (blackUrls.contains(toHostPathKey(url))) {
                                return;
                            }
                            String body = requestInfo.b();
                            // The limit is in KB: maxSize 1024 allows bodies up to 1,048,576
                            // encoded bytes. A null body throws here, and the silent catch skips
                            // the request.
                            if (body.getBytes().length > maxSize * 1024) {
                                return;
                            }

                            Map<String, Object> map = new HashMap<>();
                            map.put("url", url);
                            map.put("headers", requestInfo.c());
                            map.put("body", body);
                            Omega.trackEvent("tech_wyc_safeguard_network_http_bt", map);
                        }
                    } catch (Exception expt) {
                    }
                }
            }
        });
    }
}
