/*
 * Joins two optional strings with an underscore, dropping any part that is null or blank, through
 * one shared instance.
 */
package com.didi.drn.container;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DRNTracePageShortBuilder {
    @NotNull
    public static final DRNTracePageShortBuilder INSTANCE = new DRNTracePageShortBuilder();

    /**
     * Blank or null parts are first set to null, so ("a", "b") gives "a_b", (" ", "b") gives "b",
     * ("a", null) gives "a" and two blank parts give null.
     */
    public final @Nullable String joinNonBlank(@Nullable String first, @Nullable String second) {
        if (first == null || StringsKt.isBlank(first)) {
            first = null;
        }
        if (second == null || StringsKt.isBlank(second)) {
            second = null;
        }
        if (first != null && second != null) {
            return first + "_" + second;
        } else if (second != null) {
            return second;
        } else {
            return first;
        }
    }
}
