/*
 * Receives a result as a nullable URL plus a non-null map of named values.
 */
package com.didi.blank.monitor;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBMResultCallBack {
    void onResult(@Nullable String url, @NotNull HashMap<String, Object> map);
}
