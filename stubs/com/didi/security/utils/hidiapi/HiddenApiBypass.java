// Stand-in for the security SDK's hidden-API bypass: f(class, name) looks the declared field up by
// plain reflection (the host here doesn't restrict non-SDK fields); NoSuchFieldException when absent.
package com.didi.security.utils.hidiapi;

import java.lang.reflect.Field;

public final class HiddenApiBypass {

    private HiddenApiBypass() {
    }

    public static Field f(Class<?> clazz, String name) throws NoSuchFieldException {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
