// Stand-in for the Hummer SDK (com.didi.hummer): receives a loaded drawable.
package com.didi.hummer.adapter.imageloader;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
    void a(Drawable drawable);
}
