/*
 * Reads a field declared directly on clazz (inherited fields are not found), with access checks
 * turned off; a static field takes a null instance.
 */
package com.didi.ph.amp.utils;

import java.lang.reflect.Field;

public class ReflectUtil {

    /**
     * get value of a declared field of instance in class
     */
    public static Object getFieldValue(Class clazz, Object instance, String propertyName) {
        Object fieldValue = null;
        try {
            Field field = clazz.getDeclaredField(propertyName);
            field.setAccessible(true);
            fieldValue = field.get(instance);
        } catch (Exception e) {
            // Any failure is printed and null is returned, so null also means missing or
            // unreadable.
            e.printStackTrace();
        }
        return fieldValue;
    }
}
