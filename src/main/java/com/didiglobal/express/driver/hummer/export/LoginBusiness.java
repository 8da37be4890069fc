/*
 * Exposes login-related actions to Hummer scripts: logging out, logging out with the phone kept
 * for the next login, and requesting a group city query. Both logout paths first pass a throttle
 * check and show a loading dialog tagged "show". They then call the server logout. When it ends,
 * logOutOperation closes that dialog by the same tag, opens the login page and unregisters the
 * call-state listener. The phone variant then also stores the phone and triggers the login
 * service's own logout.
 */
package com.didiglobal.express.driver.hummer.export;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.app.LoginService;
import com.didiglobal.express.driver.event.NotifyQueryEvent;
import com.didiglobal.express.driver.framework.DriverApplication;
import com.didiglobal.express.driver.http.EDHttpListener;
import com.didiglobal.express.driver.manager.API;
import com.didiglobal.express.driver.manager.DriverManager;
import com.didiglobal.express.driver.phone.CallPhoneStateImpl;
import com.didiglobal.express.driver.phone.PhoneManager;
import com.didiglobal.express.driver.service.event.EventService;
import com.didiglobal.express.driver.utils.FastMsgRecvUtils;
import com.didiglobal.express.driver.utils.UIUtils;

@Component("LoginBusiness")
public class LoginBusiness {

    /**
     * Called from script; uses the Hummer context only for the final navigation.
     */
    @JsMethod("logout")
    public static void logout(final HummerContext context) {
        // While FastMsgRecvUtils reports throttling, the call returns before any dialog or
        // request, so rapid repeated calls do nothing.
        if (FastMsgRecvUtils.isShortIntervalThrottled()) {
            return;
        }
        Activity currentActivity = DriverApplication.getInstance().getActivity();
        if (currentActivity != null) {
            // The dialog is shown only when there is a current activity; with none, logout
            // proceeds without it.
            UIUtils.createLoadingDialog(currentActivity.getFragmentManager(), "show", true);
        }
        // Success and failure run the same cleanup, so the device is logged out locally even when
        // the server request fails.
        API.logout(new EDHttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                logOutOperation(context);
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                logOutOperation(context);
            }
        });
    }

    @JsMethod("logoutToPassport")
    public static void logoutToPassport(final HummerContext context, String phone) {
        // Hands context.j() to the Context overload, which adds the phone handling.
        logout(context.j(), phone);
    }

    @JsMethod("notifyQueryGroupCityId")
    public static void notifyQueryGroupCityId(final HummerContext context) {
        // Posts the event only while no group city id is set (0); any nonzero id makes this a
        // no-op.
        if (DriverManager.getInstance().getGroupCityId() == 0) {
            EventService.postEvent(new NotifyQueryEvent());
        }
    }

    /**
     * Same flow as the script logout, but after the shared cleanup it also calls toPassport with
     * the given phone.
     */
    public static void logout(Context context, final String phone) {
        if (FastMsgRecvUtils.isShortIntervalThrottled()) {
            return;
        }
        Activity currentActivity = DriverApplication.getInstance().getActivity();
        if (currentActivity != null) {
            UIUtils.createLoadingDialog(currentActivity.getFragmentManager(), "show", true);
        }
        API.logout(new EDHttpListener<Object>() {
            @Override
            public void onSuccess(Object result) {
                logOutOperation(context);
                // Cleanup runs before the phone is stored and LoginService.logout is called.
                toPassport(phone);
            }

            @Override
            public void onFailure(ErrorBean errorBean) {
                logOutOperation(context);
                toPassport(phone);
            }
        });
    }

    private static void logOutOperation(HummerContext context) {
        logOutOperation(context.j());
    }

    public static void logOutOperation(Context context) {
        // Closes the loading dialog opened under the "show" tag by either logout path.
        UIUtils.dismissDialogIfExist(DriverApplication.getInstance().getActivity(), "show");
        DriverManager.getInstance().navigateToLoginPage(context);
        // Stops listening for call state once the user is logged out.
        PhoneManager.getInstance().unregisterCallPhoneState(CallPhoneStateImpl.getInstance());
    }

    private static void toPassport(String phone) {
        // Only an 11-digit phone number is prefilled for the login page
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            // For example, "13800000000" (11 characters) is stored, while a 10-character string or
            // null is skipped.
            OneLoginFacade.getStore().setPhone(phone);
        }

        // Runs whether or not the phone was stored.
        LoginService.getInstance().logout();
    }
}
