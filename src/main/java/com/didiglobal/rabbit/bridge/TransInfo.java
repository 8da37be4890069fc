package com.didiglobal.rabbit.bridge;

/**
 * What the app knows of the long connection that carries Trans requests.
 */
public interface TransInfo {

    TransInfo NONE = new TransInfo() {
        @Override
        public String getIp() {
            return "";
        }
    };

    /**
     * The server IP of the long connection, or "" when unknown.
     */
    String getIp();
}
