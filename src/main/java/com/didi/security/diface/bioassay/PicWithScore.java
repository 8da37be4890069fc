package com.didi.security.diface.bioassay;

/**
 * A face picture the liveness check kept: its RGBA pixels, size, face box, the engine's quality
 * and attack scores, and the screen colour and light level it was taken under.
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
    public float qualityScore;
    public float attackScore;
    /** the colour the screen showed (colourful liveness) */
    public int color;
    public int lightLevel;
    public Extra extra;
}
