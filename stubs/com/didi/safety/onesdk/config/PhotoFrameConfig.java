// Stand-in for the onesdk camera SDK's frame layout: where the photo frame lies on the preview.
package com.didi.safety.onesdk.config;

public class PhotoFrameConfig {
    public float leftMargin;
    public float topMargin;
    public float rightMargin;
    public float bottomMargin;
    public float offsetY;
}
