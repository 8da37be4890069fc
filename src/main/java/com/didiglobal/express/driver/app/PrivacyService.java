package com.didiglobal.express.driver.app;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Facade over the PrivacyServiceProvider that ServiceLoader finds.
 */
public final class PrivacyService {

    private static final PrivacyService INSTANCE = new PrivacyService();

    private final ServiceLoader<PrivacyServiceProvider> loader = ServiceLoader.load(PrivacyServiceProvider.class);

    private PrivacyService() {
    }

    public static PrivacyService getInstance() {
        return INSTANCE;
    }

    public long getLongUid() {
        return loader.get().getLongUid();
    }

    public String getPhone() {
        return loader.get().getPhone();
    }

    public String getTicket() {
        return loader.get().getTicket();
    }
}
