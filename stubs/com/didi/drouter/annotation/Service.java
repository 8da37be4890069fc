// Stand-in for DRouter (com.didi.drouter): marks an implementation of a service interface.
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    Class<?>[] function();

    String[] alias() default {};

    int priority() default 0;

    int cache() default 0;
}
