/*
 * Callback contract for removing a container's execution; the activity may be null, but a
 * container is always passed.
 */
package com.didi.drn.core;

import android.app.Activity;

import com.didi.drn.api.core.DRNContainer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RemoveExecutionHandler {
    void removeExecution(@Nullable Activity activity, @NotNull DRNContainer container);
}
