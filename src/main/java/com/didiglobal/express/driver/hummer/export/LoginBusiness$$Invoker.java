/*
 * Dispatches JavaScript calls on LoginBusiness by name to its static methods and passes the
 * invoker's mHummerContext to each. Only logoutToPassport takes an argument, converted with
 * String.valueOf. Unknown names are ignored, and every call returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class LoginBusiness$$Invoker extends BaseInvoker<LoginBusiness> {
    @Override
    public LoginBusiness createInstance(JSValue jsValue, Object[] params) {
        return new LoginBusiness();
    }

    @Override
    public Object invoke(LoginBusiness instance, String name, Object[] params) {
        switch (name) {
            case "logout":
                LoginBusiness.logout(mHummerContext);
                break;
            case "logoutToPassport":
                // A missing phone becomes null, which toPassport treats as no phone to prefill.
                LoginBusiness.logoutToPassport(
                        mHummerContext,
                        params.length > 0 && params[0] != null ? String.valueOf(params[0]) : null);
                break;
            case "notifyQueryGroupCityId":
                LoginBusiness.notifyQueryGroupCityId(mHummerContext);
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "LoginBusiness";
    }
}
