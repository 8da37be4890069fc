/*
 * Hooks for engine lifecycle events: destroy, render success and resume each take a callback that
 * receives a DPFpsInfo, while backgrounding takes none.
 */
package com.didi.drn.debugpanel.floatwindow.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface DPEngineStateListener {
    void onDestroy(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void onRenderSuccess(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void onResume(@NotNull Function1<? super DPFpsInfo, Unit> listener);

    void onBackground();
}
