package com.didi.security.diface.bioassay;

/**
 * A face picture the liveness check kept: its RGBA pixels, size, face box and quality score.
 */
public class PicWithScore {

    /** How the picture was taken. */
    public static class Extra {
        /** rotation of the picture, in degrees */
        public int degree;
    }

    public byte[] rgba;
    public int width;
    public int height;
    /** the face box */
    public int x1, y1, x2, y2;
    public float score;
    public Extra extra;
}
