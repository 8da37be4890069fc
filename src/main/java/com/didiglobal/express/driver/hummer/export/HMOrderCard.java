/*
 * Exposes a collapsible, scrollable card to Hummer JavaScript: onCreate puts a HummerLayout inside
 * the NestedScroller's scroller, and JS calls then add or remove children in that layout, replace
 * the header view, or pass sizing, margin, colour and expand/collapse requests straight to the
 * NestedScroller. The layout field is set only in onCreate, so appendChild, removeChild and
 * removeAll depend on onCreate having run first. State changes that the scroller reports go back
 * to JS through the callback given to setStateCallback.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerLayout;
import com.didiglobal.express.driver.utils.UIUtils;

@Component("HMOrderCard")
public class HMOrderCard extends HMBase<NestedScroller> {
    /**
     * Body content container inside the scroller; it stays null until initScrollView runs from
     * onCreate.
     */
    private HummerLayout layout;

    public HMOrderCard(HummerContext hummerContext, JSValue jsValue, String s) {
        super(hummerContext, jsValue, s);
    }

    /**
     * Makes the layout the scroller's content, so children passed from JS scroll inside the card
     * body while the header stays separate.
     */
    private void initScrollView() {
        layout = new HummerLayout(getContext());
        getView().getScroller().addView(layout);
        getView().getScroller().setVerticalScrollBarEnabled(false);
    }

    @JsMethod("appendChild")
    public void appendChild(HMBase child) {
        // Marks this component's Yoga node dirty so the next layout pass measures the card again
        // with the new child.
        getYogaNode().dirty();
        layout.a(child);
    }

    @JsMethod("closeCard")
    public void closeCard() {
        getView().collapse();
    }

    @JsMethod("defaultCard")
    public void defaultCard() {
        getView().showDefault();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any appendChild, removeChild or removeAll call, because those use the
        // layout created here.
        initScrollView();
    }

    @JsMethod("openCard")
    public void openCard() {
        getView().expand();
    }

    @JsMethod("removeAll")
    public void removeAll() {
        layout.removeAllViews();
    }

    @JsMethod("removeChild")
    public void removeChild(HMBase child) {
        layout.j(child);
    }

    @JsMethod("setBodyBackgroundColor")
    public void setBodyBackgroundColor(String hex) {
        getView().setBodyBackgroundColor(UIUtils.parseColor(hex));
    }

    @JsMethod("setContainerHeight")
    public void setContainerHeight(int containerHeight) {
        getView().setContainerHeight(containerHeight);
    }

    @JsMethod("setDefaultTopMargin")
    public void setDefaultTopMargin(int margin) {
        getView().setDefaultTopMargin(margin);
    }

    @JsMethod("setFullscreen")
    public void setFullscreen(boolean fullscreen) {
        getView().setFullscreen(fullscreen);
    }

    @JsMethod("setHeader")
    public void setHeader(HMBase header) {
        // Dirtied for the same reason as in appendChild; the header is cleared first so it holds
        // only the newest header component.
        getYogaNode().dirty();
        getView().getHeaderView().removeAllViews();
        getView().getHeaderView().a(header);
    }

    @JsMethod("setHeaderOffset")
    public void setHeaderOffset(int offset) {
        getView().setHeaderOffset(offset);
    }

    @JsMethod("setMaxTopMargin")
    public void setMaxTopMargin(int margin) {
        getView().setMaxTopMargin(margin);
    }

    @JsMethod("setMinTopMargin")
    public void setMinTopMargin(int margin) {
        getView().setMinTopMargin(margin);
    }

    @JsMethod("setStateCallback")
    public void setStateCallback(JSCallback callback) {
        // Wraps the JS callback so the scroller can report integer states to it; the null check
        // means passing null from JS silences state reports without throwing.
        getView().setStateCallback(new NestedScroller.StateCallback() {
            @Override
            public void onStateChanged(int newState) {
                if (callback != null) {
                    callback.call(newState);
                }
            }
        });
    }

    @Override
    public NestedScroller createViewInstance(Context context) {
        return new NestedScroller(context);
    }
}
