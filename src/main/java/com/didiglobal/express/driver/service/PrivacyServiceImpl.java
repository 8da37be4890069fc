/*
 * Supplies privacy and identity values through the SPI. The uid, phone and ticket come from the
 * OneLogin store, while the agreement check returns false and the string uid returns null.
 */
package com.didiglobal.express.driver.service;

import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyServiceProvider;

@ServiceProvider(PrivacyServiceProvider.class)
public class PrivacyServiceImpl implements PrivacyServiceProvider {
    @Override
    public boolean isPrivacyAgreed() {
        return false;
    }

    @Override
    public String getUid() {
        return null;
    }

    @Override
    public long getLongUid() {
        return OneLoginFacade.getStore().getLongUid();
    }

    @Override
    public String getPhone() {
        return OneLoginFacade.getStore().getPhone();
    }

    @Override
    public String getTicket() {
        return OneLoginFacade.getStore().getToken();
    }
}
