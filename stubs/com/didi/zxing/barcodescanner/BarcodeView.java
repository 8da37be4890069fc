// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): the camera preview that
// decodes; zxing-android-embedded's BarcodeView does the work.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class BarcodeView extends com.journeyapps.barcodescanner.BarcodeView {
    public BarcodeView(Context context) {
        super(context);
    }

    public BarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
