package com.didi.hummerx.comp;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/** Exposed to JS as "Apollo": reads toggles and their params. */
@Component("Apollo")
public class HMXApollo {

    @JsMethod("isApolloAllowed")
    public static boolean isApolloAllowed(String name) {
        IToggle toggle = Apollo.n(name);
        return toggle != null && toggle.a();
    }

    /** A param of an allowed toggle; the default when the toggle is off or lacks it. */
    @JsMethod("readApolloParam")
    public static Object readApolloParam(String name, String key, Object defaultValue) {
        IToggle toggle = Apollo.n(name);
        if (toggle == null || !toggle.a() || toggle.c() == null) {
            return defaultValue;
        }
        return toggle.c().b(key, defaultValue);
    }
}
