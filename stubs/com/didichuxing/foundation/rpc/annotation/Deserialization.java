/* Stand-in for the foundation SDK: RPC service annotation (read by RpcServiceFactory): the response's deserializer. */
package com.didichuxing.foundation.rpc.annotation;

import com.didichuxing.foundation.io.Deserializer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Deserialization {
    @SuppressWarnings("rawtypes")
    Class<? extends Deserializer> value();
}
