/* Stand-in for the maker's dqr QR library (a ZXing fork): barcode formats, the same names as ZXing's, handed on to ZXing core. */
package com.didi.dqr;

public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, MAXICODE, PDF_417, QR_CODE, RSS_14,
    RSS_EXPANDED, UPC_A, UPC_E, UPC_EAN_EXTENSION;

    public com.google.zxing.BarcodeFormat toZxing() {
        return com.google.zxing.BarcodeFormat.valueOf(name());
    }

    public static BarcodeFormat of(com.google.zxing.BarcodeFormat format) {
        return valueOf(format.name());
    }
}
