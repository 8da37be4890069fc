/* Stand-in for the IM SDK (outside code): result of a message history search around a message. */
package com.didi.beatles.im.plugin;

import java.util.List;

public interface IMPluginDBSearchCallBack {
    enum SEARCHMODE {
        BEFORE, AFTER
    }

    /** Messages as their stored plugin text. */
    void onResult(List<String> messages);
}
