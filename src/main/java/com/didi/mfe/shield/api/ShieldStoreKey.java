package com.didi.mfe.shield.api;

import org.jetbrains.annotations.NotNull;

/** The key store of one user of one app, under a root folder. */
public interface ShieldStoreKey {

    void init(@NotNull String rootPath, @NotNull String appId, @NotNull String userId);

    void destroy();
}
