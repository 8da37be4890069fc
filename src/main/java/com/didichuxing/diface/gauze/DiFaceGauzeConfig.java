package com.didichuxing.diface.gauze;

import android.content.Context;
import android.text.TextUtils;

/**
 * Settings of one mask verification, built through Builder.
 */
public class DiFaceGauzeConfig {

    private final Context context;
    private final String sessionId;
    private final String bizCode;
    private final String token;
    private final boolean debug;
    private final String debugEnv;
    private final String host;
    private final String data;
    private final int style;
    private final String cameraPermissionInstructions;

    private DiFaceGauzeConfig(Builder builder) {
        context = builder.context;
        sessionId = builder.sessionId;
        bizCode = builder.bizCode;
        token = builder.token;
        debug = builder.debug;
        debugEnv = builder.debugEnv;
        host = builder.host;
        data = builder.data;
        style = builder.style;
        cameraPermissionInstructions = builder.cameraPermissionInstructions;
    }

    /** A verification needs a context, its session and the business code. */
    public boolean validate() {
        return context != null && !TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(bizCode);
    }

    public Context getContext() {
        return context;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getToken() {
        return token;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getDebugEnv() {
        return debugEnv;
    }

    public String getHost() {
        return host;
    }

    public String getData() {
        return data;
    }

    public int getStyle() {
        return style;
    }

    public String getCameraPermissionInstructions() {
        return cameraPermissionInstructions;
    }

    public static final class Builder {
        private final Context context;
        private String sessionId;
        private String bizCode;
        private String token;
        private boolean debug;
        private String debugEnv;
        private String host;
        private String data;
        private int style;
        private String cameraPermissionInstructions;

        public Builder(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        public Builder sessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder bizCode(String bizCode) {
            this.bizCode = bizCode;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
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

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public Builder style(int style) {
            this.style = style;
            return this;
        }

        public Builder cameraPermissionInstructions(String cameraPermissionInstructions) {
            this.cameraPermissionInstructions = cameraPermissionInstructions;
            return this;
        }

        public DiFaceGauzeConfig build() {
            return new DiFaceGauzeConfig(this);
        }
    }
}
