/*
 * Receives the result string once a feedback flow finishes.
 */
package com.didi.freight.feedback;

import org.jetbrains.annotations.NotNull;

public interface FeedbackCallback {

    void onFeedbackResult(@NotNull String result);
}
