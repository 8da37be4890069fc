/*
 * Wraps a Material BottomSheetDialog whose content is the native view of a Hummer view. The height
 * in contentHeight applies whether it is set before or after the content.
 */
package com.didi.hummerx.comp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.render.component.view.HMBase;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/** Exposed to JS as "BottomSheetDialog": a sheet from the bottom holding a view of the page. */
@Component("BottomSheetDialog")
public class HMXBottomSheetDialog {
    private final BottomSheetDialog dialog;
    private View content;
    /**
     * Stays WRAP_CONTENT until setContentHeight runs, then holds pixels.
     */
    private int contentHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public HMXBottomSheetDialog(Context context) {
        dialog = new BottomSheetDialog(context);
    }

    @JsMethod("setCancelable")
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    @JsMethod("setContentView")
    public void setContentView(HMBase<?> view) {
        if (view == null) {
            return;
        }
        content = view.getView();
        // A view can have only one parent, so it is removed from its current parent before the
        // dialog adds it.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        dialog.setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, contentHeight));
    }

    /** Height in dp. */
    @JsMethod("setContentHeight")
    public void setContentHeight(double height) {
        // Converts dp to px and truncates: 300 dp at density 2.75 gives 825 px.
        contentHeight = (int) (height * dialog.getContext().getResources().getDisplayMetrics().density);
        // If content is already set, its height is changed in place, so the order of the two calls
        // does not matter.
        if (content != null && content.getLayoutParams() != null) {
            content.getLayoutParams().height = contentHeight;
            content.requestLayout();
        }
    }

    @JsMethod("show")
    public void show() {
        dialog.show();
    }

    @JsMethod("dismiss")
    public void dismiss() {
        dialog.dismiss();
    }
}
