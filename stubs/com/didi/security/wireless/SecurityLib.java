// Stand-in for the security SDK's native library. It is not in this build: queries answer nothing,
// except the Apollo toggle lookup, which reads the app's Apollo toggles.
package com.didi.security.wireless;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public final class SecurityLib {

    private SecurityLib() {
    }

    /** Native file-descriptor info of the given kind; null without the native library. */
    public static String nativeGetFdInfo(String type) {
        return null;
    }

    /**
     * The experiment parameter exp of toggle toggleId as text; null when the toggle is off or has
     * no such parameter.
     */
    public static String ApolloGetToggleInfo(Context context, String toggleId, String exp, boolean defaultAllow) {
        IToggle toggle = Apollo.getToggle(toggleId, defaultAllow);
        if (toggle == null || !toggle.allow() || toggle.getExperiment() == null) {
            return null;
        }
        Object value = toggle.getExperiment().getParam(exp, null);
        return value == null ? null : String.valueOf(value);
    }
}
