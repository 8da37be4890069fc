package com.didichuxing.diface;

import android.content.Context;

/**
 * The face SDK's settings: the app context, the debug flag and the debug host environment.
 */
public final class DiFaceConfig {

    private final Context appContext;
    private final boolean debug;
    private final String debugEnv;

    private DiFaceConfig(Builder builder) {
        appContext = builder.appContext;
        debug = builder.debug;
        debugEnv = builder.debugEnv;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public static final class Builder {
        private Context appContext;
        private boolean debug;
        private String debugEnv;

        public Builder appContext(Context context) {
            appContext = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder debugEnv(String debugEnv) {
            this.debugEnv = debugEnv;
            return this;
        }

        public DiFaceConfig build() {
            return new DiFaceConfig(this);
        }
    }
}
