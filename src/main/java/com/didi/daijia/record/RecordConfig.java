/*
 * Holds two process-wide static providers, one for the context and business alias and one for user
 * data, and reads them on demand with fallbacks when unset. Values are asked of the provider on
 * every getter call rather than cached, so a provider may return changing data.
 */
package com.didi.daijia.record;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * 配置对象，用于获取contextRef、BA等参数
 */
public class RecordConfig {

    /**
     * 配置参数接口
     */
    public interface IConfig {
        WeakReference<Context> getContextRef();
        String getBusinessAlias();
    }

    /**
     * 用户参数接口
     */
    public interface IUserConfig {
        String getUserPhone();
        String getUserId();
        String getToken();
        long getOrderId();
    }

    /**
     * Both stay null until the matching setter runs; a later setter call replaces the earlier
     * provider.
     */
    private static IConfig config;
    private static IUserConfig userConfig;

    /**
     * 初始化
     */
    public static void setConfig(IConfig config) {
        RecordConfig.config = config;
    }

    /**
     * 初始化
     */
    public static void setUserConfig(IUserConfig config) {
        RecordConfig.userConfig = config;
    }

    /**
     * application上下文，避免内存泄漏
     * @return 上下文
     */
    public static Context getContext() {
        // Returns null when no config is set, the reference is null, or its context has been
        // collected; otherwise the application context of the referenced one.
        if (config != null && config.getContextRef() != null) {
            Context context = config.getContextRef().get();
            if (context != null) {
                return context.getApplicationContext();
            }
        }
        return null;
    }

    /**
     * @return BA的内容
     */
    public static String getBusinessAlias() {
        if (config != null) {
            return config.getBusinessAlias();
        }
        return "";
    }

    /**
     * @return 登录用户的手机号
     */
    public static String getUserPhone() {
        if (userConfig != null) {
            return userConfig.getUserPhone();
        }
        return "";
    }

    /**
     * @return 登录用户的id
     */
    public static String getUserId() {
        if (userConfig != null) {
            return userConfig.getUserId();
        }
        return "";
    }

    /**
     * @return token
     */
    public static String getToken() {
        if (userConfig != null) {
            return userConfig.getToken();
        }
        return "";
    }

    /**
     * @return 订单id，未配置时为0
     */
    public static long getOrderId() {
        // Zero is also what RecordManager sends as orderId when no user config is set.
        if (userConfig != null) {
            return userConfig.getOrderId();
        }
        return 0;
    }
}
