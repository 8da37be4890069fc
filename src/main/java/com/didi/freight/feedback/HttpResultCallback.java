/*
 * Receives the outcome of a host request: a code, a switch flag and an optional string.
 */
package com.didi.freight.feedback;

import org.jetbrains.annotations.Nullable;

public interface HttpResultCallback {

    void onResult(int result, boolean switchOn, @Nullable String uResult);

    final class DefaultImpls {
        // Kotlin 默认参数的桥接方法
        public static void onResult$default(HttpResultCallback callback, int result, boolean switchOn, String uResult, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onResult");
            }
            // Each mask bit replaces one argument with its default: bit 1 sets result to 0, bit 2
            // sets switchOn to false, bit 4 sets uResult to null; for example, mask 6 passes
            // result as given, false and null.
            callback.onResult((mask & 1) != 0 ? 0 : result, (mask & 2) != 0 ? false : switchOn, (mask & 4) != 0 ? null : uResult);
        }
    }
}
