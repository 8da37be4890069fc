/*
 * Navigation contract for the debug panel: push opens a route with optional parameters, and pop
 * goes back.
 */
package com.didi.drn.debugpanel;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IDebugPanelRouter {

    public abstract void push(@NotNull String route, @Nullable Map<String, ? extends Object> params);

    public abstract void pop();

    public static final class DefaultImpls {
        /**
         * Fills in omitted arguments before delegating: when the mask has bit value 2 set, params
         * is replaced by null, so mask 2 calls push(route, null); a non-null marker is rejected
         * with UnsupportedOperationException.
         */
        public static void push(IDebugPanelRouter router, String route, Map params, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: push");
            }
            if ((defaultMask & 2) != 0) {
                params = null;
            }
            router.push(route, params);
        }
    }

}
