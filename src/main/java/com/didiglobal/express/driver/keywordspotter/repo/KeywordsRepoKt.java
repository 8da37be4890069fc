package com.didiglobal.express.driver.keywordspotter.repo;

import org.jetbrains.annotations.NotNull;

/**
 * Apollo config key. Changing the string reads a different entry.
 */
public final class KeywordsRepoKt {
    @NotNull
    public static final String APOLLO_KEY = "freight_keyword_config";
}
