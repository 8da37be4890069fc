/*
 * Link in a chain of bundle download steps: chainWith attaches the next link, getNext returns it
 * or null at the end, and proceed is a suspending step that yields a BundleDownloadResult.
 */
package com.didi.drn.download.pkg.base;

import com.didi.drn.download.pkg.model.BundleDownloadResult;
import com.didi.drn.download.pkg.model.ChainRequest;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBundleDownloadChain {

    @NotNull
    IBundleDownloadChain chainWith(@NotNull IBundleDownloadChain nextChain);

    @Nullable
    IBundleDownloadChain getNext();

    @Nullable
    Object proceed(@NotNull ChainRequest request, @NotNull Continuation<? super BundleDownloadResult> continuation);

}
