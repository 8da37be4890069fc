/*
 * Lists the login callbacks and state queries that the provider behind LoginService must
 * implement; LoginService forwards isLogin, logout and onLoginSuccess to them.
 */
package com.didiglobal.express.driver.app;

import android.os.Bundle;

import com.didichuxing.foundation.spi.annotation.ServiceProviderInterface;

/**
 * Login hooks, provided through ServiceLoader (service.LoginServiceImpl).
 */
@ServiceProviderInterface
public interface LoginServiceProvider {
    void onLogin(Bundle bundle);

    void onLoginSuccess(Bundle bundle);

    void onLoginFailure(Bundle bundle);

    void logout();

    boolean isLogin();
}
