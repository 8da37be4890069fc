/*
 * Binds the script-side HMDragList component to its Java class. createInstance takes an optional
 * view id from the first constructor param and passes it, with mHummerContext and the JS entity,
 * to HMDragList. invoke maps each method name to one call, coercing numbers to int and callbacks
 * to JSCallback. Every branch, and any unrecognised name, returns null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMDragList$$Invoker extends BaseInvoker<HMDragList> {

    @Override
    public HMDragList createInstance(JSValue hummerEntity, Object[] params) {
        // A non-string id becomes text through String.valueOf, and no id gives null.
        String vid = (params.length > 0 && params[0] != null) ? String.valueOf(params[0]) : null;
        // HMDragList
        return new HMDragList(mHummerContext, hummerEntity, vid);
    }

    @Override
    public Object invoke(HMDragList instance, String methodName, Object[] params) {
        switch (methodName) {
            case "refresh": {
                // refresh
                int arg = (params.length > 0 && params[0] != null) ? ((Number) params[0]).intValue() : 0;
                instance.refresh(arg);
                break;
            }
            case "scrollToPosition": {
                // scrollToPosition
                int arg = (params.length > 0 && params[0] != null) ? ((Number) params[0]).intValue() : 0;
                instance.scrollToPosition(arg);
                break;
            }
            case "setOnCreate": {
                // setOnCreate
                JSCallback arg = (params.length > 0 && params[0] != null) ? (JSCallback) params[0] : null;
                instance.setOnCreate(arg);
                break;
            }
            case "setOnUpdate": {
                // setOnUpdate
                JSCallback arg = (params.length > 0 && params[0] != null) ? (JSCallback) params[0] : null;
                instance.setOnUpdate(arg);
                break;
            }
            case "setOnItemMove": {
                // setOnItemMove
                JSCallback arg = (params.length > 0 && params[0] != null) ? (JSCallback) params[0] : null;
                instance.setOnItemMove(arg);
                break;
            }
            case "setOnItemMoveEnd": {
                // setOnItemMoveEnd
                JSCallback arg = (params.length > 0 && params[0] != null) ? (JSCallback) params[0] : null;
                instance.setOnItemMoveEnd(arg);
                break;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMDragList";
    }
}
