package com.didichuxing.foundation.spi.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a provider of one or more services. ServiceRegistry lists the marked classes; ServiceLoader
 * reads alias and priority from this annotation at run time.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceProvider {

    /**
     * The services this class provides.
     */
    Class<?>[] value();

    /**
     * The name ServiceLoader.load(service, alias) finds this provider under.
     */
    String alias() default "";

    /**
     * Providers load in ascending priority; equal priorities keep the registry's order.
     */
    int priority() default 0;
}
