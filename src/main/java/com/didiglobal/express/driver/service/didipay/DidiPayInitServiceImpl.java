/*
 * Supplies the payment SDK's start-up hooks: the application context comes from DriverApplication,
 * and the business-parameter object reads token and phone from PrivacyService on each call. City
 * and coordinates are fixed string literals. The device-parameter and web-view hooks do nothing.
 * The @ServiceProvider annotation registers the class as the IDidiPayInitService implementation
 * for service lookup.
 */
package com.didiglobal.express.driver.service.didipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.didipay.pay.IBizParamWithToken;
import com.didi.didipay.pay.IDidiPayInitService;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.framework.DriverApplication;

import java.util.Map;

@ServiceProvider(value = IDidiPayInitService.class)
public class DidiPayInitServiceImpl implements IDidiPayInitService {
    @Override
    public void addGlobalDeviceParams() {
    }

    @Override
    public Context getApplicationContext() {
        return DriverApplication.getInstance();
    }

    @Override
    public IBizParamWithToken getBizParam() {
        // A new stateless object is built on every getBizParam call, so each token() or phone()
        // call queries PrivacyService again.
        return new IBizParamWithToken() {

            @Override
            public String token() {
                String ticket = PrivacyService.getInstance().getTicket();
                // TextUtils.isEmpty is true for both null and "", so a missing ticket is returned
                // as an empty string and callers never receive null.
                if (TextUtils.isEmpty(ticket)) {
                    ticket = "";
                }
                return ticket;
            }

            @Override
            public String phone() {
                String phone = PrivacyService.getInstance().getPhone();
                if (TextUtils.isEmpty(phone)) {
                    phone = "";
                }
                return phone;
            }

            @Override
            public Map<String, String> extraParams() {
                // Returns null rather than an empty map, so callers must null-check extra params.
                return null;
            }

            @Override
            public String cityId() {
                // cityId, lat and lng return the same literals whoever is logged in.
                return "111";
            }

            @Override
            public String lat() {
                return "33.2222";
            }

            @Override
            public String lng() {
                return "22.3333";
            }
        };
    }


    @Override
    public void openContainerWebView(Activity activity, String s) {

    }
}
