/*
 * Bridges script calls onto HMOrderCard: getName gives the component name, createInstance builds
 * one card for each script-side constructor call, and invoke dispatches a method-name string to
 * the matching Java method. Each case reads at most args[0]. A missing or null argument falls back
 * to null, 0 or false instead of failing, while a value of the wrong type fails on its cast.
 * invoke returns null for every call, since none of the card methods produce a value.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;

public class HMOrderCard$$Invoker extends BaseInvoker<HMOrderCard> {

    @Override
    public String getName() {
        // Same string as the @Component value on HMOrderCard.
        return "HMOrderCard";
    }

    @Override
    public HMOrderCard createInstance(JSValue jsValue, Object[] args) {
        String viewID = null;
        // The optional first constructor argument becomes the view ID, so a number such as 7
        // becomes the string "7" through String.valueOf, and a missing one leaves the ID null.
        if (args.length > 0 && args[0] != null) {
            viewID = String.valueOf(args[0]);
        }
        // Uses the context held by the base invoker, so the card shares it with every other
        // component this invoker creates.
        return new HMOrderCard(mHummerContext, jsValue, viewID);
    }

    @Override
    public Object invoke(HMOrderCard $this, String method, Object[] args) {
        Object ret = null;
        switch (method) {
            case "appendChild": {
                long childID = 0L;
                if (args.length > 0 && args[0] != null) {
                    // Script numbers can arrive as any Number subtype, so longValue() is used
                    // instead of a cast to Long, and with no argument the ID stays 0.
                    childID = ((Number) args[0]).longValue();
                }
                // The ID is passed to mInstanceManager, and whatever comes back is cast to HMBase,
                // so any other type fails here with ClassCastException.
                HMBase child = (HMBase) mInstanceManager.c(childID);
                $this.appendChild(child);
                break;
            }
            case "closeCard": {
                $this.closeCard();
                break;
            }
            case "defaultCard": {
                $this.defaultCard();
                break;
            }
            case "openCard": {
                $this.openCard();
                break;
            }
            case "removeAll": {
                $this.removeAll();
                break;
            }
            case "removeChild": {
                long childID = 0L;
                if (args.length > 0 && args[0] != null) {
                    childID = ((Number) args[0]).longValue();
                }
                // Same lookup as appendChild, and the child object comes from the same instance
                // manager.
                HMBase child = (HMBase) mInstanceManager.c(childID);
                $this.removeChild(child);
                break;
            }
            case "setBodyBackgroundColor": {
                String hex = null;
                if (args.length > 0 && args[0] != null) {
                    hex = String.valueOf(args[0]);
                }
                $this.setBodyBackgroundColor(hex);
                break;
            }
            case "setContainerHeight": {
                int containerHeight = 0;
                if (args.length > 0 && args[0] != null) {
                    // intValue() truncates a fractional script number, so 120.7 becomes 120.
                    containerHeight = ((Number) args[0]).intValue();
                }
                $this.setContainerHeight(containerHeight);
                break;
            }
            case "setDefaultTopMargin": {
                int margin = 0;
                if (args.length > 0 && args[0] != null) {
                    margin = ((Number) args[0]).intValue();
                }
                $this.setDefaultTopMargin(margin);
                break;
            }
            case "setFullscreen": {
                boolean fullscreen = false;
                if (args.length > 0 && args[0] != null) {
                    // Cast to Boolean, so a numeric 1 or a string throws here instead of being
                    // read as true.
                    fullscreen = ((Boolean) args[0]).booleanValue();
                }
                $this.setFullscreen(fullscreen);
                break;
            }
            case "setHeader": {
                long headerID = 0L;
                if (args.length > 0 && args[0] != null) {
                    headerID = ((Number) args[0]).longValue();
                }
                HMBase header = (HMBase) mInstanceManager.c(headerID);
                $this.setHeader(header);
                break;
            }
            case "setHeaderOffset": {
                int offset = 0;
                if (args.length > 0 && args[0] != null) {
                    offset = ((Number) args[0]).intValue();
                }
                $this.setHeaderOffset(offset);
                break;
            }
            case "setMaxTopMargin": {
                int margin = 0;
                if (args.length > 0 && args[0] != null) {
                    margin = ((Number) args[0]).intValue();
                }
                $this.setMaxTopMargin(margin);
                break;
            }
            case "setMinTopMargin": {
                int margin = 0;
                if (args.length > 0 && args[0] != null) {
                    margin = ((Number) args[0]).intValue();
                }
                $this.setMinTopMargin(margin);
                break;
            }
            case "setStateCallback": {
                JSCallback callback = null;
                if (args.length > 0 && args[0] != null) {
                    // The callback object is passed through as is and may be null.
                    callback = (JSCallback) args[0];
                }
                $this.setStateCallback(callback);
                break;
            }
        }
        // Null for every method, including unknown names, which match no case and do nothing.
        return ret;
    }
}
