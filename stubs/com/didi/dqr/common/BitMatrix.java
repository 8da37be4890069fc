/* Stand-in for the maker's dqr QR library (a ZXing fork): a 2D bit matrix: f(x, y) reads a bit, p() is the width, j() the height. */
package com.didi.dqr.common;

public final class BitMatrix {
    public final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean f(int x, int y) {
        return matrix.get(x, y);
    }

    public int p() {
        return matrix.getWidth();
    }

    public int j() {
        return matrix.getHeight();
    }
}
