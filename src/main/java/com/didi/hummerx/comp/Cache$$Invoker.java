/*
 * Lets scripts named "Cache" read or clear the disk cache through HMXCache. Both calls pass
 * mHummerContext.j() and ignore any script arguments.
 */
package com.didi.hummerx.comp;

import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.BaseInvoker;

public class Cache$$Invoker extends BaseInvoker<HMXCache> {
    @Override
    public HMXCache createInstance(JSValue vm, Object[] args) {
        return new HMXCache();
    }

    @Override
    public Object invoke(HMXCache hmxCache, String func, Object[] args) {
        switch (func) {
            case "getDiskCacheSize": {
                // This is the only case that returns a value: getDiskCacheSize's result goes back
                // to the script as is.
                return hmxCache.getDiskCacheSize(mHummerContext.j());
            }
            case "cleanDiskCache": {
                hmxCache.cleanDiskCache(mHummerContext.j());
                return null;
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public String getName() {
        return "Cache";
    }
}
