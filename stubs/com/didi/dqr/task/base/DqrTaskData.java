/* Stand-in for the maker's dqr QR library (a ZXing fork): what the pipeline steps hand on: the image, the options and the detection. */
package com.didi.dqr.task.base;

import com.didi.dqr.BinaryBitmap;
import com.didi.dqr.DecodeOptions;
import com.didi.dqr.common.MultiDetectorResult;

public class DqrTaskData {
    private final BinaryBitmap bitmap;
    private final DecodeOptions decodeOptions;
    private MultiDetectorResult detectorResult;

    public DqrTaskData(BinaryBitmap bitmap, DecodeOptions decodeOptions) {
        this.bitmap = bitmap;
        this.decodeOptions = decodeOptions;
    }

    public BinaryBitmap getBitmap() {
        return bitmap;
    }

    public DecodeOptions getDecodeOptions() {
        return decodeOptions;
    }

    public void setDetectorResult(MultiDetectorResult detectorResult) {
        this.detectorResult = detectorResult;
    }
}
