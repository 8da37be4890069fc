/* Stand-in for the IM SDK (outside code): what a business registers to shape its chat pages. */
package com.didi.beatles.im.access.utils;

public interface ConfigLoadListener {
    /** Whether the chat page of a session shows the business's right icon. */
    interface IMConfigIMChatPageRightIconCallBack {
        boolean showRightIcon(long sessionId);
    }
}
