/*
 * Responds to login lifecycle callbacks through the login SPI. A successful login callback tears
 * down IM, signs out of OneLogin and logs out of DriverManager. A failed login asks DriverManager
 * for driver status using the stored uid.
 */
package com.didiglobal.express.driver.service;

import android.os.Bundle;

import com.didi.beatles.im.manager.IMManager;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.didiglobal.express.driver.app.LoginServiceProvider;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.manager.DriverManager;

@ServiceProvider(LoginServiceProvider.class)
public class LoginServiceImpl implements LoginServiceProvider {

    @Override
    public void onLogin(Bundle bundle) {

    }

    @Override
    public void onLoginSuccess(Bundle bundle) {
        IMManager.getInstance().destroyIM();
        OneLoginFacade.getAction().loginOut(DriverApplication.getInstance());
        DriverManager.logout();
    }

    @Override
    public void onLoginFailure(Bundle bundle) {
        DriverManager.getInstance().loginGetDriverStatus(false, OneLoginFacade.getStore().getLongUid());
    }

    @Override
    public void logout() {
        OneLoginFacade.getConfigApi().setCloseRetrieve(false);
        // The close-retrieve setting is changed before the login screen opens, so that screen sees
        // the new value.
        OneLoginFacade.getAction().go2Login(DriverApplication.getInstance());
    }

    @Override
    public boolean isLogin() {
        // Both the OneLogin session and DriverManager must report logged in, so either one being
        // logged out gives false.
        return OneLoginFacade.getStore().isLoginNow() && DriverManager.isLoggedIn();
    }
}
