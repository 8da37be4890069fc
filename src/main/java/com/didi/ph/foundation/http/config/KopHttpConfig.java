/*
 * Holds the settings for an HTTP client: identity parameters, endpoint and app identifiers,
 * injectors that supply per-request data, a timeout, default headers, a listener delegate,
 * trace-id and background injectors, and a logger. Instances come only from Builder.build(). The
 * private constructor copies each builder field once, so later builder changes do not reach a
 * config already built. The headers map, however, is the same object in both. Fields stay public
 * and non-final, so a built config can still be assigned to directly.
 */
package com.didi.ph.foundation.http.config;

import com.didi.ph.foundation.http.injector.BackgroundInjector;
import com.didi.ph.foundation.http.injector.HeaderInjector;
import com.didi.ph.foundation.http.injector.IHttpListenerDelegate;
import com.didi.ph.foundation.http.injector.LocationInjector;
import com.didi.ph.foundation.http.injector.ParamInjector;
import com.didi.ph.foundation.http.injector.TraceIdInjector;
import com.didi.ph.foundation.http.injector.UserInfoInjector;
import com.didichuxing.kop.utils.LogUtil;

import java.util.List;
import java.util.Map;

public class KopHttpConfig {
    /**
     * 基本param
     */
    public String phoneNumber;
    public String ticket;
    public String token;

    public String appId;
    public String secret;
    public String channelId;
    public String baseUrl;
    public String appVersion;

    /**
     * 端参数-param
     */
    public UserInfoInjector userInfoInjector;
    public LocationInjector locationInjector;
    public HeaderInjector headerInjector;
    public ParamInjector paramInjector;

    /**
     *网络请求中需要的参数
     */
    public long timeoutMillis;
    /**
     * Maps each header name to a list of values. It is stored by reference, so edits made through
     * the builder's map or the caller's map show up here.
     */
    public Map<String, List<String>> headers;
    public IHttpListenerDelegate httpListenerDelegate;
    public TraceIdInjector traceIdInjector;

    public LogUtil.ILogger logger;

    public BackgroundInjector backgroundInjector;

    /**
     * Each getter returns its field as stored. Object fields are null whenever the matching
     * builder setter was never called.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public BackgroundInjector getBackgroundInjector() {
        return backgroundInjector;
    }

    public String getAppId() {
        return appId;
    }

    public HeaderInjector getHeaderInjector() {
        return headerInjector;
    }

    public IHttpListenerDelegate getHttpListenerDelegate() {
        return httpListenerDelegate;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public LocationInjector getLocationInjector() {
        return locationInjector;
    }

    public LogUtil.ILogger getLogger() {
        return logger;
    }

    public ParamInjector getParamInjector() {
        return paramInjector;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public String getTicket() {
        return ticket;
    }

    public String getSecret() {
        return secret;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public TraceIdInjector getTraceIdInjector() {
        return traceIdInjector;
    }

    public String getToken() {
        return token;
    }

    public UserInfoInjector getUserInfoInjector() {
        return userInfoInjector;
    }

    /**
     * Copies all 18 builder fields. A field added to the config must also be added to Builder and
     * copied here, or it will stay at its default value.
     */
    private KopHttpConfig(Builder builder) {
        this.headerInjector = builder.headerInjector;
        this.paramInjector = builder.paramInjector;
        this.userInfoInjector = builder.userInfoInjector;
        this.locationInjector = builder.locationInjector;
        this.appId = builder.appId;
        this.baseUrl = builder.baseUrl;
        this.channelId = builder.channelId;
        this.phoneNumber = builder.phoneNumber;
        this.token = builder.token;
        this.ticket = builder.ticket;
        this.secret = builder.secret;
        this.timeoutMillis = builder.timeoutMillis;
        this.appVersion = builder.appVersion;
        this.headers = builder.headers;
        this.httpListenerDelegate = builder.httpListenerDelegate;
        this.traceIdInjector = builder.traceIdInjector;
        this.logger = builder.logger;
        this.backgroundInjector = builder.backgroundInjector;
    }

    /**
     * Collects settings through chainable setters and hands them to the private constructor. Its
     * fields are public as well, and its static getters read a builder's values without building a
     * config.
     */
    public static class  Builder {
        public String phoneNumber;
        public String ticket;
        public String token;

