/*
 * Holds every hook and setting the library reads: URL predicates, Cronet and retry hooks,
 * interceptors, DNS, logging, senders, getters for city, app state and web user agent, and sample
 * rate, timeout and tag. Only the nested Builder creates one, through the private constructor and
 * private setters. The Builder constructor fills each hook with the matching NONE or default
 * object. build() hands back the one instance the builder holds rather than a copy, so a setter
 * called after build() changes the config already returned.
 */
package com.didiglobal.rabbit.bridge;

import androidx.annotation.NonNull;

import okhttp3.Dns;

public class RabbitConfig {

    /**
     * Built at class load from a fresh Builder, so it holds only the defaults set in the Builder
     * constructor.
     */
    public final static RabbitConfig NONE = new Builder().build();

    /**
     * 判断app的状态
     */
    public interface IGetAppState {

        int getForegroundCount();

        int getBackgroundCount();
    }

    /**
     * Reports whether hooking goes through Cronet; the Builder sets no default, so
     * getCronetHookGetter() is null unless setCronetHookGetter was called.
     */
    public interface IGetHookByCronet {
        boolean isHookByCronet();
    }

    private RabbitConfig() {
    }

    @NonNull
    private CityIdGetter cityIdGetter;
    @NonNull
    private CronetHook cronetHook;

    /**
     * The Builder sets timeoutMs and sampleRate to 0; appTag keeps its field initializer unless
     * setAppTag is called.
     */
    private int timeoutMs;
    private String appTag = "";
    private int sampleRate;
    @NonNull
    private TransHook transHook;
    @NonNull
    private TransSender transSender;
    private LoaderInterceptor loaderInterceptor;
    @NonNull
    public static String userAgent = "";
    @NonNull
    private Dns dns;
    @NonNull
    private HookConfig hookConfig;
    @NonNull
    private OmegaSender omegaSender;
    @NonNull
    private HttpLogConfig httpLogConfig;
    /**
     * The Builder fills it from HttpLogConfig2.Companion.getInstance().
     */
    private HttpLogConfig2 httpLogConfig2;
    /**
     * The Builder fills this field and the next one with their NONE objects, which answer false
     * for every URL.
     */
    private CallIdApi callIdApi;
    private BusinessInfoApi businessInfoApi;

    /**
     * Public and mutable; the Builder writes it directly and defaults it to the shared empty
     * getter from WebUaGetter.Companion.
     */
    @NonNull
    public WebUaGetter webUaGetter;


    /**
     * Returns null unless setAppStateGetter was called, because the Builder sets no default.
     */
    public IGetAppState getAppStateGetter() {
        return appStateGetter;
    }

    private IGetAppState appStateGetter;
    private IGetHookByCronet cronetHookGetter;

    public IGetHookByCronet getCronetHookGetter() {
        return cronetHookGetter;
    }

    @NonNull
    public HookConfig getHookConfig() {
        return hookConfig;
    }

    @NonNull
    public HttpLogConfig getHttpLogConfig() {
        return httpLogConfig;
    }

    public HttpLogConfig2 getHttpLogConfig2() {
        return httpLogConfig2;
    }

    @NonNull
    public LoaderInterceptor getLoaderInterceptor() {
        return loaderInterceptor;
    }

    @NonNull
    public OmegaSender getOmegaSender() {
        return omegaSender;
    }

    @NonNull
    public TransHook getTransHook() {
        return transHook;
    }

    @NonNull
    public TransSender getTransSender() {
        return transSender;
    }

    @NonNull
    public CityIdGetter getCityIdGetter() {
        return cityIdGetter;
    }

    @NonNull
    public CronetHook getCronetHook() {
        return cronetHook;
    }

    public BusinessInfoApi getBusinessInfoApi() {
        return businessInfoApi;
    }

