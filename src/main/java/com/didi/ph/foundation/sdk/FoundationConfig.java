/*
 * Holds the app id, version, device id, cache switch and cache timeout, plus providers for token,
 * user id, phone, city ids, language, country code, coordinates and extra parameters. Instances
 * are created only through the Builder. The constructor replaces every provider the Builder left
 * null with a lambda calling the matching default method. Providers are stored rather than their
 * values, so each value is computed when a consumer calls the provider.
 */
package com.didi.ph.foundation.sdk;

import java.util.Map;

/**
 * 配置Foundation
 */
public class FoundationConfig {

    /**
     * This and the other default methods back the fallback lambdas. String and map defaults are
     * null and numeric ones are 0, so an unset latitude reads as 0.0 and an unset token as null.
     */
    public static String defaultCountryCode(){
        return null;
    }

   public static String defaultLanguage(){
        return null;
    }

    public static String defaultToken(){
        return null;
    }

    public static String defaultUserId(){
        return null;
    }

    public static String defaultPhone(){
        return null;
    }

    public static double defaultLatitude(){
        return 0;
    }

    public static double defaultLongitude(){
        return 0;
    }

    public static int defaultCityId(){
        return 0;
    }

    public static int defaultOrderCityId(){
        return 0;
    }
    public static Map defaultExtraParams(){
        return null;
    }

    /**
     * Each provider interface has one method, so a lambda can be passed to the matching Builder
     * setter.
     */
    public interface IToken{
        String getToken();
    }

    public interface IUserId{
        String getUserId();
    }

    public interface IPhone{
        String getPhone();
    }

    public interface ICityId{
        int getCityId();
    }

    public interface IOrderCityId{
        int getOrderCityId();
    }

    public interface ILanguage {
        String getLanguage();
    }

    public interface ICountryCode {
        String getCountryCode();
    }

    public interface ILatitude {
        double getLatitude();
    }

    public interface ILongitude {
        double getLongitude();
    }

    public interface IExtraParams {
        Map<String, String> getParams();
    }

    // AppId
    public String appId;

    // app版本
    public String version;

    // 底层缓存开关, 默认打开
    public boolean enabled;

    // 底层缓存淘汰时间
    public long cacheTimeout;

    // 设备标识
    public String deviceId;

    // token对外支持代理
    public IToken token;

    // userId对外支持代理
    public IUserId userId;

    // 手机号对外支持代理
    public IPhone phone;

    // 城市编号对外支持代理
    public ICityId cityId;

    // 订单城市编号对外支持代理
    public IOrderCityId orderCityId;

    // 语言，对外支持代理
    public ILanguage language;

    // 国家代码,对外支持代理
    public ICountryCode countryCode;

    // 纬度,对外支持代理
    public ILatitude latitude;

    // 经度,对外支持代理
    public ILongitude longitude;

    // 扩展参数,对外支持代理
    public IExtraParams extraParams;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the provider, not the value; a caller reads the number with getCityId().getCityId(),
     * which is 0 when none was set.
     */
    public ICityId getCityId() {
        return cityId;
    }

    public ICountryCode getCountryCode() {
        return countryCode;
    }

    /**
     * 600000 unless setCache changed it; no range is enforced, so zero or negative values pass
     * through.
     */
    public long getCacheTimeout() {
        return cacheTimeout;
    }

    public String getVersion() {
        return version;
    }

    public IExtraParams getExtraParams() {
        return extraParams;
    }

    public ILanguage getLanguage() {
        return language;
    }

    public ILatitude getLatitude() {
        return latitude;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ILongitude getLongitude() {
        return longitude;
    }

    public IOrderCityId getOrderCityId() {
        return orderCityId;
    }

    public IPhone getPhone() {
        return phone;
    }

    public IToken getToken() {
        return token;
    }

    public IUserId getUserId() {
        return userId;
    }

    /**
     * Reflects the cache switch from the Builder, true by default.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Scalar fields are copied as given and may be null; for each provider, the Builder's instance
     * is used if set. For example, with no setToken call, getToken().getToken() returns null.
     */
    private FoundationConfig(Builder builder) {
        this.appId = builder.appId;
        this.version = builder.version;
        this.enabled = builder.enabled;
        this.cacheTimeout = builder.cacheTimeout;
        this.deviceId = builder.deviceId;
        this.token = builder.token != null ? builder.token : () -> defaultToken();
        this.userId = builder.userId != null ? builder.userId : () -> defaultUserId();
        this.phone = builder.phone != null ? builder.phone : () -> defaultPhone();
        this.cityId = builder.cityId != null ? builder.cityId : () -> defaultCityId();
        this.orderCityId = builder.orderCityId != null ? builder.orderCityId : () -> defaultOrderCityId();
        this.language = builder.language != null ? builder.language : () -> defaultLanguage();
        this.countryCode = builder.countryCode != null ? builder.countryCode : () -> defaultCountryCode();
        this.latitude = builder.latitude != null ? builder.latitude : () -> defaultLatitude();
        this.longitude = builder.longitude != null ? builder.longitude : () -> defaultLongitude();
        this.extraParams = builder.extraParams != null ? builder.extraParams : () -> defaultExtraParams();
    }

    /**
     * Fields start null except enabled, which is true, and cacheTimeout, which is 10 * 60 * 1000.
     * Setters return this for chaining and do no validation.
     */
    public static class Builder {
        // AppId
        public String appId;

        // app版本
        public String version;

        // 底层缓存开关, 默认打开
        public boolean enabled = true;

        // 底层缓存淘汰时间
        public long cacheTimeout = 10 * 60 * 1000L;

        // 设备标识
        public String deviceId;

        // token对外支持代理
        public IToken token;

        // userId对外支持代理
        public IUserId userId;

        // 手机号对外支持代理
        public IPhone phone;

        // 城市编号对外支持代理
        public ICityId cityId;

        // 订单城市编号对外支持代理
        public IOrderCityId orderCityId;

        // 语言，对外支持代理
        public ILanguage language;

        // 国家代码,对外支持代理
        public ICountryCode countryCode;

        // 纬度,对外支持代理
        public ILatitude latitude;

        // 经度,对外支持代理
        public ILongitude longitude;

        // 扩展参数,对外支持代理
        public IExtraParams extraParams;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setCityId(ICityId cityId) {
            this.cityId = cityId;
            return this;
        }

        public Builder setCountryCode(ICountryCode countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        /**
         * Sets the switch and the timeout together, so changing one means passing the other again.
         */
        public Builder setCache(boolean enabled, long cacheTimeout) {
            this.enabled = enabled;
            this.cacheTimeout = cacheTimeout;
            return this;
        }

        public Builder setVersion(String version) {
            this.version = version;
            return this;
        }

        public Builder setExtraParams(IExtraParams extraParams) {
            this.extraParams = extraParams;
            return this;
        }

        public Builder setLanguage(ILanguage language) {
            this.language = language;
            return this;
        }

        public Builder setLatitude(ILatitude latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setLongitude(ILongitude longitude) {
            this.longitude = longitude;
            return this;
        }

        public Builder setOrderCityId(IOrderCityId orderCityId) {
            this.orderCityId = orderCityId;
            return this;
        }

        public Builder setPhone(IPhone phone) {
            this.phone = phone;
            return this;
        }

        public Builder setToken(IToken token) {
            this.token = token;
            return this;
        }

        public Builder setUserId(IUserId userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Can be called repeatedly; each call builds a new config from the Builder's current
         * fields, and later setter calls don't affect configs already built.
         */
        public FoundationConfig build() {
            return new FoundationConfig(this);
        }
    }
}
