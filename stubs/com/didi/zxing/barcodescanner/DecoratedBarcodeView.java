// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): the scanner view
// (preview, frame, status), zxing-android-embedded's; a layout given by zxing_scanner_layout
// replaces the default one.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {
    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
