/* Stand-in for the maker's dqr QR library (a ZXing fork): locates a QR code in a bit matrix with ZXing core's detector. */
package com.didi.dqr.qrcode.detector;

import com.didi.dqr.DecodeHintType;
import com.didi.dqr.ResultPoint;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;

import java.util.Map;

public class Detector {
    private final BitMatrix image;

    public Detector(BitMatrix image) {
        this.image = image;
    }

    public MultiDetectorResult detect(Map<?, ?> hints) {
        try {
            com.google.zxing.common.DetectorResult r = new com.google.zxing.qrcode.detector.Detector(image.matrix).detect(DecodeHintType.toZxing(hints));
            return new MultiDetectorResult(new DetectorResult(ResultPoint.fromZxing(r.getPoints())), true);
        } catch (com.google.zxing.ReaderException e) {
            return new MultiDetectorResult(new DetectorResult(null), false);
        }
    }
}
