/* Stand-in for the maker's dqr QR library (a ZXing fork): local-threshold binarizer, by ZXing core. */
package com.didi.dqr.common;

import com.didi.dqr.RGBLuminanceSource;

public final class HybridBinarizer {
    public final com.google.zxing.common.HybridBinarizer binarizer;

    public HybridBinarizer(RGBLuminanceSource source) {
        binarizer = new com.google.zxing.common.HybridBinarizer(source.source);
    }
}
