/*
 * Runtime-visible annotation for request classes or parameters that names a remote api, with its
 * version defaulting to 1.0.0.
 */
package com.didiglobal.express.driver.http.kop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.PARAMETER})
public @interface KopRequest {

    String api() default "";

    String ver() default "1.0.0";
}
