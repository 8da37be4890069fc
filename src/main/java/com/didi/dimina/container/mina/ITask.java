/*
 * Holds one nullable value that callers read and replace.
 */
package com.didi.dimina.container.mina;

import org.jetbrains.annotations.Nullable;

public interface ITask<T> {
    @Nullable T getValue();

    void setValue(@Nullable T value);
}
