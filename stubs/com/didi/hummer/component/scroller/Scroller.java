// Stand-in for the Hummer SDK (com.didi.hummer): the script's "Scroller", a scrolling container.
package com.didi.hummer.component.scroller;

import android.content.Context;
import android.widget.ScrollView;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

public class Scroller extends HMBase<ScrollView> {
    public Scroller(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected ScrollView createViewInstance(Context context) {
        return new ScrollView(context);
    }
}
