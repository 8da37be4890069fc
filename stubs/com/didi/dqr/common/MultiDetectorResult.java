/* Stand-in for the maker's dqr QR library (a ZXing fork): the located codes of one frame; success when at least one was found with its bits. */
package com.didi.dqr.common;

import java.util.ArrayList;
import java.util.List;

public class MultiDetectorResult {
    public final List<DetectorResult> detectorResults = new ArrayList<>();
    private final boolean success;

    public MultiDetectorResult(DetectorResult result, boolean success) {
        detectorResults.add(result);
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
