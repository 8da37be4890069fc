/*
 * Carries the context, debug flag and environment strings that DiCarFace.init reads. The values
 * are gathered on a Builder and copied once by the private constructor.
 */
package com.didichuxing.carface;

import android.content.Context;

public class DiCarFaceConfig {

    public static final class Builder {
        public Context context;
        public boolean debug;
        public String debugEnv;
        public String hostEnv;

        public Builder() {
        }

        public DiCarFaceConfig build() {
            return new DiCarFaceConfig(this);
        }

        public Builder setContext(Context context) {
            // Keeps the application context, not the one passed in, so the config does not hold on
            // to an activity; a null argument throws here.
            this.context = context.getApplicationContext();
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setDebugEnv(String debugEnv) {
            this.debugEnv = debugEnv;
            return this;
        }

        public Builder setHostEnv(String hostEnv) {
            this.hostEnv = hostEnv;
            return this;
        }
    }

    public final Context context;
    public final boolean debug;
    public String debugEnv;
    public String hostEnv;

    /**
     * Copies the builder's fields as they stand at build time, so later builder changes do not
     * reach this config.
     */
    private DiCarFaceConfig(Builder builder) {
        context = builder.context;
        debug = builder.debug;
        debugEnv = builder.debugEnv;
        hostEnv = builder.hostEnv;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public String getHostEnv() {
        return hostEnv;
    }
}
