// Stand-in for the Hummer SDK (com.didi.hummer): the container that holds a page's native views.
// Hummer lays children out with Yoga (native); here the children are stacked as in a FrameLayout.
package com.didi.hummer.render.style;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.didi.hummer.render.component.view.HMBase;

public class HummerLayout extends FrameLayout {
    public HummerLayout(Context context) {
        super(context);
    }

    public HummerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HummerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The layout node of the container. Hummer lays out with Yoga, which is native and absent
     * here, so the container has none.
     */
    public com.facebook.yoga.YogaNode getYogaNode() {
        return null;
    }

    /** Adds a Hummer view's native view. */
    public void a(HMBase child) {
        if (child != null && child.getView() != null) {
            addView(child.getView());
        }
    }

    /** Removes a Hummer view's native view. */
    public void j(HMBase child) {
        if (child != null && child.getView() != null) {
            removeView(child.getView());
        }
    }
}
