/* Stand-in for the IM SDK (outside code): result of a plugin message write. */
package com.didi.beatles.im.plugin;

public interface IMPluginDbCallBack {
    void success();

    void error(String errorMsg);
}
