/* Stand-in for the cross-border wallet SDK's configuration (outside code): the merchant's ids and environment
 * that the host sets. */
package com.iap.basic.alipay.config;

public class ConfigurationManager {

    public static class Config {
        public String acquirerId;
        public String merchantId;
        /** "SANDBOX" or "PROD". */
        public String envType;
    }

    private static final ConfigurationManager INSTANCE = new ConfigurationManager();
    private Config config = new Config();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config == null ? new Config() : config;
    }
}
