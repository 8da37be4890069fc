/*
 * Contract for turning a route URI string and an optional query Bundle into a non-null fragment
 * argument Bundle.
 */
package com.didiglobal.express.driver.v2.router;

import android.os.Bundle;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FragmentArgsBuilder {

    @NotNull
    Bundle buildArgs(@NotNull String uriString, @Nullable Bundle queryArgs);

}
