/*
 * Registered under the alias "nimble" as a message-center data source. It answers phone, uid and
 * token from the PrivacyService singleton and login state from LoginService on each call, and
 * returns a fixed app type.
 */
package com.didiglobal.express.comp.msggate.service;

import com.didi.drouter.annotation.Service;
import com.didi.drouter.service.AnyAbility;
import com.didi.sdk.messagecenter.AbsMessageCenterDataGenerator;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.app.PrivacyService;

@Service(
        alias = "nimble",
        function = AnyAbility.class
)
public class MessageCenterDataGenerator extends AbsMessageCenterDataGenerator {

    @Override
    public String getPhone() {
        return PrivacyService.getInstance().getPhone();
    }

    @Override
    public boolean isLogin() {
        return LoginService.getInstance().isLogin();
    }

    @Override
    public String getAppType() {
        return "1082";
    }

    @Override
    public String getUid() {
        // The long uid becomes its decimal string; for example, 42 becomes "42".
        return String.valueOf(PrivacyService.getInstance().getLongUid());
    }

    @Override
    public String getToken() {
        return PrivacyService.getInstance().getTicket();
    }

}
