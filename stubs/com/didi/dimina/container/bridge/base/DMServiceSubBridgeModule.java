/* Stand-in for the mini-program container SDK (outside code): marks a sub bridge module of the
 * service layer. */
package com.didi.dimina.container.bridge.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DMServiceSubBridgeModule {
    int level() default 0;

    boolean preCreateInstance() default false;
}
