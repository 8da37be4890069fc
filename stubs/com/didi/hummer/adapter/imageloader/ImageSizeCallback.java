// Stand-in for the Hummer SDK (com.didi.hummer): receives an image's size.
package com.didi.hummer.adapter.imageloader;

public interface ImageSizeCallback {
    void onSizeReady(int width, int height);
}
