/* Stand-in for the maker's dqr QR library (a ZXing fork): a point found in the image. */
package com.didi.dqr;

public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }

    public static float distance(ResultPoint a, ResultPoint b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    public static ResultPoint[] fromZxing(com.google.zxing.ResultPoint[] points) {
        if (points == null) {
            return null;
        }
        ResultPoint[] out = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            out[i] = points[i] == null ? null : new ResultPoint(points[i].getX(), points[i].getY());
        }
        return out;
    }
}
