package com.didi.drouter.visible;

import com.didi.drouter.router.Request;

/**
 * 用Request判断是否进行跳转切面校验
 */
public interface IVisibleTransition {

    /**
     * 进行跳转的切面判断
     *
     * @param request 跳转请求
     * @param targetClass 跳转的目标类
     */
    boolean shouldTransition(Request request, Class targetClass, Object target);

}
