/* Stand-in for the foundation SDK: converts one kind of object into another; its two types are read from the subclass. */
package com.didichuxing.foundation.util;

import java.lang.reflect.Type;

public abstract class Converter<O, T> {

    public final Type originType;
    public final Type targetType;

    protected Converter() {
        final Type[] types = TypeResolver.getSuperclassTypeParameters(getClass());
        originType = types[0];
        targetType = types[1];
    }

    public abstract T convert(O dependency, Object... args);
}
