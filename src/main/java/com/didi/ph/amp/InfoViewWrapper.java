/*
 * Bundles an annotation with its click and dismiss callbacks so they travel together. All three
 * are set once in the constructor and exposed only through getters.
 */
package com.didi.ph.amp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.ph.amp.model.DDAnnotation;

public class InfoViewWrapper {
    private JSCallback dismissCallback;
    private JSCallback clickCallback;
    private DDAnnotation annotation;

    /**
     * The parameters come click first, then dismiss, which is the reverse of the field order.
     */
    public InfoViewWrapper(JSCallback clickCallback, JSCallback dismissCallback, DDAnnotation annotation) {
        this.clickCallback = clickCallback;
        this.dismissCallback = dismissCallback;
        this.annotation = annotation;
    }

    public JSCallback getDismissCallback() {
        return dismissCallback;
    }

    public JSCallback getClickCallback() {
        return clickCallback;
    }

    public DDAnnotation getAnnotation() {
        return annotation;
    }
}
