/*
 * Holds one string constant that serves as the key for the bundle manager's environment state.
 */
package com.draberio.bundle.manager.env;

import org.jetbrains.annotations.NotNull;

public final class DRNBundleEnvActivityKt {

    @NotNull
    public static final String KEY_DRN_BUNDLE_MANAGER_ENV_STATE = "drn_bundle_manager_env_state";
}