        public String appId;
        public String secret;
        public String baseUrl;
        public String channelId;
        public String appVersion;

        public UserInfoInjector userInfoInjector;
        public LocationInjector locationInjector;
        public HeaderInjector headerInjector;
        public ParamInjector paramInjector;

        public long timeoutMillis;
        public Map<String, List<String>> headers;
        public IHttpListenerDelegate httpListenerDelegate;
        public TraceIdInjector traceIdInjector;
        public LogUtil.ILogger logger;

        public BackgroundInjector backgroundInjector;

        /**
         * Every call creates a new config from the builder's current values, so one builder can
         * produce several configs. Each one still shares the same headers map.
         */
        public KopHttpConfig build() {
            return new KopHttpConfig(this);
        }

        /**
         * Setters store the value as given, null included, and return this so calls can be
         * chained.
         */
        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setUserInfoInjector(UserInfoInjector userInfoInjector) {
            this.userInfoInjector = userInfoInjector;
            return this;
        }

        public Builder setLocationInjector(LocationInjector locationInjector) {
            this.locationInjector = locationInjector;
            return this;
        }

        public Builder setHeaderInjector(HeaderInjector headerInjector) {
            this.headerInjector = headerInjector;
            return this;
        }

        public Builder setParamInjector(ParamInjector paramInjector) {
            this.paramInjector = paramInjector;
            return this;
        }

        public Builder setTraceIdInjector(TraceIdInjector traceIdInjector) {
            this.traceIdInjector = traceIdInjector;
            return this;
        }

        /**
         * Stores the timeout without any range check; negative or zero values are kept as they
         * are.
         */
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        public Builder setHttpListenerDelegate(IHttpListenerDelegate httpListenerDelegate) {
            this.httpListenerDelegate = httpListenerDelegate;
            return this;
        }

        public Builder setLogger(LogUtil.ILogger logger) {
            this.logger = logger;
            return this;
        }

        public Builder setBackgroundInjector(BackgroundInjector backgroundInjector) {
            this.backgroundInjector = backgroundInjector;
            return this;
        }

        /**
         * Keeps the caller's map itself rather than a copy.
         */
        public Builder setHeaders(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * The static getters take the builder as an argument and return its field as stored, null
         * when it was never set.
         */
        public static HeaderInjector getHeaderInjector(Builder builder) {
            return builder.headerInjector;
        }

        public static ParamInjector getParamInjector(Builder builder) {
            return builder.paramInjector;
        }

        /**
         * Returns the builder's secret value. The appId value is read through getAppId.
         */
        public static String getAppIdKey(Builder builder) {
            return builder.secret;
        }

        public static long getTimeoutMillis(Builder builder) {
            return builder.timeoutMillis;
        }

        public static String getAppVersion(Builder builder) {
            return builder.appVersion;
        }

        /**
         * Returns a raw Map, so callers lose the String to List<String> typing and must cast.
         */
        public static Map getHeaders(Builder builder) {
            return builder.headers;
        }

        public static IHttpListenerDelegate getHttpListenerDelegate(Builder builder) {
            return builder.httpListenerDelegate;
        }

        public static TraceIdInjector getTraceIdInjector(Builder builder) {
            return builder.traceIdInjector;
        }

        public static LogUtil.ILogger getLogger(Builder builder) {
            return builder.logger;
        }

        public static BackgroundInjector getBackgroundInjector(Builder builder) {
            return builder.backgroundInjector;
        }

        public static UserInfoInjector getUserInfoInjector(Builder builder) {
            return builder.userInfoInjector;
        }

        public static LocationInjector getLocationInjector(Builder builder) {
            return builder.locationInjector;
        }

        public static String getAppId(Builder builder) {
            return builder.appId;
        }

        public static String getBaseUrl(Builder builder) {
            return builder.baseUrl;
        }

        public static String getChannelId(Builder builder) {
            return builder.channelId;
        }

        public static String getPhoneNumber(Builder builder) {
            return builder.phoneNumber;
        }

        public static String getToken(Builder builder) {
            return builder.token;
        }

        public static String getTicket(Builder builder) {
            return builder.ticket;
        }
    }


}
