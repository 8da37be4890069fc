/* Stand-in for the QR scanning library (outside code): the camera preview with its viewfinder. A
 * camera is a device: this view shows nothing and only keeps the formats it is told to decode. */
package com.didi.zxing.zxingbarcode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.dqr.BarcodeFormat;

import java.util.ArrayList;
import java.util.Collection;

public class DecoratedBarcodeView extends FrameLayout {
    private final Collection<BarcodeFormat> decodeFormats = new ArrayList<>();
    private boolean statusTextShown = true;

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecodeFormats(Collection<BarcodeFormat> formats) {
        decodeFormats.clear();
        decodeFormats.addAll(formats);
    }

    public Collection<BarcodeFormat> getDecodeFormats() {
        return decodeFormats;
    }

    /** Shows or hides the status text under the viewfinder. */
    public void d(boolean show) {
        statusTextShown = show;
    }
}
