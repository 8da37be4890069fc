/* Stand-in for the maker's dqr QR library (a ZXing fork): retries a failed detection harder (ZXing core with TRY_HARDER). */
package com.didi.dqr.qrcode.decoder;

import com.didi.dqr.DecodeHintType;
import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.DetectorResult;
import com.didi.dqr.common.MultiDetectorResult;
import com.didi.dqr.qrcode.detector.Detector;

import java.util.EnumMap;
import java.util.Map;

public class AutoCompleDetector {
    private final BitMatrix image;

    public AutoCompleDetector(BitMatrix image) {
        this.image = image;
    }

    public MultiDetectorResult complete(DetectorResult failed) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        return new Detector(image).detect(hints);
    }
}
