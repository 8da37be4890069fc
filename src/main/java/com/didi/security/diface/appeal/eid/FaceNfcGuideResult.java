package com.didi.security.diface.appeal.eid;

import java.io.Serializable;

/**
 * Result of the NFC guide request: the page's title and hint, the card picture and the colours.
 * Handed to FaceNfcGuideActivity as an intent extra.
 */
public class FaceNfcGuideResult implements Serializable {
    public String cardImgDesc;
    public String hintWriting;
    public String previewUrl;
    public ViewColor viewColor;

    public static class ViewColor implements Serializable {
        public String themeColor;
        public String gradientStartColor;
        public String gradientEndColor;
    }
}
