package com.didiglobal.carrot;

import android.content.Context;

import com.didiglobal.carrot.dns.DnsInput;
import com.didiglobal.rabbit.bridge.CityIdGetter;
import com.didiglobal.rabbit.bridge.HookConfig;
import com.didiglobal.rabbit.bridge.HttpLogConfig;
import com.didiglobal.rabbit.bridge.HttpLogConfig2;
import com.didiglobal.rabbit.bridge.TransHook;

import okhttp3.HttpUrl;

/**
 * CarrotParam 描述了 Carrot 的参数
 */
public abstract class CarrotParam {

    /**
     * 获取 Context
     *
     * @return Context
     */
    public abstract Context getContext();

    /**
     * 获取 DNS 输入参数
     *
     * @return DnsInput
     */
    public abstract DnsInput getDnsInput();

    /**
     * 判断 URL 是否被拦截
     *
     * @param url url
     * @return true：被拦截 false：未被拦截
     */
    public boolean isInterceptedUrl(HttpUrl url) {
        // All three URL checks default to false, so no URL is intercepted, treated as secure or
        // reported unless a subclass overrides them.
        return false;
    }

    /**
     * 判断 URL 是否是安全 URL
     *
     * @param url url
     * @return true：是 false：不是
     */
    public boolean isSecureUrl(HttpUrl url) {
        return false;
    }

    /**
     * 判断 URL 是否可上报
     *
     * @param url url
     * @return true 可上报 false 不上报
     */
    public boolean isReportableUrl(HttpUrl url) {
        return false;
    }

    /**
     * 获取连接超时时间
     *
     * @return 连接超时时间
     */
    public int getConnectTimeout() {
        // Default 30 * 1000 = 30000.
        return 30 * 1000;
    }

    /**
     * 获取 CityIdGetter
     *
     * @return CityIdGetter
     */
    public CityIdGetter getCityIdGetter() {
        return CityIdGetter.NONE;
    }

    /**
     * 获取连接失败后的最大重试次数
     *
     * @return 最大重试次数
     */
    public int getMaxRetryCount() {
        // Default 0: no retry after a failed connect unless a subclass overrides it.
        return 0;
    }

    /**
     * 获取 TransHook
     *
     * @return TransHook
     */
    public abstract TransHook getTransHook();

    /**
     * 读取超时时间
     */
    public int getReadTimeout() {
        // Default 7 * 1000 = 7000.
        return 7 * 1000;
    }

    /**
     * Hook配置
     */
    public HookConfig getHookConfig() {
        return HookConfig.NONE;
    }

    /**
     * 返回网络诊断日志配置
     */
    public HttpLogConfig getHttpLogConfig() {
        return HttpLogConfig.DEFAULT;
    }

    public HttpLogConfig2 getHttpLogConfig2(){
        return HttpLogConfig2.Companion.getInstance();
    }

    /**
     * 返回拼接到 UserAgent 后面的字符串
     * */
    public String getUserAgentSuffix(){
        // The default of an empty string adds nothing to the User-Agent.
        return "";
    }

}
