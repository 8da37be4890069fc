/*
 * Host hook that supplies the current environment code and description.
 */
package com.didi.freight.feedback;

import org.jetbrains.annotations.NotNull;

public interface EnvCallback {

    int getEnvCode();

    @NotNull
    String getEnvInfo();
}
