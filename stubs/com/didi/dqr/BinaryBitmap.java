/* Stand-in for the maker's dqr QR library (a ZXing fork): a binarized image, by ZXing core. */
package com.didi.dqr;

import com.didi.dqr.common.BitMatrix;
import com.didi.dqr.common.HybridBinarizer;

public final class BinaryBitmap {
    public final com.google.zxing.BinaryBitmap bitmap;

    public BinaryBitmap(HybridBinarizer binarizer) {
        bitmap = new com.google.zxing.BinaryBitmap(binarizer.binarizer);
    }

    public BitMatrix getBlackMatrix() throws NotFoundException {
        try {
            return new BitMatrix(bitmap.getBlackMatrix());
        } catch (com.google.zxing.NotFoundException e) {
            throw new NotFoundException("no black matrix");
        }
    }
}
