/*
 * Carries the inputs of one car-face check as a serializable value, so it can travel as an intent
 * extra. Builder collects the four strings through chained setters, and build copies them into
 * final fields. Later builder changes therefore leave already-built objects untouched.
 */
package com.didichuxing.carface;

import java.io.Serializable;

/**
 * One car-face check: the session and token the server issued, the business data sent with the
 * logs, and the text shown when the camera permission is asked for. Built only through Builder.
 */
public class DiCarFaceParameters implements Serializable {

    /**
     * Every field is both public final and exposed through a getter; none is checked, and any
     * setter not called leaves null.
     */
    public final String sessionId;
    public final String token;
    public final String data;
    public final String cameraPermissionInstructions;

    /**
     * Private, so build is the only way to make an instance.
     */
    private DiCarFaceParameters(Builder builder) {
        sessionId = builder.sessionId;
        token = builder.token;
        data = builder.data;
        cameraPermissionInstructions = builder.cameraPermissionInstructions;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getData() {
        return data;
    }

    public String getCameraPermissionInstructions() {
        return cameraPermissionInstructions;
    }

    /**
     * Each setter returns the same builder so calls chain, and setting a field twice keeps the
     * last value.
     */
    public static final class Builder {
        private String sessionId;
        private String token;
        private String data;
        private String cameraPermissionInstructions;

        public Builder setSessionId(String sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setData(String data) {
            this.data = data;
            return this;
        }

        public Builder setCameraPermissionInstructions(String cameraPermissionInstructions) {
            this.cameraPermissionInstructions = cameraPermissionInstructions;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values and does no validation,
         * so a builder can be reused for several checks.
         */
        public DiCarFaceParameters build() {
            return new DiCarFaceParameters(this);
        }
    }
}
