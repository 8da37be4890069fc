/*
 * Host hook that checks whether a toggle, or a named value under it, is on.
 */
package com.didi.freight.feedback;

import org.jetbrains.annotations.NotNull;

public interface ApolloCallback {
    boolean checkToggle(@NotNull String toggleId);

    boolean checkToggleValue(@NotNull String toggleId, @NotNull String valueName);
}
