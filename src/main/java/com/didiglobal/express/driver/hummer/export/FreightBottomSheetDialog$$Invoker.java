/*
 * Routes script calls by name to a FreightBottomSheetDialog built with the Context from
 * mHummerContext.j(). Each raw param is converted to the Java type its target method expects.
 * Every branch, and any unrecognised name, returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;

public class FreightBottomSheetDialog$$Invoker extends BaseInvoker<FreightBottomSheetDialog> {

    @Override
    public FreightBottomSheetDialog createInstance(JSValue hummerEntity, Object[] params) {
        return new FreightBottomSheetDialog(mHummerContext.j());
    }

    @Override
    public Object invoke(FreightBottomSheetDialog instance, String methodName, Object[] params) {
        switch (methodName) {
            case "show": {
                // show
                instance.show();
                break;
            }
            case "setCancelable": {
                // setCancelable
                boolean arg = (params.length > 0 && params[0] != null) ? (boolean) params[0] : false;
                instance.setCancelable(arg);
                break;
            }
            case "setContentView": {
                // setContentView
                long arg = (params.length > 0 && params[0] != null) ? ((Number) params[0]).longValue() : 0;
                instance.setContentView((HMBase) mInstanceManager.c(arg));
                break;
            }
            case "dismiss": {
                // dismiss
                instance.dismiss();
                break;
            }
            case "setContentHeight": {
                // setContentHeight
                double arg = (params.length > 0 && params[0] != null) ? ((Number) params[0]).doubleValue() : 0;
                instance.setContentHeight(arg);
                break;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "FreightBottomSheetDialog";
    }
}
