/*
 * Exposes a DashLineView to script as the HMXDashedLineView component. It creates the view and
 * forwards a parameter map to it.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

import java.util.Map;

@Component("HMXDashedLineView")
public class HMXDashedLineView extends HMBase<DashLineView> {

    public HMXDashedLineView(HummerContext context, JSValue jsValue, String viewId) {
        super(context, jsValue, viewId);
    }
    @JsMethod("setParameters")
    public void setParameters(Map<String, Object> params) {
        // The map is passed unchanged to the view made in createViewInstance, and DashLineView
        // decides how to read it.
        getView().setParameters(params);
    }

    @Override
    public DashLineView createViewInstance(Context context) {
        return new DashLineView(context);
    }

}
