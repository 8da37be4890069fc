package com.didi.map.nettransformation;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UrlOkInterceptor implements Interceptor {

    public static final String transformToggleKey = "net_transform_https2http_v2";
    public static final String httpsScheme = "https";
    public static final String httpScheme = "http";

    /**
     * 根据 apollo 开关决定是否将 url 的 scheme 从 https 替换为 http
     * 该方法输入和输出的参数有效性由调用方保证. 该方法只负责根据 apollo 替换 scheme
     *
     * @param url 第一个参数为带有 'scheme://hostname/surl' 格式的字符串
     * @return 返回相同格式 url 字符串
     */
    public static String downgradeToHttp(final String url) {
        if (TextUtils.isEmpty(url) || url.length() < 8) {
            // 不足 8 个字符时不做替换
            return url;
        }

        if (Apollo.n(transformToggleKey).a() && url.startsWith(httpsScheme + "://")) {
            return httpScheme + url.substring(httpsScheme.length());
        }

        return url;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        String newUrl = downgradeToHttp(url);

        Request newRequest = request.newBuilder()
                .url(newUrl)
                .build();

        return chain.proceed(newRequest);
    }
}
