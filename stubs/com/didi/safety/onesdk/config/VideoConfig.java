// Stand-in for the onesdk camera SDK's recording settings (one per video file).
package com.didi.safety.onesdk.config;

public class VideoConfig {
    public boolean enableCameraFingurePrint;
    /** Length in ms. */
    public int videoLength;
    public int temperatureRGBStart;
    public int temperatureRGBEnd;
    public int temperatureStart;
    public int temperatureEnd;
    public long timeStart;
    public long timeEnd;
}
