/*
 * Holds one process-wide coroutine scope on the IO dispatcher, created once in the static
 * initializer and reached through the singleton INSTANCE or getScope.
 */
package com.didi.drn.download.pkg.taskqueue;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import org.jetbrains.annotations.NotNull;

public final class CoroutineScopeManager {
    
    @NotNull
    public static final CoroutineScopeManager INSTANCE;
    
    // Shared scope backed by a supervisor job, so one failing child does not cancel the others
    @NotNull
    public static final CoroutineScope scope;
    static {
        CoroutineScopeManager coroutinescopemanager = new CoroutineScopeManager();
        INSTANCE = coroutinescopemanager;
        scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    }
    
    /**
     * Cancels the shared scope's job; because the scope field is final and never rebuilt, any
     * coroutine launched in it after this call is cancelled at once.
     */
    public final void cancel() {
        CoroutineScopeKt.cancel(scope, null);
    }
    
    @NotNull
    public final CoroutineScope getScope() {
        return CoroutineScopeManager.scope;
    }
}
