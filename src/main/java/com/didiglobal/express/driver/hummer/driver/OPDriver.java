/*
 * Exposes driver operations to Hummer pages as the OPDriver component, forwarding login,
 * work-state changes, state sync and status updates to the DriverManager singleton. userInfo
 * merges account fields from PrivacyService with DriverManager's status map, so values written
 * through updateInfo show up in later userInfo results.
 */
package com.didiglobal.express.driver.hummer.driver;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.kop.ErrorBean;
import com.didiglobal.express.driver.app.PrivacyService;
import com.didiglobal.express.driver.http.response.SyncStatResponse;
import com.didiglobal.express.driver.manager.DriverManager;

import java.util.HashMap;
import java.util.Map;

@Component("OPDriver")
public class OPDriver {
    @JsMethod("login")
    public void login(HummerContext hummerContext) {
        // Passes false and the uid from the login store; the page gets no result back from this
        // call.
        DriverManager.getInstance().loginGetDriverStatus(false, OneLoginFacade.getStore().getLongUid());
    }


    @JsMethod("setWorkState")
    public void setWorkState(HummerContext hummerContext, int state) {
       DriverManager.getInstance().setWorkState(state);
    }

    @JsMethod("syncWorkState")
    public void syncWorkState(HummerContext hummerContext,JSCallback jsCallback) {
        // The page hears the synced work state, or -1 when the sync failed.
        DriverManager.getInstance().syncStateAndNotify(new DriverManager.SyncStateListener() {
            @Override
            public void onSuccess(SyncStatResponse response) {
                // The callback is optional; with a null one the sync still runs but its result is
                // dropped.
                if (jsCallback != null) {
                    jsCallback.call(response.workState);
                }
            }

            @Override
            public void onFailure(ErrorBean error) {
                if (jsCallback != null) {
                    jsCallback.call(-1);
                }
            }
        });
    }
    @JsMethod("updateInfo")
    public void updateInfo(HummerContext hummerContext,String key,Object value) {
       DriverManager.getInstance().putStatusValue(key,value);
    }
    @JsMethod("userInfo")
    public Map<String,Object> userInfo(HummerContext hummerContext) {
        HashMap<String,Object> map = new HashMap<>();
        PrivacyService privacyService = PrivacyService.getInstance();
        map.put("phone", privacyService.getPhone());
        // Both token and ticket are filled from getTicket, so a page reading either key sees the
        // same value.
        map.put("token", privacyService.getTicket());
        map.put("ticket", privacyService.getTicket());
        map.put("uid", privacyService.getLongUid());
        // Merged after the account fields, so a status entry keyed phone, token, ticket or uid
        // replaces the account value; a null map leaves just the four account entries.
        Map<String,Object> driverMap = DriverManager.getInstance().getStatusData();
        if (driverMap != null) {
            map.putAll(driverMap);
        }
        return map;

    }
}
