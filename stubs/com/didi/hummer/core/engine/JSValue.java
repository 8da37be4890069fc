// Stand-in for the Hummer SDK (com.didi.hummer): a value living in the script engine.
package com.didi.hummer.core.engine;

import com.didi.hummer.core.engine.base.IObjectOperator;

import java.lang.reflect.Type;

public interface JSValue extends IObjectOperator {
    String stringValue();

    int intValue();

    long longValue();

    float floatValue();

    double doubleValue();

    boolean booleanValue();

    void release();

    void protect();

    void unprotect();

    <T> T jsonValueOf(Type classOfT);

    boolean isString();

    boolean isNumber();

    boolean isBoolean();

    boolean isFunction();

    boolean isNull();

    boolean isValid();

    JSContext getJSContext();

    long getIdentify();
}
