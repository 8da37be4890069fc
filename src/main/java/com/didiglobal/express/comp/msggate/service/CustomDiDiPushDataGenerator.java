/*
 * Registered as the provider of DiDiPushDataGenerator, supplying push connection parameters. They
 * are read from Config on every call, so host or port changes made through Config's setters apply
 * to later calls.
 */
package com.didiglobal.express.comp.msggate.service;

import com.didi.sdk.push.dpush.DiDiPushDataGenerator;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.comp.msggate.Config;

@ServiceProvider(value = DiDiPushDataGenerator.class)
public class CustomDiDiPushDataGenerator implements DiDiPushDataGenerator {

    @Override
    public String getIP() {
        return Config.PUSH_HOST;
    }

    @Override
    public int getPort() {
        return Config.PUSH_PORT;
    }

    @Override
    public Integer getPushRole() {
        return Config.PUSH_ROLE;
    }

    @Override
    public String getAppId() {
        return Config.PUSH_APP_ID;
    }
}
