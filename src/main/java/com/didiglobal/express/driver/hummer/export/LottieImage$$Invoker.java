/*
 * Lets Hummer scripts create and drive a Lottie animation view, dispatching calls by name to a
 * LottieImage instance. Arguments arrive as untyped Objects. Each is converted to the parameter
 * type, and a missing or null argument gets a default value: null for strings and callbacks, false
 * for booleans, 0 for ints. Nothing is returned to the script.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class LottieImage$$Invoker extends BaseInvoker<LottieImage> {
    @Override
    public LottieImage createInstance(JSValue jsValue, Object[] params) {
        // The optional first constructor argument is passed as a String (or null) along with the
        // shared Hummer context and the script-side object.
        return new LottieImage(
                mHummerContext,
                jsValue,
                params.length > 0 && params[0] != null
                        ? String.valueOf(params[0])
                        : null);
    }

    @Override
    public Object invoke(LottieImage instance, String name, Object[] params) {
        switch (name) {
            case "setSrc":
                instance.setSrc(
                        params.length > 0 && params[0] != null
                                ? String.valueOf(params[0])
                                : null);
                break;
            case "setSrcJson":
                // Both arguments are converted separately; a missing second one arrives as null.
                instance.setSrcJson(
                        params.length > 0 && params[0] != null
                                ? String.valueOf(params[0])
                                : null,
                        params.length > 1 && params[1] != null
                                ? String.valueOf(params[1])
                                : null);
                break;
            case "setLoop":
                instance.setLoop(
                        params.length > 0 && params[0] != null
                                ? (boolean) params[0]
                                : false);
                break;
            case "playAnimation":
                instance.playAnimation();
                break;
            case "cancelAnimation":
                instance.cancelAnimation();
                break;
            case "setMinAndMaxFrame":
            // Both names call setMinFrame with two ints, so "setMinFrame" also takes a second,
            // max-like argument.
            case "setMinFrame":
                instance.setMinFrame(
                        params.length > 0 && params[0] != null
                                ? ((Number) params[0]).intValue()
                                : 0,
                        params.length > 1 && params[1] != null
                                ? ((Number) params[1]).intValue()
                                : 0);
                break;
            case "setOnCompletionCallback":
                instance.setOnCompletionCallback(
                        params.length > 0 && params[0] != null
                                ? (JSCallback) params[0]
                                : null);
                break;
            default:
                // Unrecognized names are ignored, and the script gets null back.
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "LottieImage";
    }
}
