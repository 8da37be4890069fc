/*
 * Host-supplied queries and storage for the bundle downloader: whether a bundle is already local,
 * whether offline use is allowed, a bundle's dependency names, and saving or deleting key-value
 * parameters.
 */
package com.didi.drn.download.pkg.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IBDParamProvider {

    boolean hasLocalBundle(@NotNull String name, @NotNull String hash, long bundleId);

    boolean isOfflineAllowed();

    @Nullable
    List<String> getBundleDependencies(@NotNull String name);

    void saveParam(@NotNull String key, @NotNull String value);

    void deleteParam(@NotNull String key, @NotNull String value);

    public static final class DefaultImpls {
        /**
         * Fills in omitted arguments: mask bit value 4 marks bundleId as omitted and sets it to 0,
         * so mask 4 checks name and hash with id 0; a non-null marker throws
         * UnsupportedOperationException.
         */
        public static boolean hasLocalBundle(IBDParamProvider provider, String name, String hash, long bundleId, int defaultMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: hasLocalBundle");
            }
            if ((defaultMask & 4) != 0) {
                bundleId = 0;
            }
            return provider.hasLocalBundle(name, hash, bundleId);
        }
    }
}
