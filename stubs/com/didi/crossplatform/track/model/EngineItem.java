/* Stand-in for the cross-platform tracking SDK (outside code): engine indicators. */
package com.didi.crossplatform.track.model;

public class EngineItem {
    public enum CommonIndicator {
        DOWNLOAD_BUNDLE, ENGINE_INIT
    }
}
