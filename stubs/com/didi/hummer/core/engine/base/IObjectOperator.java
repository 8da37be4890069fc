// Stand-in for the Hummer SDK (com.didi.hummer): property access and function calls on a script object.
package com.didi.hummer.core.engine.base;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;

public interface IObjectOperator {
    Object callFunction(String jsMethodName, Object... args);

    JSValue getJSValue(String prop);

    boolean getBoolean(String prop);

    double getDouble(String prop);

    int getInt(String prop);

    long getLong(String prop);

    String getString(String prop);

    void set(String prop, Number value);

    void set(String prop, String value);

    void set(String prop, boolean value);

    void set(String prop, Object value);

    void set(String prop, JSCallback value);

    void set(String prop, JSValue value);
}
