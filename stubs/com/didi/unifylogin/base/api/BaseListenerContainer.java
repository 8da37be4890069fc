// Stand-in for the login SDK's listener container (sign-in service, not rebuilt): holds the
// net-parameter listener, whose language is the device's.
package com.didi.unifylogin.base.api;

import java.util.Locale;

public final class BaseListenerContainer {
    public interface NetParamListener {
        /** Language tag such as "zh-CN". */
        String getLanguage();
    }

    private static final NetParamListener DEVICE = new NetParamListener() {
        @Override
        public String getLanguage() {
            return Locale.getDefault().toLanguageTag();
        }
    };

    private BaseListenerContainer() {
    }

    public static NetParamListener getNetParamListener() {
        return DEVICE;
    }
}
