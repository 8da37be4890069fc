/*
 * Host hook that performs a request described by a map and reports back.
 */
package com.didi.freight.feedback;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface HttpCallback {

    void request(@NotNull Map<String, ? extends Object> schemeMap, @NotNull HttpResultCallback callback);
}
