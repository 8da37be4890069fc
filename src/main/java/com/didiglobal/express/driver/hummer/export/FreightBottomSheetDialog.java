/*
 * Wraps a Material BottomSheetDialog as the Hummer component FreightBottomSheetDialog, with its
 * content taken from a Hummer view set through the contentView property. setContentView protects
 * the view's JS value while the dialog holds it and wraps List and Scroller content in a
 * NestedScrollView. It then pins the sheet: transparent background, fully expanded, not hideable
 * and not draggable. show and dismiss forward straight to the dialog.
 */
package com.didiglobal.express.driver.hummer.export;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.component.list.List;
import com.didi.hummer.component.scroller.Scroller;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

@Component("FreightBottomSheetDialog")
public class FreightBottomSheetDialog {
    private BottomSheetDialog dialog;
    @JsProperty("contentView")
    private HMBase contentView;
    @JsProperty("cancelable")
    private Boolean cancelable;

    public FreightBottomSheetDialog(Context context) {
        dialog = new BottomSheetDialog(context, R.style.AppTheme_BottomSheetDialog);
    }

    @JsMethod("show")
    public void show() {
        dialog.show();
    }

    public void setCancelable(Boolean cancelable) {
        // Back-key cancelling is always turned on here; the argument only decides whether a touch
        // outside the sheet dismisses it, and a null argument throws on unboxing.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setContentView(HMBase contentView) {
        // Each protect on a content view is paired with an unprotect when that view is replaced.
        if (this.contentView != null) {
            this.contentView.getJSValue().unprotect();
            this.contentView = null;
        }
        this.contentView = contentView;
        contentView.getJSValue().protect();
        if (contentView instanceof List || contentView instanceof Scroller) {
            NestedScrollView scrollView = new NestedScrollView(contentView.getContext());
            // Detached from any current parent first, since addView throws IllegalStateException
            // for a view that already has one.
            if (contentView.getView().getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getView().getParent()).removeView(contentView.getView());
            }
            scrollView.addView(contentView.getView());
            dialog.setContentView(scrollView);
        } else {
           // Non-scrolling content turns off back-key cancelling but still allows dismissal by
           // tapping outside; a later setCancelable call turns the back key on again.
           dialog.setContentView(contentView.getView());
           dialog.setCancelable(false);
           dialog.setCanceledOnTouchOutside(true);
        }

        View layout = dialog.getWindow().findViewById(R.id.design_bottom_sheet);
        // Made transparent so only the content view's own background shows.
        layout.setBackgroundColor(Color.parseColor("#00000000"));
        BottomSheetBehavior behavior = BottomSheetBehavior.from(dialog.getWindow().findViewById(R.id.design_bottom_sheet));
        // Peek height 0 with hideable false and the expanded state keeps the sheet fully open, and
        // with dragging off a swipe cannot collapse it.
        behavior.setPeekHeight(0);
        behavior.setHideable(false);
        //初始展开状态
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        //禁止拖动
        behavior.setDraggable(false);
    }

    private View pickScrollableView(View root) {
        // Depth-first search that returns the first RecyclerView, ListView or ScrollView, counting
        // the root itself, and null when none is found or root is null.
        if (root == null) return null;
        if (root instanceof RecyclerView || root instanceof ListView || root instanceof ScrollView) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    View child = vg.getChildAt(i);
                    View found = pickScrollableView(child);
                    if (found != null) return found;
                }
            }
        }
        return null;
    }

    @JsMethod("dismiss")
    public void dismiss() {
        dialog.dismiss();
    }

    @JsMethod("setContentHeight")
    public void setContentHeight(double contentHeight) {

    }

}
