/* Stand-in for the maker's dqr QR library (a ZXing fork): a decoded barcode: its text, format and points. */
package com.didi.dqr;

public class Result {
    private final String text;
    private final BarcodeFormat format;
    private final ResultPoint[] resultPoints;

    public Result(String text, BarcodeFormat format, ResultPoint[] resultPoints) {
        this.text = text;
        this.format = format;
        this.resultPoints = resultPoints;
    }

    public String getText() {
        return text;
    }

    public BarcodeFormat getBarcodeFormat() {
        return format;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    @Override
    public String toString() {
        return text;
    }
}
