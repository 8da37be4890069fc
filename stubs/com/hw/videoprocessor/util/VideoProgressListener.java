/* Stand-in for the VideoProcessor library (not served by the registry): progress from 0 to 1. */
package com.hw.videoprocessor.util;

public interface VideoProgressListener {
    void onProgress(float progress);
}
