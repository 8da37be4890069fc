/*
 * Holds constant build coordinates: version string, group id and artifact id.
 */
package com.didichuxing.foundation.rpc;

public final class Build {

    public static final String VERSION     = "3.0.0.9-TO-RABBIT";
    public static final String GROUP_ID    = "com.didichuxing.foundation";
    public static final String ARTIFACT_ID = "rpc";
}