    public CallIdApi getCallIdApi() {
        return callIdApi;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getAppTag() {
        return appTag;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    @NonNull
    public Dns getDns() {
        return dns;
    }

    /**
     * Always returns TransInfo.NONE; no field or builder setting affects it.
     */
    @NonNull
    public TransInfo getTransInfo() {
        return TransInfo.NONE;
    }

    @NonNull
    public DrnConfig drnConfig() {
        return DrnConfig.NONE;
    }

    public static class Builder {
        /**
         * The single instance this builder fills; build() returns this object itself.
         */
        private RabbitConfig config;

        public Builder() {
            this.config = new RabbitConfig();
            config.setTransHook(TransHook.NONE);
            config.setCronetHook(CronetHook.NONE);
            config.setTransSender(TransSender.NONE);
            config.setLoaderInterceptor(LoaderInterceptor.NONE);
            // Dns.SYSTEM is OkHttp's resolver backed by the platform's address lookup.
            config.setDns(Dns.SYSTEM);
            config.setHookConfig(HookConfig.NONE);
            config.setOmegaSender(OmegaSender.NONE);
            config.setCityIdGetter(CityIdGetter.NONE);
            // Resets the static userAgent, so constructing any Builder clears a user agent set
            // through an earlier one.
            userAgent = "";
            config.webUaGetter = WebUaGetter.Companion.INSTANCE.getEmpty();
            config.setHttpLogConfig(HttpLogConfig.DEFAULT);
            config.setHttpLogConfig2(HttpLogConfig2.Companion.getInstance());
            config.setCallIdApi(CallIdApi.NONE);
            config.setBusinessInfoApi(BusinessInfoApi.NONE);
            config.setSampleRate(0);
            config.setTimeoutMs(0);
        }

        public Builder setAppStateGetter(IGetAppState getter) {
            config.setAppStateGetter(getter);
            return this;
        }

        /**
         * Returns the same object on every call, so two build() calls on one builder give a == b,
         * and later setter calls on this builder still alter it.
         */
        public RabbitConfig build() {
            return this.config;
        }

        public Builder setBusinessInfoApi(BusinessInfoApi businessInfoApi) {
            config.setBusinessInfoApi(businessInfoApi);
            return this;
        }

        public Builder setCallIdApi(CallIdApi callIdApi) {
            config.setCallIdApi(callIdApi);
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            config.setSampleRate(sampleRate);
            return this;
        }

        public Builder setCityIdGetter(@NonNull CityIdGetter cityIdGetter) {
            config.setCityIdGetter(cityIdGetter);
            return this;
        }

        public Builder setAppTag(String appTag) {
            config.setAppTag(appTag);
            return this;
        }

        public Builder setTimeoutMs(int timeoutMs) {
            config.setTimeoutMs(timeoutMs);
            return this;
        }

        public Builder setCronetHook(@NonNull CronetHook cronetHook) {
            config.setCronetHook(cronetHook);
            return this;
        }

        public Builder setDns(@NonNull Dns dns) {
            config.setDns(dns);
            return this;
        }

        public Builder setHookConfig(@NonNull HookConfig hookConfig) {
            config.setHookConfig(hookConfig);
            return this;
        }

        public Builder setHttpLogConfig(@NonNull HttpLogConfig httpLogConfig) {
            config.setHttpLogConfig(httpLogConfig);
            return this;
        }

        public Builder setHttpLogConfig2(@NonNull HttpLogConfig2 httpLogConfig2) {
            config.setHttpLogConfig2(httpLogConfig2);
            return this;
        }

        public Builder setLoaderInterceptor(@NonNull LoaderInterceptor interceptor) {
            config.setLoaderInterceptor(interceptor);
            return this;
        }

        public Builder setOmegaSender(@NonNull OmegaSender omegaSender) {
            config.setOmegaSender(omegaSender);
            return this;
        }

        public Builder setCronetHookGetter(IGetHookByCronet getter) {
            config.setCronetHookGetter(getter);
            return this;
        }

        public Builder setTransHook(@NonNull TransHook transHook) {
            config.setTransHook(transHook);
            return this;
        }

        public Builder setTransSender(@NonNull TransSender transSender) {
            config.setTransSender(transSender);
            return this;
        }

        /**
         * Writes the static field rather than this config, so every RabbitConfig sees the value,
         * and a Builder created afterwards clears it.
         */
        public Builder setUserAgent(@NonNull String ua) {
            userAgent = ua;
            return this;
        }

        public Builder setWebUaGetter(@NonNull WebUaGetter webUaGetter) {
            // Assigns the public field directly; there is no private setter for it.
            config.webUaGetter = webUaGetter;
            return this;
        }
    }

    /**
     * These private setters are reached from the nested Builder, which Java lets use private
     * members of its enclosing class.
     */
    private void setCronetHookGetter(IGetHookByCronet cronetHookGetter) {
        this.cronetHookGetter = cronetHookGetter;
    }

    private void setHttpLogConfig(@NonNull HttpLogConfig httpLogConfig) {
        this.httpLogConfig = httpLogConfig;
    }

    private void setHttpLogConfig2(@NonNull HttpLogConfig2 httpLogConfig2) {
        this.httpLogConfig2 = httpLogConfig2;
    }

    private void setLoaderInterceptor(@NonNull LoaderInterceptor loaderInterceptor) {
        this.loaderInterceptor = loaderInterceptor;
    }

    private void setCronetHook(@NonNull CronetHook cronetHook) {
        this.cronetHook = cronetHook;
    }

    private void setTransHook(@NonNull TransHook transHook) {
        this.transHook = transHook;
    }

    private void setTransSender(@NonNull TransSender transSender) {
        this.transSender = transSender;
    }

    private void setAppStateGetter(IGetAppState appStateGetter) {
        this.appStateGetter = appStateGetter;
    }

    private void setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    private void setHookConfig(@NonNull HookConfig hookConfig) {
        this.hookConfig = hookConfig;
    }

    private void setAppTag(String appTag) {
        this.appTag = appTag;
    }

    private void setCityIdGetter(@NonNull CityIdGetter cityIdGetter) {
        this.cityIdGetter = cityIdGetter;
    }

    private void setDns(@NonNull Dns dns) {
        this.dns = dns;
    }

    private void setOmegaSender(@NonNull OmegaSender omegaSender) {
        this.omegaSender = omegaSender;
    }

    private void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    private void setCallIdApi(CallIdApi callIdApi) {
        this.callIdApi = callIdApi;
    }

    private void setBusinessInfoApi(BusinessInfoApi businessInfoApi) {
        this.businessInfoApi = businessInfoApi;
    }
}
