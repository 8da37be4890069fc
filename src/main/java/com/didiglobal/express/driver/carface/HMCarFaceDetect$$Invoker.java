/*
 * Hummer bridge invoker that exposes HMCarFace as HMCarFaceDetect and forwards carFaceDetect and
 * newCarFaceDetect to its static methods after reading positional JS arguments. Missing or null
 * arguments become null, or 0 for the biz code. Other method names are ignored, and every call
 * returns null.
 */
package com.didiglobal.express.driver.carface;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMCarFaceDetect$$Invoker extends BaseInvoker<HMCarFace> {

    @Override
    public String getName() {
        return "HMCarFaceDetect";
    }

    @Override
    public HMCarFace createInstance(JSValue jsThis, Object[] args) {
        return new HMCarFace();
    }

    @Override
    public Object invoke(HMCarFace instance, String methodName, Object[] args) {
        switch (methodName) {
            case "carFaceDetect": {
                // String.valueOf turns any non-null JS value into text, so a non-string first
                // argument still reaches carFaceDetect.
                String data = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                JSCallback callback = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                HMCarFace.carFaceDetect(data, callback);
                break;
            }
            case "newCarFaceDetect": {
                String data = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                // Any Number is accepted and cut to an int by intValue, so 3.7 becomes 3.
                int bizCode = args.length > 1 && args[1] != null ? ((Number) args[1]).intValue() : 0;
                JSCallback callback = args.length > 2 && args[2] != null ? (JSCallback) args[2] : null;
                HMCarFace.newCarFaceDetect(data, bizCode, callback);
                break;
            }
        }
        return null;
    }
}
