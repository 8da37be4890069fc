// Stand-in for DRouter (com.didi.drouter): creates instances by reflection.
package com.didi.drouter.utils;

public class ReflectUtil {
    /** A new instance made by the class's no-argument constructor, or null when that fails. */
    public static Object getInstance(Class<?> clazz) {
        try {
            java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
