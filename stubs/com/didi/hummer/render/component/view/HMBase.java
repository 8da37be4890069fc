// Stand-in for the Hummer SDK (com.didi.hummer): base of a native view exported to Hummer scripts.
package com.didi.hummer.render.component.view;

import android.content.Context;
import android.view.View;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.YogaNodeFactory;

public abstract class HMBase<T extends View> {
    protected HummerContext mHummerContext;
    protected JSValue mJSValue;
    protected String mViewID;
    private final T mView;
    private YogaNode mYogaNode;

    public HMBase(HummerContext context, JSValue jsValue, String viewID) {
        mHummerContext = context;
        mJSValue = jsValue;
        mViewID = viewID;
        mView = createViewInstance(context);
    }

    protected abstract T createViewInstance(Context context);

    public T getView() {
        return mView;
    }

    public JSValue getJSValue() {
        return mJSValue;
    }

    public String getViewID() {
        return mViewID;
    }

    public Context getContext() {
        return mHummerContext;
    }

    /** The layout node of this view; Yoga is native, so it is made only when asked for. */
    public YogaNode getYogaNode() {
        if (mYogaNode == null) {
            mYogaNode = YogaNodeFactory.create();
        }
        return mYogaNode;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }
}
