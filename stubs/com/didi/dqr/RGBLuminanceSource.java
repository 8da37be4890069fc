/* Stand-in for the maker's dqr QR library (a ZXing fork): luminance of ARGB pixels, by ZXing core. */
package com.didi.dqr;

public final class RGBLuminanceSource {
    public final com.google.zxing.RGBLuminanceSource source;

    public RGBLuminanceSource(int width, int height, int[] pixels) {
        source = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
    }
}
