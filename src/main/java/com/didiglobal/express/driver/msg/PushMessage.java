package com.didiglobal.express.driver.msg;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//@PushMessage 可以放到类／接口上／参数上．不能放在方法上
@Target({ElementType.TYPE, ElementType.PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface PushMessage {
    //推送业务的CMD
    int cmd() default 0;
}
