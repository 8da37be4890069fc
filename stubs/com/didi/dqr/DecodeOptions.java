/* Stand-in for the maker's dqr QR library (a ZXing fork): what one decode looks for (formats, charset, extra hints) and the scanner's auto-zoom hook. */
package com.didi.dqr;

import android.graphics.Rect;

import java.util.Collection;
import java.util.Map;

public class DecodeOptions {
    public Map<DecodeHintType, ?> baseHints;
    public Collection<BarcodeFormat> decodeFormats;
    public String characterSet;
    public Rect prevRect;
    public IAutoZoomListener autoZoomListener;

    public interface IAutoZoomListener {
        /** Returns true when the preview zooms in, so this frame's decode is dropped. */
        boolean onAutoZoom(Rect prevRect, float distance);
    }
}
