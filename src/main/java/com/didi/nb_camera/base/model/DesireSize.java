package com.didi.nb_camera.base.model;

/**
 * The preview/picture size a camera screen asks for.
 */
public class DesireSize {
    public final int width;
    public final int height;

    public DesireSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
