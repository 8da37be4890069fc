/*
 * Annotation for methods and parameters, kept only in source, whose int constants CURRENT, MAIN
 * and BACKGROUND name thread choices.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.PARAMETER})
@Retention(RetentionPolicy.SOURCE)
public @interface Thread {
    int CURRENT = 0;

    int MAIN = 1;

    int BACKGROUND = 2;
}
