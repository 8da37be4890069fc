/*
 * Wraps an Android ViewPager for a Hummer page. A BannerPagerAdapter holds the page data and the
 * JS item-view and click callbacks. A single listener, added in the constructor, forwards scroll,
 * selection and scroll-state events to whichever JS callbacks are set when the event happens.
 * setData, setCurrentItem and the on* setters can be called in any order after construction.
 */
package com.didi.hummerx.comp;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummerx.comp.viewpager.BannerPagerAdapter;

import java.util.List;

/** Exposed to JS as "Banner": a pager of image urls (or views the page builds) with page events. */
@Component("Banner")
public class HMXBanner extends HMBase<ViewPager> {
    private final BannerPagerAdapter adapter;
    /**
     * These stay null until JS registers them; the listener's null checks drop any event that
     * arrives earlier.
     */
    private JSCallback onPageChange;
    private JSCallback onPageScroll;
    private JSCallback onPageScrollStateChange;

    public HMXBanner(HummerContext context, JSValue jsValue) {
        super(context, jsValue, null);
        adapter = new BannerPagerAdapter(context, context.r());
        getView().setAdapter(adapter);
        // The listener reads the fields when an event happens, so callbacks set later take effect
        // without adding the listener again.
        getView().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageScroll != null) {
                    // positionOffset is the fraction, from 0 up to but not including 1, by which
                    // the pager has moved past position.
                    onPageScroll.call(position, positionOffset);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (onPageChange != null) {
                    onPageChange.call(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageScrollStateChange != null) {
                    onPageScrollStateChange.call(state);
                }
            }
        });
    }

    @Override
    protected ViewPager createViewInstance(Context context) {
        return new ViewPager(context);
    }

    @JsMethod("setData")
    public void setData(List<Object> data) {
        adapter.setData(data);
    }

    @JsMethod("setCurrentItem")
    public void setCurrentItem(int position) {
        // ViewPager reports a changed page through onPageSelected, so this call also reaches
        // onPageChange.
        getView().setCurrentItem(position);
    }

    /** Builds each page's view in JS: (position, data) -> view. */
    @JsMethod("onItemView")
    public void onItemView(JSCallback callback) {
        adapter.setCallback(callback);
    }

    @JsMethod("onItemClick")
    public void onItemClick(JSCallback callback) {
        // The null check sits inside the lambda, so a null callback still installs a listener,
        // which then does nothing.
        adapter.setOnItemClickListener(position -> {
            if (callback != null) {
                callback.call(position);
            }
        });
    }

    @JsMethod("onPageChange")
    public void onPageChange(JSCallback callback) {
        onPageChange = callback;
    }

    @JsMethod("onPageScroll")
    public void onPageScroll(JSCallback callback) {
        onPageScroll = callback;
    }

    @JsMethod("onPageScrollStateChange")
    public void onPageScrollStateChange(JSCallback callback) {
        onPageScrollStateChange = callback;
    }
}
