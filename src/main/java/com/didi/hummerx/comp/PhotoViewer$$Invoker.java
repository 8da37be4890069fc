/*
 * Lets scripts drive an HMXPhotoViewer, built from mHummerContext.j(), under the name
 * "PhotoViewer". Scripts set a source string and a click callback and call show or hide with no
 * arguments; every call returns null.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class PhotoViewer$$Invoker extends BaseInvoker<HMXPhotoViewer> {
    @Override
    public HMXPhotoViewer createInstance(JSValue vm, Object[] args) {
        return new HMXPhotoViewer(mHummerContext.j());
    }

    @Override
    public Object invoke(HMXPhotoViewer hmxPhotoViewer, String func, Object[] args) {
        switch (func) {
            case "setSrc": {
                // A missing or null argument gives null; numbers and other objects become text
                // through String.valueOf.
                hmxPhotoViewer.setSrc(args.length > 0 && args[0] != null ?
                    String.valueOf(args[0]) : null);
                return null;
            }
            case "setClickEvent": {
                // A non-null argument must already be a JSCallback, or the cast fails.
                hmxPhotoViewer.setClickEvent(
                    args.length > 0 && args[0] != null ?
                        (JSCallback) args[0] : null);
                return null;
            }
            case "show": {
                hmxPhotoViewer.show();
                return null;
            }
            case "hide": {
                hmxPhotoViewer.hide();
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "PhotoViewer";
    }
}
