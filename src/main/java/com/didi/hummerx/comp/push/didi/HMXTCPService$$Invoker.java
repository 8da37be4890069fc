/*
 * Routes script calls to the static methods of HMXTCPService by method name, unpacking the untyped
 * argument array into typed values. Missing or null arguments become defaults: 0 for a command
 * number and null for a callback or body string. Every branch returns null, so script callers get
 * no value back, and an unmatched method name does nothing.
 */
package com.didi.hummerx.comp.push.didi;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMXTCPService$$Invoker extends BaseInvoker<HMXTCPService> {

    @Override
    public HMXTCPService createInstance(JSValue jsObject, Object[] args) {
        return new HMXTCPService();
    }

    @Override
    public Object invoke(HMXTCPService instance, String method, Object[] args) {
        switch (method) {

            case "addTcpListener": {
                // A numeric argument is narrowed with intValue, so a script value of 3.7 arrives
                // as command 3.
                int cmd = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                JSCallback callback = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                HMXTCPService.addTcpListener(cmd, callback);
                break;
            }

            case "removeTcpListener": {
                int cmd = args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0;
                JSCallback callback = args.length > 1 && args[1] != null ? (JSCallback) args[1] : null;
                HMXTCPService.removeTcpListener(cmd, callback);
                break;
            }

            case "sendTcpMessage": {
                // String.valueOf turns any non-string argument into its text form before
                // sendTcpMessage parses it as JSON.
                String bodyStr = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                HMXTCPService.sendTcpMessage(bodyStr);
                break;
            }

        }
        return null;
    }

    @Override
    public String getName() {
        return "HMXTCPService";
    }
}
