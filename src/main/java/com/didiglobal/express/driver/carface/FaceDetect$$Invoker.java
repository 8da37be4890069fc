/*
 * Hummer bridge invoker for the JS component named FaceDetect: it creates HMFaceDetect instances
 * and routes the faceDetect call to the static HMFaceDetect.faceDetect after converting the raw JS
 * arguments. Other method names fall through, and every call returns null.
 */
package com.didiglobal.express.driver.carface;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

public class FaceDetect$$Invoker extends BaseInvoker<HMFaceDetect> {

    @Override
    public String getName() {
        return "FaceDetect";
    }

    @Override
    public HMFaceDetect createInstance(JSValue jsThis, Object[] args) {
        return new HMFaceDetect();
    }

    @Override
    public Object invoke(HMFaceDetect instance, String methodName, Object[] args) {
        switch (methodName) {
            case "faceDetect": {
                // A String first argument is turned into a FaceModel through HMGsonUtil.a only
                // when the HMGsonUtil.d or HMGsonUtil.c check passes; any other value is cast
                // directly, and a missing argument gives null.
                FaceModel model = args.length > 0
                        ? (FaceModel) (args[0] instanceof String && (HMGsonUtil.d((String) args[0]) || HMGsonUtil.c((String) args[0])) ? HMGsonUtil.a((String) args[0], new TypeToken<FaceModel>() {}.getType()) : args[0])
                        : null;
                // A missing or null second argument leaves the callback null, which HMFaceDetect
                // allows.
                JSCallback jsCallback = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                HMFaceDetect.faceDetect(model, jsCallback);
                break;
            }
        }
        return null;
    }
}
