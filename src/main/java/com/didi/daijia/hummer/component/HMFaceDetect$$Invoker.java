/*
 * Bridges script calls to HMFaceDetect. getName reports "HMFaceDetect", b builds a new
 * HMFaceDetect through createInstance, and c casts the instance and dispatches through invoke.
 * Only "faceDetect" is routed, and because it is static the instance is unused. Any other name
 * does nothing, and every call returns null.
 */
package com.didi.daijia.hummer.component;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMFaceDetect$$Invoker extends BaseInvoker {

    @Override
    public String getName() {
        return "HMFaceDetect";
    }

    @Override
    protected Object b(JSValue caller, Object[] args) {
        return this.createInstance(caller, args);
    }

    protected HMFaceDetect createInstance(JSValue caller, Object[] args) {
        return new HMFaceDetect();
    }

    @Override
    protected Object c(Object instance, String methodName, Object[] args) {
        return this.invoke((HMFaceDetect)instance, methodName, args);
    }

    protected Object invoke(HMFaceDetect instance, String methodName, Object[] args) {
        switch (methodName) {
            case "faceDetect":
                // A missing argument becomes null. args[0] is turned into text with
                // String.valueOf, so the number 5 arrives as "5". args[1] is cast to JSCallback,
                // so any other type fails with ClassCastException.
                HMFaceDetect.faceDetect(args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null, args.length > 1 ? (args[1] != null ? (JSCallback)args[1] : null) : null);
                break;
            default:
                break;
        }

        return null;
    }
}
