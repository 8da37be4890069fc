/*
 * Adds no behaviour to TextureView. The shorter constructors chain to the three-argument one with
 * a null attribute set and a zero default style.
 */
package com.didi.nb_camera.camera2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CameraTwoView extends TextureView {
    public CameraTwoView(@NonNull final Context context) {
        this(context, null);
    }

    public CameraTwoView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraTwoView(@NonNull final Context context, @Nullable final AttributeSet attrs,
                         final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
