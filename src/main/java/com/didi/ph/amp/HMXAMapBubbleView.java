/*
 * A Hummer View whose native content is inflated from the amap_info_window_bubble layout instead
 * of built in code; the constructor passes the context, script object and id straight to View.
 */
package com.didi.ph.amp;

import android.content.Context;
import android.view.LayoutInflater;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.component.view.View;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;

@Component("HMXAMapBubbleView")
public class HMXAMapBubbleView extends View {

    public HMXAMapBubbleView(HummerContext hummerContext, JSValue jsValue, String viewId) {
        super(hummerContext, jsValue, viewId);
    }

    @Override
    protected HummerLayout createViewInstance(Context context) {
        // The layout is inflated with no parent, and its root element must be a HummerLayout or
        // the cast fails.
        return (HummerLayout) LayoutInflater.from(context).inflate(R.layout.amap_info_window_bubble, null);
    }
}
