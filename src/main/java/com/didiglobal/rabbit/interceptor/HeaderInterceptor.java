/*
 * Adds shared headers before the request proceeds: a trace id, the current city id and a
 * replacement User-Agent. It also moves business info from a request header into the
 * RequestContext. The trace id that was sent is set on the response too, so callers can read it
 * there.
 */
package com.didiglobal.rabbit.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didiglobal.rabbit.Rabbit;
import com.didiglobal.rabbit.bridge.RabbitConfig;
import com.didiglobal.rabbit.stat.RequestContext;
import com.didiglobal.rabbit.util.IdGenerator;
import com.didiglobal.rabbit.util.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header校验&注入拦截器
 */
public class HeaderInterceptor implements Interceptor {

    public static final String TRACE_ID_NAME = "didi-header-rid";

    public static final String USER_AGENT_NAME = "User-Agent";

    public static final String CITY_ID_NAME = "CityId";

    @NonNull
    @Override
    public Response intercept(@NonNull final Chain chain) throws IOException {
        final RequestContext requestContext = RequestContext.fromChainOrCreate(chain);
        final Request request = chain.request();
        final Request.Builder req = request.newBuilder();

        // traceId注入
        String traceId = request.header(TRACE_ID_NAME);
        // A missing or empty trace id is generated from the call's local address; an id supplied
        // by the caller is kept and an error is logged.
        if (TextUtils.isEmpty(traceId)) {
            traceId = IdGenerator.generateId(requestContext.getHttpCall().getConnectInfo().localAddress);
            req.addHeader(TRACE_ID_NAME, traceId);
        } else {
            Logger.logError("错误提醒", "请不要随意往Header中添加" + TRACE_ID_NAME + "，否则出现问题自负！");
        }

        Rabbit rabbit = Rabbit.instance;

        // CityId注入
        final int cityId = rabbit.getConfig().getCityIdGetter().getId();
        // -1 means no city; any other value replaces an existing header, e.g. 5 gives "CityId: 5".
        if (cityId != -1) {
            req.removeHeader(CITY_ID_NAME).addHeader(CITY_ID_NAME, "" + cityId);
        }

        // User-Agent注入
        String originalUserAgent = request.header(USER_AGENT_NAME);
        final boolean emptyUa = TextUtils.isEmpty(originalUserAgent);
        final boolean okhttpUa = originalUserAgent != null && originalUserAgent.startsWith("okhttp/");
        // Only a missing UA or OkHttp's default "okhttp/..." is replaced; custom values pass
        // through unchanged.
        if (emptyUa || okhttpUa) {
            String newUa = RabbitConfig.userAgent;
            final String webUa = rabbit.getConfig().webUaGetter.getUserAgent();
            final String replaceUaToWebHeader = request.headers().get("Replace-UA-To-Web");
            // The header only has to be present to select the web UA, and only a non-empty web UA
            // is used; otherwise RabbitConfig.userAgent applies.
            if (replaceUaToWebHeader != null && !webUa.isEmpty()) {
                newUa = webUa;
            }
            // When the chosen UA is empty, the original header, an okhttp default included, is
            // left as it was.
            if (!TextUtils.isEmpty(newUa)) {
                if (!TextUtils.isEmpty(originalUserAgent)) {
                    req.removeHeader(USER_AGENT_NAME);
                }
                req.addHeader(USER_AGENT_NAME, newUa);
            }
        }

        // 业务信息写入context
        final String bizInfo = request.headers().get("rabbit_stat_key_omg_np_business_info");
        if (!TextUtils.isEmpty(bizInfo)) {
            // The header is always stripped when non-empty, but it is saved as "bizInfo" only for
            // URLs that the BusinessInfoApi accepts.
            req.removeHeader("rabbit_stat_key_omg_np_business_info");
            if (rabbit.getConfig().getBusinessInfoApi().isBusinessUrl(request.url())) {
                requestContext.getAttributes().put("bizInfo", bizInfo);
            }
        }

        // 响应中回写traceId
        final Response response = chain.proceed(req.build());
        // header() replaces, rather than appends, any trace id already on the response.
        return response.newBuilder().header(TRACE_ID_NAME, traceId).build();
    }
}
