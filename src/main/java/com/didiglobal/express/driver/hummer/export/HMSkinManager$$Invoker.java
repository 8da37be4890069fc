/*
 * Dispatches script calls for HMSkinManager to its two static getters and returns their values.
 * The instance from createInstance holds no state, and unknown method names return null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMSkinManager$$Invoker extends BaseInvoker<HMSkinManager> {

    @Override
    public String getName() {
        return "HMSkinManager";
    }

    @Override
    public HMSkinManager createInstance(JSValue jsValue, Object[] args) {
        return new HMSkinManager();
    }

    @Override
    public Object invoke(HMSkinManager $this, String method, Object[] args) {
        Object ret = null;
        switch (method) {
            case "getRequestState": {
                // Static call, so $this is not used.
                ret = HMSkinManager.getRequestState();
                break;
            }
            case "getSkinData": {
                ret = HMSkinManager.getSkinData();
                break;
            }
        }
        return ret;
    }
}
