// Stand-in for the Hummer SDK (com.didi.hummer): the script's "View", a container of other views.
package com.didi.hummer.component.view;

import android.content.Context;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummer.render.style.HummerLayout;

import java.util.ArrayList;
import java.util.List;

public class View extends HMBase<HummerLayout> {
    private final List<HMBase> children = new ArrayList<>();

    public View(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected HummerLayout createViewInstance(Context context) {
        return new HummerLayout(context);
    }

    public void appendChild(HMBase child) {
        if (child == null) {
            return;
        }
        children.add(child);
        getView().addView(child.getView());
    }

    public void removeChild(HMBase child) {
        if (child == null) {
            return;
        }
        children.remove(child);
        getView().removeView(child.getView());
    }

    public void removeAll() {
        children.clear();
        getView().removeAllViews();
    }

    /**
     * The script's empty(): removes every child.
     */
    public void empty() {
        removeAll();
    }

    /**
     * The script's layout(): asks for a new layout pass.
     */
    public void layout() {
        getView().requestLayout();
    }

    public void insertBefore(HMBase child, HMBase existing) {
        if (child == null) {
            return;
        }
        int index = existing == null ? -1 : children.indexOf(existing);
        if (index < 0) {
            appendChild(child);
            return;
        }
        children.add(index, child);
        getView().addView(child.getView(), getView().indexOfChild(existing.getView()));
    }

    public void replaceChild(HMBase child, HMBase old) {
        if (child == null || old == null) {
            return;
        }
        int index = children.indexOf(old);
        if (index < 0) {
            return;
        }
        int viewIndex = getView().indexOfChild(old.getView());
        children.set(index, child);
        getView().removeView(old.getView());
        getView().addView(child.getView(), viewIndex);
    }

    /** The view with the given viewID among this view's descendants, or null. */
    public HMBase getElementById(String viewID) {
        for (HMBase child : children) {
            if (viewID != null && viewID.equals(child.getViewID())) {
                return child;
            }
            if (child instanceof View) {
                HMBase found = ((View) child).getElementById(viewID);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
