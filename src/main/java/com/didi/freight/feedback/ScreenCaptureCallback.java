package com.didi.freight.feedback;

import org.jetbrains.annotations.Nullable;

public interface ScreenCaptureCallback {

    /**
     * The result may be null, so implementations must check it.
     */
    void onCaptured(@Nullable String result);
}
