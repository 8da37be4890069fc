/* Stand-in for the foundation SDK: RPC service annotation (read by RpcServiceFactory): interceptors of a service or method. */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Interception {
    @SuppressWarnings("rawtypes")
    Class<? extends RpcInterceptor>[] value();
}
