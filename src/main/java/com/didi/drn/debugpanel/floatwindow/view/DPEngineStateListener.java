package com.didi.drn.debugpanel.floatwindow.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface DPEngineStateListener {
    /**
     * Each listener takes a DPFpsInfo and returns Unit, so Kotlin lambdas can be passed directly.
     */
    void addFpsListener(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void addFpsSampleListener(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void addFpsDropListener(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void onBackground();
}
