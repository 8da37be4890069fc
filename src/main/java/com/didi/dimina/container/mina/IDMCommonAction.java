package com.didi.dimina.container.mina;

import androidx.annotation.Nullable;

/**
 * 定义一个通用的回调接口。
 * 实现该接口的类可以提供一个回调方法，在特定的事件或条件发生时被调用。
 *
 * @param <T> 该参数可以是任何类型，代表要返回的数据的类型
 */
public interface IDMCommonAction<T> {

    /**
     * 当回调事件触发时被调用的方法。
     *
     * @param t 回调时提供的数据，可以为 null。
     */
    void onCallback(@Nullable T t);
}
