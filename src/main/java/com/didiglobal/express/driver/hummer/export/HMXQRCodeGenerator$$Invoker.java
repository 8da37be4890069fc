/*
 * Creates a QrCode for script under the name HMXQRCodeGenerator and forwards getBase64EncodedImage
 * calls to it. The call returns null, so any result reaches script only through the callback.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXQRCodeGenerator$$Invoker extends BaseInvoker<QrCode> {

    @Override
    public QrCode createInstance(JSValue jsThis, Object[] args) {
        return new QrCode();
    }

    @Override
    public Object invoke(QrCode instance, String method, Object[] args) {
        switch (method) {
            case "getBase64EncodedImage":
                // Arguments come in the order text, two integers, callback. Missing or null
                // integers become 0, other numbers are cut to int (7.9 becomes 7), and a missing
                // text or callback becomes null.
                instance.getBase64EncodedImage(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (int)((Number)args[1]).intValue() : (int)0, args.length > 2 && args[2] != null ? (int)((Number)args[2]).intValue() : (int)0, args.length > 3 && args[3] != null ? (JSCallback)args[3] : null);
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXQRCodeGenerator";
    }

}
