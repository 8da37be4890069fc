/*
 * A ViewPager in which user swipes are ignored unless setScanScroll(true) has been called; page
 * changes through setCurrentItem still work either way. The overrides of scrollTo and
 * setCurrentItem only call through to ViewPager.
 */
package com.didiglobal.express.driver.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    public boolean scanScrollEnabled = false;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled this returns false without calling super, so the pager never starts a
        // drag and touches go to its children.
        return scanScrollEnabled && super.onInterceptTouchEvent(event);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also refuses touches that reach the pager itself, so a disabled pager never pages by
        // gesture.
        return scanScrollEnabled && super.onTouchEvent(event);
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    /**
     * 设置NoScrollViewPager 是否可以左右滑动的方法
     *
     * @param isCanScroll (是否可以滑动，true 可滑动，false 不可滑动)
     */
    public void setScanScroll(boolean isCanScroll) {
        scanScrollEnabled = isCanScroll;
    }
}
