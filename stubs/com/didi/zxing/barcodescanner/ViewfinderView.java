// Stand-in for the maker's scanner library (com.didi.zxing.barcodescanner): the scan frame over the
// preview (zxing-android-embedded's); setAnimeFlag turns its moving scan line on or off.
package com.didi.zxing.barcodescanner;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimeFlag(boolean animate) {
        setLaserVisibility(animate);
    }
}
