package com.didiglobal.rabbit.util;

import java.lang.reflect.Field;

/**
 * Reflection helpers for the fields Rabbit replaces on OkHttp objects.
 */
public class ClassUtil {

    /**
     * Sets the named field, declared on the target's class or one of its superclasses, even when
     * it is private or final.
     *
     * @throws IllegalStateException when no such field exists or it cannot be set
     */
    public static void setField(String name, Object target, Object value) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                final Field field = cls.getDeclaredField(name);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("cannot set " + name + " on " + target.getClass().getName(), e);
            }
        }
        throw new IllegalStateException("no field " + name + " on " + target.getClass().getName());
    }
}
