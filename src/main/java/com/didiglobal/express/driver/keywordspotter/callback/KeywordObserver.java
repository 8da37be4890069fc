/*
 * Single-method callback that receives a non-null raw text string through onResult.
 */
package com.didiglobal.express.driver.keywordspotter.callback;

import org.jetbrains.annotations.NotNull;

public interface KeywordObserver {

    void onResult(@NotNull String rawTxt);

}
