/*
 * Connects script calls to FSSlideBar under the name SlideBar. b reads an optional view name from
 * the first argument and builds a new FSSlideBar with this invoker's Hummer context. d casts the
 * target and hands the method name and arguments to invokeMethod. invokeMethod matches each
 * @JsMethod name of FSSlideBar and converts args[0] to the Java parameter type. Names with no
 * matching case are ignored, and the result is always null.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class SlideBar$$Invoker extends BaseInvoker {
        
    @Override
    protected Object b(JSValue jsValue, Object[] args) {
        return createSlideBar(jsValue, args);
    }

    @Override
    protected Object d(Object obj, String methodName, Object[] args) {
        return invokeMethod((FSSlideBar) obj, methodName, args);
    }

    @Override
    public String getName() {
        return "SlideBar";
    }

    protected FSSlideBar createSlideBar(JSValue jsValue, Object[] args) {
        String viename = null;
        if (args.length > 0 && args[0] != null) {
            viename = String.valueOf(args[0]);
        }
        return new FSSlideBar(mHummerContext, jsValue, viename);
    }

    protected Object invokeMethod(FSSlideBar target, String methodName, Object[] args) {
        // These locals are shared by every case, so each case assigns its own before use; Java's
        // definite-assignment rule requires this before the value is passed on.
        String stringArg;
        int intArg;
        boolean boolArg;
        switch (methodName) {
            case "setLabel":
                stringArg = null;
                if (args.length > 0 && args[0] != null) {
                    // A missing or null argument leaves the label null.
                    stringArg = String.valueOf(args[0]);
                }
                target.setLabel(stringArg);
                break;
            case "setLabelSize":
                intArg = 0;
                if (args.length > 0 && args[0] != null) {
                    // Script numbers are converted with intValue, so 14.9 becomes 14. A missing
                    // value gives 0.
                    intArg = ((Number) args[0]).intValue();
                }
                target.setLabelSize(intArg);
                break;
            case "reset":
                boolArg = false;
                if (args.length > 0 && args[0] != null) {
                    // The cast expects a Boolean. A missing or null argument gives false.
                    boolArg = (Boolean) args[0];
                }
                target.reset(boolArg);
                break;
            case "setForegroundColor":
                stringArg = null;
                if (args.length > 0 && args[0] != null) {
                    stringArg = String.valueOf(args[0]);
                }
                // A missing color passes null, which getColorByStr turns into Color.TRANSPARENT.
                target.setForegroundColor(stringArg);
                break;
            case "setBackgroundColor":
                stringArg = null;
                if (args.length > 0 && args[0] != null) {
                    stringArg = String.valueOf(args[0]);
                }
                target.setBackgroundColor(stringArg);
                break;
            case "setDragAble":
                boolArg = false;
                if (args.length > 0 && args[0] != null) {
                    // Same rule as reset: a missing or null argument gives false.
                    boolArg = (Boolean) args[0];
                }
                target.setDragAble(boolArg);
                break;
            case "addChangeListener":
                JSCallback callback = null;
                if (args.length > 0 && args[0] != null) {
                    // Passing null here makes FSSlideBar install a listener that does nothing on
                    // unlock.
                    callback = (JSCallback) args[0];
                }
                target.addChangeListener(callback);
                break;
            case "setBackgroundRadius":
                intArg = 0;
                if (args.length > 0 && args[0] != null) {
                    // Same conversion as setLabelSize, so a radius of 8.5 becomes 8 and a missing
                    // one becomes 0.
                    intArg = ((Number) args[0]).intValue();
                }
                target.setBackgroundRadius(intArg);
                break;
        }

        return null;
    }
}
