/*
 * Loader contract in Kotlin suspend form: the method returns either a value or a suspension
 * marker, and resumes the continuation once loading completes.
 */
package com.draberio.bundle.manager.core.loader;

import com.draberio.bundle.manager.core.loader.model.BundleLoadParams;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBundleLoader {

    @Nullable
    Object loadBundle(@NotNull BundleLoadParams bundleLoadParams, @NotNull Continuation<? super Unit> continuation);
}
