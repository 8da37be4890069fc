/*
 * Holds a single constant key string, GRAY_APOLLO_KEY, for keyword spotting code.
 */
package com.didiglobal.express.driver.keywordspotter;

import org.jetbrains.annotations.NotNull;

public final class KeywordEntranceKt {
    @NotNull
    public static final String GRAY_APOLLO_KEY = "freight_keyword_grayV2";
}
