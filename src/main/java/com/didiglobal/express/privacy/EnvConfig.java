/*
 * Three environments that PrivacyRemoteManager.setEnvironment maps to a base URL.
 */
package com.didiglobal.express.privacy;

public enum EnvConfig {
    DEBUG,
    PRE_RELEASE,
    RELEASE;
}
