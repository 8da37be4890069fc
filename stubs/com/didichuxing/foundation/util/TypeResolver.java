/* Stand-in for the foundation SDK: reads generic type arguments that erasure keeps in class signatures. */
package com.didichuxing.foundation.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public final class TypeResolver {
    private TypeResolver() {
    }

    /** The first type argument of the object's generic superclass. */
    public static Type getSuperclassTypeParameter(Object o) {
        return getSuperclassTypeParameters(o instanceof Class ? (Class<?>) o : o.getClass())[0];
    }

    /** The type arguments of the class's generic superclass. */
    public static Type[] getSuperclassTypeParameters(Class<?> clazz) {
        final Type superclass = clazz.getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalArgumentException(clazz + " has no type parameters on its superclass");
        }
        return ((ParameterizedType) superclass).getActualTypeArguments();
    }

    /**
     * The type argument that {@code type} gives to the type parameter {@code index} of {@code
     * target} (a class or interface it extends or implements), or null when it leaves it open.
     */
    public static Type resolve(Type type, Class<?> target, int index) {
        if (type instanceof ParameterizedType) {
            final ParameterizedType pt = (ParameterizedType) type;
            final Class<?> raw = (Class<?>) pt.getRawType();
            if (raw == target) {
                return pt.getActualTypeArguments()[index];
            }
            final Type found = resolveInSupertypes(raw, target, index);
            if (found instanceof TypeVariable) {
                final TypeVariable<?>[] vars = raw.getTypeParameters();
                for (int i = 0; i < vars.length; i++) {
                    if (vars[i].equals(found)) {
                        return pt.getActualTypeArguments()[i];
                    }
                }
            }
            return found;
        }
        if (type instanceof Class) {
            return type == target ? null : resolveInSupertypes((Class<?>) type, target, index);
        }
        return null;
    }

    private static Type resolveInSupertypes(Class<?> raw, Class<?> target, int index) {
        for (Type itf : raw.getGenericInterfaces()) {
            final Type found = resolve(itf, target, index);
            if (found != null) {
                return found;
            }
        }
        final Type superclass = raw.getGenericSuperclass();
        return superclass == null ? null : resolve(superclass, target, index);
    }
}
