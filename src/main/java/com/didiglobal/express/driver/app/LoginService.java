package com.didiglobal.express.driver.app;

import android.os.Bundle;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Facade over the LoginServiceProvider that ServiceLoader finds.
 */
public final class LoginService {

    private static final LoginService INSTANCE = new LoginService();

    private final ServiceLoader<LoginServiceProvider> loader = ServiceLoader.load(LoginServiceProvider.class);

    private LoginService() {
    }

    public static LoginService getInstance() {
        return INSTANCE;
    }

    public boolean isLogin() {
        return loader.get().isLogin();
    }

    public void logout() {
        loader.get().logout();
    }

    public void onLoginSuccess(Bundle bundle) {
        loader.get().onLoginSuccess(bundle);
    }

    public void onLoginFailure(Bundle bundle) {
        loader.get().onLoginFailure(bundle);
    }
}
