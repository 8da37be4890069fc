/*
 * One step of the package chain; the implementations shown update the shared InterceptorConfig in
 * place and return it.
 */
package com.didi.dimina.container.secondparty.bundlev2.task;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.secondparty.bundle.chain.InterceptorConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PackageTask {

    @Nullable
    Object intercept(@Nullable DMMina app, @NotNull InterceptorConfig config, @NotNull String context, @NotNull Continuation<? super InterceptorConfig> continuation);
}
