/*
 * Binds script calls on "ImagePicker" to an HMXImagePicker built from mHummerContext.j().
 * takePhoto and pickImage each take a callback, setMaxSize takes an integer, and every call
 * returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class ImagePicker$$Invoker extends BaseInvoker<HMXImagePicker> {
    @Override
    public HMXImagePicker createInstance(JSValue vm, Object[] args) {
        return new HMXImagePicker(mHummerContext.j());
    }

    @Override
    public Object invoke(HMXImagePicker hmxImagePicker, String func, Object[] args) {
        switch (func) {
            case "takePhoto": {
                // A missing or null first argument passes null to the method; otherwise the value
                // must be a JSCallback.
                hmxImagePicker.takePhoto(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "pickImage": {
                hmxImagePicker.pickImage(
                    args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
                return null;
            }
            case "setMaxSize": {
                // Any Number is truncated by intValue, so 1024.9 becomes 1024; a missing or null
                // value gives 0.
                hmxImagePicker.setMaxSize(args.length > 0 && args[0] != null ?
                    ((Number) args[0]).intValue() : 0);
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "ImagePicker";
    }
}
