/* Stand-in for the foundation SDK: RPC service annotation (read by RpcServiceFactory): the body's serializer. */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Serializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Serialization {
    @SuppressWarnings("rawtypes")
    Class<? extends Serializer> value();
}
