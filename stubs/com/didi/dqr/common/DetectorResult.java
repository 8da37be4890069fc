/* Stand-in for the maker's dqr QR library (a ZXing fork): one located code: its finder points. */
package com.didi.dqr.common;

import com.didi.dqr.ResultPoint;

public class DetectorResult {
    private final ResultPoint[] points;

    public DetectorResult(ResultPoint[] points) {
        this.points = points;
    }

    public ResultPoint[] getPoints() {
        return points;
    }
}
