// Stand-in for the Hummer SDK (com.didi.hummer): dispatches script calls to one exported native class.
// Generated "$$Invoker" classes override either createInstance/invoke or their short forms b and c/d.
package com.didi.hummer.render.component.view;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.pool.ObjectPool;

import java.util.Arrays;

public abstract class BaseInvoker<T> {
    public static final String METHOD_CONSTRUCTOR = "constructor";
    public static final String METHOD_FINALIZE = "finalize";

    protected HummerContext mHummerContext;
    protected ObjectPool mInstanceManager;
    /** The same pool under the short name that some invokers use. */
    protected ObjectPool anJ;

    public abstract String getName();

    protected T createInstance(JSValue jsValue, Object[] args) {
        return null;
    }

    protected Object invoke(T instance, String methodName, Object[] args) {
        return null;
    }

    protected Object b(JSValue jsValue, Object[] args) {
        return createInstance(jsValue, args);
    }

    @SuppressWarnings("unchecked")
    protected Object c(Object instance, String methodName, Object[] args) {
        return invoke((T) instance, methodName, args);
    }

    protected Object d(Object instance, String methodName, Object[] args) {
        return c(instance, methodName, args);
    }

    public void attach(HummerContext context) {
        mHummerContext = context;
        mInstanceManager = context.r();
        anJ = mInstanceManager;
    }

    /**
     * One call from the script: "constructor" creates the instance for objectId (the first
     * parameter is the script object), "finalize" drops it, any other name is a method call
     * (objectId 0 for static methods).
     */
    public Object onInvoke(HummerContext context, long objectId, String methodName, Object... params) {
        attach(context);
        Object[] args = params == null ? new Object[0] : params;
        if (METHOD_CONSTRUCTOR.equals(methodName)) {
            JSValue jsValue = args.length > 0 && args[0] instanceof JSValue ? (JSValue) args[0] : null;
            Object[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
            Object instance = b(jsValue, rest);
            mInstanceManager.put(objectId, instance);
            if (instance instanceof HMBase) {
                ((HMBase<?>) instance).onCreate();
            }
            return null;
        }
        if (METHOD_FINALIZE.equals(methodName)) {
            Object instance = mInstanceManager.remove(objectId);
            if (instance instanceof HMBase) {
                ((HMBase<?>) instance).onDestroy();
            }
            return null;
        }
        Object instance = objectId == 0 ? null : mInstanceManager.get(objectId);
        return d(instance, methodName, args);
    }
}
