/*
 * Routes script calls to an HMTcpClient instance by method name. "sendMessage" returns the Boolean
 * send result and "getConnectState" returns the Integer state code. The connection commands, the
 * four listener methods and unknown names all return null. Each listener method takes a JSCallback
 * as its first argument, and the client keeps its own record of what was registered.
 */
package com.didi.daijia.hummer.component;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class HMTcpClient$$Invoker extends BaseInvoker{

    @Override
    public String getName() {
        return "HMTcpClient";
    }

    @Override
    protected Object b(JSValue caller, Object[] args) {
        return this.createInstance(caller, args);
    }

    protected HMTcpClient createInstance(JSValue caller, Object[] args) {
        return new HMTcpClient();
    }

    @Override
    protected Object c(Object instance, String methodName, Object[] args) {
        return this.invoke((HMTcpClient)instance, methodName, args);
    }

    protected Object invoke(HMTcpClient instance, String methodName, Object[] args) {
        Object result = null;
        switch(methodName) {
            case "sendMessage":
                // A non-string message is converted with String.valueOf, and a missing or null one
                // is passed as null.
                result = instance.sendMessage(args.length > 0 ? (args[0] != null ? String.valueOf(args[0]) : null) : null);
                break;
            case "connect":
                instance.connect();
                break;
            case "reConnect":
                instance.reConnect();
                break;
            case "close":
                instance.close();
                break;
            case "getConnectState":
                result = instance.getConnectState();
                break;
            case "registerConnectListener":
                // A missing or null callback is passed as null, and the client then returns
                // without registering anything. A non-callback value fails the cast.
                instance.registerConnectListener(args.length > 0 ? (args[0] != null ? (JSCallback)args[0] : null) : null);
                break;
            case "unregisterConnectListener":
                // Unregister keys its lookup on the callback, so it must be given a callback that
                // yields the same callback.Dx() as the one registered.
                instance.unregisterConnectListener(args.length > 0 ? (args[0] != null ? (JSCallback)args[0] : null) : null);
                break;
            case "registerMessageListener":
                instance.registerMessageListener(args.length > 0 ? (args[0] != null ? (JSCallback)args[0] : null) : null);
                break;
            case "unregisterMessageListener":
                instance.unregisterMessageListener(args.length > 0 ? (args[0] != null ? (JSCallback)args[0] : null) : null);
                break;
            default:
                break;
        }

        return result;
    }
}
