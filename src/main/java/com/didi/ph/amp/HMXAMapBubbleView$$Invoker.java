/*
 * Lets script code create bubble views and manage their children by name. b builds the view, using
 * the first argument, if there is one, as its id. d casts the target and dispatches each method
 * name to the matching view call. Child and reference elements arrive as numeric ids and are
 * looked up in anJ before they are passed to the view.
 */
package com.didi.ph.amp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;

public class HMXAMapBubbleView$$Invoker extends BaseInvoker {
    @Override
    protected Object b(JSValue jsValue, Object[] params) {
        return createBubbleView(jsValue, params);
    }

    @Override
    protected Object d(Object element, String methodName, Object[] params) {
        return invokeBubbleMethod((HMXAMapBubbleView) element, methodName, params);
    }

    protected HMXAMapBubbleView createBubbleView(JSValue jsValue, Object[] params) {
        String viewId = null;
        // String.valueOf turns any value into the id, so the number 5 becomes "5"; a missing or
        // null argument gives a null id.
        if (params.length > 0 && params[0] != null) {
            viewId = String.valueOf(params[0]);
        }
        return new HMXAMapBubbleView(mHummerContext, jsValue, viewId);
    }

    protected Object invokeBubbleMethod(HMXAMapBubbleView view, String methodName, Object[] params) {
        switch (methodName) {
            case "empty":
                view.empty();
                return null;
            case "removeAll":
                view.removeAll();
                return null;
            case "layout":
                view.layout();
                return null;
            case "appendChild":
                // Script numbers arrive as any Number type and are widened with longValue; a
                // missing or null argument falls back to id 0.
                long elementId = 0;
                if (params.length > 0 && params[0] != null) {
                    elementId = ((Number) params[0]).longValue();
                }
                view.appendChild((HMBase) anJ.get(elementId));
                return null;
            case "insertBefore":
                // elementId, newChild and refId are declared in earlier cases and reused, because
                // all cases of a switch share one scope.
                elementId = 0;
                if (params.length > 0 && params[0] != null) {
                    elementId = ((Number) params[0]).longValue();
                }
                // The new child is resolved from the first argument, and the reference element
                // from the second.
                HMBase newChild = (HMBase) anJ.get(elementId);
                long refId = 0;
                if (params.length > 1 && params[1] != null) {
                    refId = ((Number) params[1]).longValue();
                }
                view.insertBefore(newChild, (HMBase) anJ.get(refId));
                return null;
            case "removeChild":
                elementId = 0;
                if (params.length > 0 && params[0] != null) {
                    elementId = ((Number) params[0]).longValue();
                }
                view.removeChild((HMBase) anJ.get(elementId));
                return null;
            case "replaceChild":
                elementId = 0;
                if (params.length > 0 && params[0] != null) {
                    elementId = ((Number) params[0]).longValue();
                }
                newChild = (HMBase) anJ.get(elementId);
                refId = 0;
                if (params.length > 1 && params[1] != null) {
                    refId = ((Number) params[1]).longValue();
                }
                view.replaceChild(newChild, (HMBase) anJ.get(refId));
                return null;
            case "getElementById":
                String viewId = null;
                if (params.length > 0 && params[0] != null) {
                    viewId = String.valueOf(params[0]);
                }
                // Returns the found element's script-side object, not the native view.
                return view.getElementById(viewId).getJSValue();
            default:
                // Unknown method names do nothing and return null.
                return null;
        }
    }

    @Override
    public String getName() {
        return "HMXAMapBubbleView";
    }
}
