/* Stand-in for the foundation SDK: RPC service annotation (read by RpcServiceFactory): an HTTP Get; headers are "Name: value". */
package com.didichuxing.foundation.net.rpc.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Get {
    String contentType() default "";

    String[] headers() default {};
}
