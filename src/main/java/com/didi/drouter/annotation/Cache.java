/*
 * Method annotation kept only in source, whose constants name cache modes. InterceptorLoader
 * caches strongly for CACHE_STRONG and weakly for CACHE_WEAK, and otherwise not at all.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.SOURCE)
public @interface Cache {
    int CACHE_NONE = 0;

    /**
     * <b>Weak Reference Cache</b>
     */
    int CACHE_WEAK = 1;

    /**
     * <b>Strong Reference Cache</b>
     */
    int CACHE_STRONG = 2;
}
