/*
 * Callback that receives a non-null Type when network quality changes.
 */
package com.didiglobal.teemo;

import org.jetbrains.annotations.NotNull;

public interface WeakNetChangeListener {

    void onWeakNetChange(@NotNull Type type);
}
