package com.didiglobal.express.driver.app;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * The signed-in user's identity, provided through ServiceLoader (service.PrivacyServiceImpl).
 */
@ServiceProviderInterface
public interface PrivacyServiceProvider {
    boolean isPrivacyAgreed();

    String getUid();

    long getLongUid();

    String getPhone();

    String getTicket();
}
