/*
 * Generic contract for holding one nullable data value that is set and read back.
 */
package com.didi.blank.monitor.common;

import org.jetbrains.annotations.Nullable;

public interface ITask<T> {

    void setData(@Nullable T data);

    @Nullable
    T getData();
}
